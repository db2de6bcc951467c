/*
 * Plain stand-in for Minecraft 26.1's Player: an inventory, two hands, the open menu, and the
 * overlay message last shown above the hotbar.
 */
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private static final double BLOCK_INTERACTION_RANGE = 4.5;

    private final Inventory inventory = new Inventory(this);
    @Nullable
    public AbstractContainerMenu containerMenu;
    @Nullable
    private Component overlayMessage;

    protected Player(Level level) {
        super(level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.getSelectedSlot() : Inventory.SLOT_OFFHAND, stack);
    }

    /** Within reach of the block's centre, the buffer added to the player's reach. */
    public boolean canInteractWithBlock(BlockPos pos, double buffer) {
        // Measures from a fixed eye height of 1.62 to the block's centre, where the real player
        // measures from its eye position to the nearest point of the block's box.
        double reach = BLOCK_INTERACTION_RANGE + buffer;
        return pos.distToCenterSqr(getX(), getY() + 1.62, getZ()) < reach * reach;
    }

    public void sendOverlayMessage(Component message) {
        this.overlayMessage = message;
    }

    @Nullable
    public Component getOverlayMessage() {
        return overlayMessage;
    }

    public void closeContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
            containerMenu = null;
        }
    }
}
