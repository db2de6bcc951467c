/*
 * Plain stand-in for Minecraft 26.1's MultiPlayerGameMode, as far as menu clicks go: over the host's
 * loopback a click runs on the server's menu, which then sends the client what changed.
 */
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != null && menu.containerId == containerId) {
            menu.clicked(slotId, button, clickType, player);
            menu.broadcastChanges();
        }
    }
}
