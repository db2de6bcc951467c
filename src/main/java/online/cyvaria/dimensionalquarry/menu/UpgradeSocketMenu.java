/*
 * Container menu that pairs the socket's one card slot with the player's inventory. The server
 * builds it around the socket block entity; the client builds it around a new one-slot
 * SimpleContainer, which slot syncing then fills. Shift-clicks send the card back to the player,
 * and send player items to the card slot first, falling back to moving them between the main
 * inventory and the hotbar.
 */
package online.cyvaria.dimensionalquarry.menu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import online.cyvaria.dimensionalquarry.item.BiomeResonanceFilterItem;
import online.cyvaria.dimensionalquarry.item.DimensionBlueprintItem;
import online.cyvaria.dimensionalquarry.item.NullificationFilterItem;
import online.cyvaria.dimensionalquarry.registry.ModMenus;

/**
 * Menu of the Upgrade Socket: the card slot (menu slot 0), then the player inventory (1-27) and the
 * hotbar (28-36).
 */
public class UpgradeSocketMenu extends AbstractContainerMenu {

    /**
     * The socket block entity on the server, or a SimpleContainer on the client.
     */
    private final Container container;

    // 客户端侧：卡片随槽位同步而来，位置数据无需读取
    public UpgradeSocketMenu(int syncId, Inventory playerInventory, FriendlyByteBuf buf) {
        // The buffer is not read; the card shown comes through slot syncing.
        this(syncId, playerInventory, new SimpleContainer(1));
    }

    // 服务端侧
    public UpgradeSocketMenu(int syncId, Inventory playerInventory, Container container) {
        super(ModMenus.UPGRADE_SOCKET.get(), syncId);
        // Throws if the container has fewer than one slot.
        checkContainerSize(container, 1);
        this.container = container;
        // Paired with stopOpen in removed.
        container.startOpen(playerInventory.player);

        // Card slot at (80, 26); it takes only what isCard accepts, one at a time.
        this.addSlot(new Slot(container, 0, 80, 26) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return isCard(stack);
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });

        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Inventory indices 9 to 35 become menu slots 1 to 27; for example row 1, col 2 is
                // inventory index 20, drawn at (44, 102).
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            // Hotbar indices 0 to 8 become menu slots 28 to 36, all at y 142.
            this.addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
    }

    /** The three cards a socket takes. */
    public static boolean isCard(ItemStack stack) {
        Item item = stack.getItem();
        // Any other item is refused by the card slot, by hand or by shift-click, since
        // moveItemStackTo checks the slot's mayPlace.
        return item instanceof DimensionBlueprintItem || item instanceof BiomeResonanceFilterItem || item instanceof NullificationFilterItem;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack itemStack = ItemStack.EMPTY;
        // index is the clicked menu slot, 0 to 36.
        Slot slot = this.slots.get(index);

        if (slot.hasItem()) {
            ItemStack slotStack = slot.getItem();
            itemStack = slotStack.copy();

            // The card goes back to the player; player items try the card slot, then move between
            // main inventory (1-27) and hotbar (28-36).
            if (index == 0) {
                // End bounds are exclusive, so 1 to 37 covers every player slot; reverse=true
                // fills from the hotbar end first.
                if (!this.moveItemStackTo(slotStack, 1, 37, true)) {
                    // Returning EMPTY tells the caller nothing moved, which stops its repeat.
                    return ItemStack.EMPTY;
                }
            } else if (!this.moveItemStackTo(slotStack, 0, 1, false)) {
                // Reached when the card slot refused the stack or was full; for example stone
                // clicked in menu slot 5 goes to the hotbar, and stone in slot 30 goes to the main
                // inventory.
                if (index < 28) {
                    if (!this.moveItemStackTo(slotStack, 28, 37, false)) {
                        return ItemStack.EMPTY;
                    }
                } else if (!this.moveItemStackTo(slotStack, 1, 28, false)) {
                    return ItemStack.EMPTY;
                }
            }

            if (slotStack.isEmpty()) {
                // The stack was moved entirely, so the source slot is cleared through setByPlayer.
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }

        // A copy of the stack as it was before the move; the caller compares it to decide whether
        // to call again.
        return itemStack;
    }

    @Override
    public boolean stillValid(Player player) {
        return this.container.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Closes what startOpen opened in the constructor.
        this.container.stopOpen(player);
    }

    public Container getContainer() {
        return container;
    }
}
