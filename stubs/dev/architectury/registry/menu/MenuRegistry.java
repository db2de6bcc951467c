/*
 * Plain stand-in for Architectury API's MenuRegistry: menu types built from extra data, and opening
 * such a menu for a player. The client's half is reached over the host's loopback.
 */
package dev.architectury.registry.menu;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuRegistry {
    private static int containerCounter;

    private MenuRegistry() {
    }

    public static <T extends AbstractContainerMenu> MenuType<T> ofExtended(ExtendedMenuTypeFactory<T> factory) {
        return new MenuType<>(factory::create);
    }

    /**
     * Makes the server's menu, writes the provider's extra data, and has the client build its menu
     * from that data and open the screen for it; the two menus are then kept in step.
     */
    public static void openExtendedMenu(ServerPlayer player, ExtendedMenuProvider provider) {
        if (player.containerMenu != null) player.closeContainer();
        int containerId = containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerId, player.getInventory(), player);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        provider.saveExtraData(buf);
        player.containerMenu = menu;
        menu.setRemote(MenuScreens.create(menu.getType(), containerId, provider.getDisplayName(), buf));
    }

    @FunctionalInterface
    public interface ExtendedMenuTypeFactory<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory, FriendlyByteBuf buf);
    }
}
