/*
 * Holds the chunk quarry's screen state on both sides: an 18-slot storage container followed by
 * the player's 27 inventory and 9 hotbar slots, plus 22 synced integer fields. One constructor
 * takes the container and data from its caller. The other rebuilds them from the open packet as
 * empty local copies that syncing then fills. The getters join the 16-bit fields back into energy,
 * cost, coordinates and counters, and the container is told when the menu opens and closes.
 */
package online.cyvaria.dimensionalquarry.menu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import online.cyvaria.dimensionalquarry.registry.ModMenus;

/**
 * Server-authoritative container menu for the Dimensional Chunk Quarry.
 * Exposes a 9x2 (18 slots) storage grid and contains 22 data fields over-the-wire.
 */
public class DimensionalChunkQuarryMenu extends AbstractContainerMenu {
    
    /**
     * Menu slots 0 to 17 are storage; quickMoveStack treats every index from here up as the
     * player's inventory and hotbar.
     */
    public static final int INVENTORY_SIZE = 18;

    // 22 data fields for full GUI sync
    private static final int DATA_ENERGY_LOW = 0;
    private static final int DATA_ENERGY_MID = 1;
    private static final int DATA_ENERGY_HIGH = 2;
    private static final int DATA_ENERGY_FULL = 3;
    private static final int DATA_MAX_ENERGY_LOW = 4;
    private static final int DATA_MAX_ENERGY_MID = 5;
    private static final int DATA_MAX_ENERGY_HIGH = 6;
    private static final int DATA_MAX_ENERGY_FULL = 7;
    private static final int DATA_COST_LOW = 8;
    private static final int DATA_COST_MID = 9;
    private static final int DATA_COST_HIGH = 10;
    private static final int DATA_COST_FULL = 11;
    private static final int DATA_CHUNK_X_LOW = 12;
    private static final int DATA_CHUNK_X_HIGH = 13;
    private static final int DATA_CHUNK_Z_LOW = 14;
    private static final int DATA_CHUNK_Z_HIGH = 15;
    private static final int DATA_STATUS = 16;
    private static final int DATA_SPEED = 17;
    private static final int DATA_VOID_FILLER = 18;
    private static final int DATA_CHUNKS_MINED_LOW = 19;
    private static final int DATA_CHUNKS_MINED_HIGH = 20;
    private static final int DATA_CYCLE_PROGRESS = 21;
    /**
     * Each synced field carries 16 bits because container data is sent as a short. 64-bit values
     * therefore take four fields and the chunks-mined counter two.
     */
    public static final int DATA_COUNT = 22;

    private final Container container;
    private final ContainerData containerData;
    private final BlockPos blockPos;
    private final long quarrySeed;
    private boolean voidFiller;

    public DimensionalChunkQuarryMenu(int syncId, Inventory playerInventory, FriendlyByteBuf buf) {
        // Reads position, seed and void-filler flag in that order, which must match the order the
        // opener writes them. Storage and data start empty here and are filled by synced updates.
        this(syncId, playerInventory, new SimpleContainer(INVENTORY_SIZE), new SimpleContainerData(DATA_COUNT), buf.readBlockPos(), buf.readLong(), buf.readBoolean());
    }

