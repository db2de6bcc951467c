/*
 * Holds the quarry's screen state: ten upgrade slots followed by the player's 27 inventory and 9
 * hotbar slots, plus 20 synced integer fields. The packet constructor rebuilds empty local copies,
 * while the other constructors take the container and data from their caller. The pieces helper
 * joins multi-field values back together for the getters.
 */
package online.cyvaria.dimensionalquarry.menu;

import net.minecraft.core.BlockPos;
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
 * Server-authoritative container menu for the Dimensional Quarry.
 * Exposes a 5x2 (10 slots) upgrade column layout and 13 full state data over-the-wire.
 */
public class DimensionalQuarryMenu extends AbstractContainerMenu {

    // 10 upgrade slots in a 5x2 grid
    public static final int INVENTORY_SIZE = 10;

    // Data index constants. Each field carries 16 bits because container data is sent as a
    // short, so energy values take four fields and chunk coordinates and cost two, lowest first.
    public static final int DATA_ENERGY_LOW = 0;
    /**
     * Field layout: 0-3 energy, 4-7 max energy, 8-9 chunk X, 10-11 chunk Z, 12 mine Y, 13 status,
     * 14 speed, 15-16 cost, 17 creative flag, 18 chunk progress, 19 blocks mined. Each start must
     * leave room for the pieces read from it.
     */
    public static final int DATA_MAX_ENERGY_LOW = 4;
    public static final int DATA_CHUNK_X = 8;
    public static final int DATA_CHUNK_Z = 10;
    public static final int DATA_MINE_Y = 12;
    public static final int DATA_STATUS = 13;
    public static final int DATA_SPEED = 14; // multiplied by 10
    public static final int DATA_COST = 15;
    public static final int DATA_IS_CREATIVE = 17;
    public static final int DATA_CHUNK_PROGRESS = 18;
    public static final int DATA_BLOCKS_MINED = 19;
    /**
     * Twenty fields; checkContainerDataCount below throws if the supplied data set is smaller.
     */
    public static final int DATA_COUNT = 20;

    private final Container container;
    private final ContainerData containerData;
    private final BlockPos blockPos;
    private final long quarrySeed;

    // Client-side constructor (reads the extra data sent with the menu)
    public DimensionalQuarryMenu(int syncId, Inventory playerInventory, net.minecraft.network.FriendlyByteBuf buf) {
        // Reads position, seed and flag in that order, matching what the opener writes; the
        // upgrade container and data begin empty and are filled by sync.
        this(syncId, playerInventory, new SimpleContainer(INVENTORY_SIZE), new SimpleContainerData(DATA_COUNT), buf.readBlockPos(), buf.readLong(), buf.readBoolean());
    }

    // Server-side constructor
    public DimensionalQuarryMenu(int syncId, Inventory playerInventory, Container container, ContainerData containerData, BlockPos blockPos, long quarrySeed, boolean isCreative) {
        // Passes a null menu type when the registry entry is absent; otherwise hands everything to
        // the full constructor.
        this(ModMenus.DIMENSIONAL_QUARRY.isPresent() ? ModMenus.DIMENSIONAL_QUARRY.get() : null, syncId, playerInventory, container, containerData, blockPos, quarrySeed, isCreative);
    }

    // Full constructor
    public DimensionalQuarryMenu(net.minecraft.world.inventory.MenuType<?> menuType, int syncId, Inventory playerInventory, Container container, ContainerData containerData, BlockPos blockPos, long quarrySeed, boolean isCreative) {
        super(menuType, syncId);
        // Both checks throw if the container has fewer than 10 slots or the data set fewer than 20
        // fields.
        checkContainerSize(container, INVENTORY_SIZE);
        checkContainerDataCount(containerData, DATA_COUNT);

        this.container = container;
        this.containerData = containerData;
        this.blockPos = blockPos;
        this.quarrySeed = quarrySeed;

        if (playerInventory != null && playerInventory.player != null) {
            // Paired with stopOpen in removed; both calls are skipped when no player is present.
            container.startOpen(playerInventory.player);
        }

        // 5x2 Upgrade grid starting at x=80, y=22 and going down
        // Column 1: indices 0, 5
        // Column 2: indices 1, 6
        // Column 3: indices 2, 7
        // Column 4: indices 3, 8
        // Column 5: indices 4, 9
        for (int col = 0; col < 5; ++col) {
            this.addSlot(new Slot(container, col, 80 + col * 18, 22));
        }
        for (int col = 0; col < 5; ++col) {
            // Container indices 5 to 9 form the second row, 18 pixels lower, so index 7 sits at
            // x=116, y=40.
            this.addSlot(new Slot(container, col + 5, 80 + col * 18, 40));
        }

        // Player inventory starting at x=8, y=84
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }

        // Player hotbar starting at x=8, y=142
        for (int col = 0; col < 9; ++col) {
            this.addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
        }

        // Registers all 20 fields with the menu's data sync, so server-side values reach the
        // client.
        this.addDataSlots(containerData);
    }

    @Override
    public boolean stillValid(Player player) {
        return this.container.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        if (player != null) {
            this.container.stopOpen(player);
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack itemStack = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);

        if (slot != null && slot.hasItem()) {
            ItemStack slotStack = slot.getItem();
            itemStack = slotStack.copy();

            // Menu indices are 0-9 upgrades, 10-36 inventory and 37-45 hotbar, giving
            // containerEnd=10, inventoryEnd=37 and hotbarEnd=46.
            int containerEnd = INVENTORY_SIZE;
            int inventoryEnd = containerEnd + 27;
            int hotbarEnd = inventoryEnd + 9;

            if (index < containerEnd) {
                // Out of the upgrade grid, items go to the player area, tried from the end so the
                // hotbar fills first.
                if (!this.moveItemStackTo(slotStack, containerEnd, hotbarEnd, true)) {
                    return ItemStack.EMPTY;
                }
            } else {
                // From the player side the upgrade grid is tried first; if nothing moved, the
                // stack crosses between inventory and hotbar instead.
                if (!this.moveItemStackTo(slotStack, 0, containerEnd, false)) {
                    if (index < inventoryEnd) {
                        if (!this.moveItemStackTo(slotStack, inventoryEnd, hotbarEnd, false)) {
                            return ItemStack.EMPTY;
                        }
                    } else if (!this.moveItemStackTo(slotStack, containerEnd, inventoryEnd, false)) {
                        return ItemStack.EMPTY;
                    }
                }
            }

            if (slotStack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }

        // Returns a copy of the stack as it was before the move, or EMPTY when nothing could move.
        return itemStack;
    }

    /**
     * Rebuilds a value from its 16-bit pieces, lowest first. The mask keeps a piece that arrives
     * sign-extended from spreading over the higher ones: 100,000 FE arrives as -31072, 1, 0, 0.
     */
    private long pieces(int first, int count) {
        long value = 0;
        // Walks from the highest piece down, shifting the partial value up 16 bits each step. For
        // chunk -3 the fields hold -3 and -1: first 0xFFFF, then 0xFFFF << 16 | 0xFFFD =
        // 4294967293, which the int cast in getCurrentChunkX turns back into -3.
        for (int i = count - 1; i >= 0; i--) {
            value = (value << 16) | (this.containerData.get(first + i) & 0xFFFFL);
        }
        return value;
    }

    public long getEnergyStored() {
        return pieces(DATA_ENERGY_LOW, 4);
    }

    public long getMaxEnergyStored() {
        return pieces(DATA_MAX_ENERGY_LOW, 4);
    }

    public int getCurrentChunkX() {
        return (int) pieces(DATA_CHUNK_X, 2);
    }

    public int getCurrentChunkZ() {
        return (int) pieces(DATA_CHUNK_Z, 2);
    }

    public int getMineY() {
        return this.containerData.get(DATA_MINE_Y);
    }

    public int getStatusId() {
        return this.containerData.get(DATA_STATUS);
    }

    public double getMiningSpeed() {
        // The field holds tenths, so 15 reads as 1.5.
        return this.containerData.get(DATA_SPEED) / 10.0;
    }

    public long getEnergyCostPerTick() {
        // Only two fields are read here, so the cost is an unsigned 32-bit value of at most
        // 4,294,967,295 FE per tick.
        return pieces(DATA_COST, 2);
    }

    public boolean isCreative() {
        return this.containerData.get(DATA_IS_CREATIVE) != 0;
    }

    public int getChunkProgressPercentage() {
        return this.containerData.get(DATA_CHUNK_PROGRESS);
    }

    public int getBlocksMinedInChunk() {
        return this.containerData.get(DATA_BLOCKS_MINED);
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
