/*
 * Single-slot container holding a socket's card. It also acts as the socket's menu provider and
 * saves and loads that slot. setChanged is overridden so that every card change through setItem,
 * removeItem or clearContent makes the connected quarries scan their chain again.
 */
package online.cyvaria.dimensionalquarry.block.entity;

import dev.architectury.registry.menu.ExtendedMenuProvider;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import online.cyvaria.dimensionalquarry.menu.UpgradeSocketMenu;
import online.cyvaria.dimensionalquarry.registry.ModBlockEntities;
import online.cyvaria.dimensionalquarry.upgrade.QuarryUpgradeScanner;

/**
 * 维度插槽方块实体：一格卡片槽。
 * <p>
 * Every change of the card tells the connected quarries to scan their chain again, so they pick up
 * the new target at once.
 */
public class UpgradeSocketBlockEntity extends BlockEntity implements Container, ExtendedMenuProvider {

    /**
     * Exactly one slot; NonNullList keeps it at ItemStack.EMPTY rather than null.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(1, ItemStack.EMPTY);

    public UpgradeSocketBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.UPGRADE_SOCKET.get(), pos, blockState);
    }

    @Override
    public void setChanged() {
        super.setChanged();
        // level is null before the entity is added to a level, so no quarries are notified then.
        if (this.level != null) {
            QuarryUpgradeScanner.notifyConnectedQuarries(this.level, this.worldPosition);
        }
    }

    // ─── Container ──────────────────────────────────────────────────────────────

    @Override
    public int getContainerSize() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // getFirst is slot 0, the only slot.
        return items.getFirst().isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        // Any slot other than 0 throws IndexOutOfBoundsException.
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack result = ContainerHelper.removeItem(items, slot, amount);
        // Notifies only when something was really taken, so removing from an empty slot sets off
        // no rescan.
        if (!result.isEmpty()) setChanged();
        return result;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Unlike removeItem, this does not call setChanged, so quarries are not told.
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        // Always notifies, even when the stack set is EMPTY or the same card.
        setChanged();
    }

    /** One card at a time. */
    @Override
    public int getMaxStackSize() {
        return 1;
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        // NonNullList.clear puts ItemStack.EMPTY back in the slot, so the list stays size 1; then
        // quarries are notified.
        items.clear();
        setChanged();
    }

    // ─── Menu ───────────────────────────────────────────────────────────────────

    @Override
    public Component getDisplayName() {
        // The menu title is the block's name.
        return this.getBlockState().getBlock().getName();
    }

    @Override
    public AbstractContainerMenu createMenu(int syncId, Inventory playerInventory, Player player) {
        // Server-side menu built around this entity; the client builds its own from the opening
        // packet.
        return new UpgradeSocketMenu(syncId, playerInventory, this);
    }

    @Override
    public void saveExtraData(FriendlyByteBuf buf) {
        // The client menu constructor receives this buffer but does not read the position.
        buf.writeBlockPos(this.worldPosition);
    }

    // ─── Save / Load ────────────────────────────────────────────────────────────

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Stores the one slot under the standard items key, and loadAdditional fills the same list
        // back in place.
        ContainerHelper.saveAllItems(output, items);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        ContainerHelper.loadAllItems(input, items);
    }
}