    public DimensionalChunkQuarryMenu(int syncId, Inventory playerInventory, Container container, ContainerData containerData, BlockPos blockPos, long quarrySeed, boolean voidFiller) {
        super(ModMenus.DIMENSIONAL_CHUNK_QUARRY.isPresent() ? ModMenus.DIMENSIONAL_CHUNK_QUARRY.get() : null, syncId);
        // Both checks throw if the supplied container or data set is smaller than what this menu
        // indexes, before any slot refers into them.
        checkContainerSize(container, INVENTORY_SIZE);
        checkContainerDataCount(containerData, DATA_COUNT);
        
        this.container = container;
        this.containerData = containerData;
        this.blockPos = blockPos;
        this.quarrySeed = quarrySeed;
        this.voidFiller = voidFiller;
        // Writing the flag at once lets isVoidFiller return the packet's value on the client
        // before the first sync arrives, instead of the zero a fresh data set holds.
        containerData.set(DATA_VOID_FILLER, voidFiller ? 1 : 0);

        if (playerInventory != null && playerInventory.player != null) {
            // Paired with stopOpen in removed; both calls are skipped when there is no player.
            container.startOpen(playerInventory.player);
        }

        // 18 storage slots laid out 9 wide, 2 rows tall, starting at x=8
        // Top Row (y=38): slots 0 to 8
        for (int col = 0; col < 9; ++col) {
            this.addSlot(new Slot(container, col, 8 + col * 18, 38));
        }
        // Bottom Row (y=56): slots 9 to 17
        for (int col = 0; col < 9; ++col) {
            this.addSlot(new Slot(container, col + 9, 8 + col * 18, 56));
        }

        // Player inventory (y=84)
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Index col + row*9 + 9 skips the hotbar indices 0 to 8; row 1, column 2 gives
                // inventory index 20, drawn at x=44, y=102.
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        // Player hotbar (y=142)
        for (int col = 0; col < 9; ++col) {
            this.addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
        }

        // Registers all 22 fields with the menu's data sync, so changes on the server reach the
        // client.
        this.addDataSlots(containerData);
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        if (player != null) {
            container.stopOpen(player);
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack itemStack = ItemStack.EMPTY;
        // Menu indices run 0-17 storage, 18-44 player inventory and 45-53 hotbar; an index past
        // the last slot makes get throw.
        Slot slot = this.slots.get(index);

        if (slot != null && slot.hasItem()) {
            ItemStack slotStack = slot.getItem();
            itemStack = slotStack.copy();

            if (index < INVENTORY_SIZE) {
                // From storage, items go to the player area, tried from the last slot backwards so
                // the hotbar fills first.
                if (!this.moveItemStackTo(slotStack, INVENTORY_SIZE, this.slots.size(), true)) {
                    return ItemStack.EMPTY;
                }
            } else {
                // From the player side, storage is tried first; only if nothing moved does the
                // stack shift between inventory rows (18-44) and hotbar (45-53).
                if (!this.moveItemStackTo(slotStack, 0, INVENTORY_SIZE, false)) {
                    if (index < INVENTORY_SIZE + 27) {
                        if (!this.moveItemStackTo(slotStack, INVENTORY_SIZE + 27, this.slots.size(), false)) {
                            return ItemStack.EMPTY;
                        }
                    } else if (!this.moveItemStackTo(slotStack, INVENTORY_SIZE, INVENTORY_SIZE + 27, false)) {
                        return ItemStack.EMPTY;
                    }
                }
            }

            // A fully moved stack empties the slot through setByPlayer; a partial move only marks
            // the slot changed.
            if (slotStack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }

        // Returns a copy of the stack as it was before the move, or EMPTY when nothing could move.
        return itemStack;
    }

    public long getEnergyStored() {
        // Each field is masked to its low 16 bits, dropping any sign extension, then shifted into
        // place, so the four fields form the full 64-bit value.
        long l = Integer.toUnsignedLong(containerData.get(DATA_ENERGY_LOW)) & 0xFFFFL;
        long ml1 = Integer.toUnsignedLong(containerData.get(DATA_ENERGY_MID)) & 0xFFFFL;
        long ml2 = Integer.toUnsignedLong(containerData.get(DATA_ENERGY_HIGH)) & 0xFFFFL;
        long h = Integer.toUnsignedLong(containerData.get(DATA_ENERGY_FULL)) & 0xFFFFL;
        return l | (ml1 << 16) | (ml2 << 32) | (h << 48);
    }

    public long getMaxEnergyStored() {
        // A maximum of 50,000,000 FE arrives as fields -3968, 762, 0, 0: -3968 masks to 61568, and
        // 61568 + 762 * 65536 = 50,000,000.
        long l = Integer.toUnsignedLong(containerData.get(DATA_MAX_ENERGY_LOW)) & 0xFFFFL;
        long ml1 = Integer.toUnsignedLong(containerData.get(DATA_MAX_ENERGY_MID)) & 0xFFFFL;
        long ml2 = Integer.toUnsignedLong(containerData.get(DATA_MAX_ENERGY_HIGH)) & 0xFFFFL;
        long h = Integer.toUnsignedLong(containerData.get(DATA_MAX_ENERGY_FULL)) & 0xFFFFL;
        return l | (ml1 << 16) | (ml2 << 32) | (h << 48);
    }

    public long getEnergyCostPerTick() {
        long l = Integer.toUnsignedLong(containerData.get(DATA_COST_LOW)) & 0xFFFFL;
        long ml1 = Integer.toUnsignedLong(containerData.get(DATA_COST_MID)) & 0xFFFFL;
        long ml2 = Integer.toUnsignedLong(containerData.get(DATA_COST_HIGH)) & 0xFFFFL;
        long h = Integer.toUnsignedLong(containerData.get(DATA_COST_FULL)) & 0xFFFFL;
        return l | (ml1 << 16) | (ml2 << 32) | (h << 48);
    }

    public int getCurrentChunkX() {
        int lo = containerData.get(DATA_CHUNK_X_LOW) & 0xFFFF;
        int hi = containerData.get(DATA_CHUNK_X_HIGH) & 0xFFFF;
        // Shifting the high half into the top 16 bits restores the sign: chunk -3 gives fields
        // 0xFFFD and 0xFFFF, and 0xFFFD | 0xFFFF << 16 is 0xFFFFFFFD, which is -3.
        return lo | (hi << 16);
    }

    public int getCurrentChunkZ() {
        int lo = containerData.get(DATA_CHUNK_Z_LOW) & 0xFFFF;
        int hi = containerData.get(DATA_CHUNK_Z_HIGH) & 0xFFFF;
        return lo | (hi << 16);
    }

    public int getStatusId() {
        return containerData.get(DATA_STATUS);
    }

    public double getMiningSpeed() {
        // The field holds tenths, so a synced 25 reads as 2.5.
        return containerData.get(DATA_SPEED) / 10.0;
    }

    public boolean isVoidFiller() {
        return containerData.get(DATA_VOID_FILLER) != 0;
    }

    public void setVoidFillerLocal(boolean voidFiller) {
        // Changes only this side's field and data copy; this method does not send the change
        // anywhere.
        this.voidFiller = voidFiller;
        containerData.set(DATA_VOID_FILLER, voidFiller ? 1 : 0);
    }

    public long getTotalChunksMined() {
        long lo = Integer.toUnsignedLong(containerData.get(DATA_CHUNKS_MINED_LOW)) & 0xFFFFL;
        long hi = Integer.toUnsignedLong(containerData.get(DATA_CHUNKS_MINED_HIGH)) & 0xFFFFL;
        // Two fields give an unsigned 32-bit count of at most 4,294,967,295; the long return keeps
        // it non-negative.
        return lo | (hi << 16);
    }

    public int getCycleProgress() {
        return containerData.get(DATA_CYCLE_PROGRESS);
    }

    public long getQuarrySeed() {
        return quarrySeed;
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    public Container getContainer() {
        return container;
    }
}
