/*
 * Declares the mod's blocks, block items, standalone items and creative tab as deferred registry
 * entries, then registers them and fills the creative tabs when init() runs. While the class
 * initializes, each static field only queues a lazy supplier, and the game objects are built once
 * init() calls register() on the three registers. The helpers registerBlockItem,
 * registerCustomBlockItem and registerItem also record their entry in TAB_ITEMS. init() then walks
 * that list to append each item to the mod tab and the vanilla functional-blocks tab. Field
 * declaration order therefore sets both the static initialization order and the order in which
 * items are appended.
 */
package online.cyvaria.dimensionalquarry.registry;

import dev.architectury.registry.CreativeTabRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;

import online.cyvaria.dimensionalquarry.block.CreativeDimensionalQuarryBlock;
import online.cyvaria.dimensionalquarry.block.DimensionalChunkQuarryBlock;
import online.cyvaria.dimensionalquarry.block.DimensionalQuarryBlock;
import online.cyvaria.dimensionalquarry.block.QuarryUpgradeBlock;
import online.cyvaria.dimensionalquarry.block.UpgradeSocketBlock;
import online.cyvaria.dimensionalquarry.item.BiomeResonanceFilterItem;
import online.cyvaria.dimensionalquarry.item.DimensionBlueprintItem;
import online.cyvaria.dimensionalquarry.item.DimensionalChunkQuarryBlockItem;
import online.cyvaria.dimensionalquarry.item.MineralAttunementLensItem;
import online.cyvaria.dimensionalquarry.item.NullificationFilterItem;
import online.cyvaria.dimensionalquarry.item.QuarryMiningToolItem;
import online.cyvaria.dimensionalquarry.item.ResonantFluxCapacitorItem;
import online.cyvaria.dimensionalquarry.item.RiftInfusionCoreItem;
import online.cyvaria.dimensionalquarry.item.SpatialSingularityCoreItem;
import online.cyvaria.dimensionalquarry.item.SubspaceSuperconductorMatrixItem;
import online.cyvaria.dimensionalquarry.item.ZeroPointEnergyCellItem;
import online.cyvaria.dimensionalquarry.upgrade.UpgradeType;

/**
 * Registers all DimensionalQuarry blocks / items / creative tab.
 */
public final class ModBlocks {
    /**
     * Private constructor: the class holds only static registry state and is never instantiated.
     */
    private ModBlocks() {}

    /**
     * Queue of block entries under the dimensionalquarry namespace; nothing reaches the game
     * registry until init() calls BLOCKS.register().
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create("dimensionalquarry", Registries.BLOCK);

    /**
     * Queue for block items and standalone items; it is registered after BLOCKS in init(), because
     * block-item suppliers read their block.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create("dimensionalquarry", Registries.ITEM);

    /**
     * Holds the single creative tab TAB, which is likewise only registered in init().
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create("dimensionalquarry", Registries.CREATIVE_MODE_TAB);

    // Items appended to the creative tabs in init(); must be initialized before the registrations below
    private static final List<RegistrySupplier<? extends Item>> TAB_ITEMS = new ArrayList<>();

    // ---- Block IDs (setId on BlockBehaviour.Properties) ----
    private static ResourceKey<Block> blockKey(String name) {
        // Builds the registry key that BlockBehaviour.Properties.setId needs; every call passes
        // the same string as the matching BLOCKS.register call, so the block's own id and its
        // registry entry agree.
        return ResourceKey.create(Registries.BLOCK,
                Identifier.fromNamespaceAndPath("dimensionalquarry", name));
    }

    private static ResourceKey<Item> itemKey(String name) {
        // Item counterpart of blockKey; registerBlockItem feeds one name parameter into both
        // ITEMS.register and this key, so the two cannot drift apart there.
        return ResourceKey.create(Registries.ITEM,
                Identifier.fromNamespaceAndPath("dimensionalquarry", name));
    }

    // ---- Blocks ----

    public static final RegistrySupplier<DimensionalQuarryBlock> DIMENSIONAL_QUARRY = BLOCKS.register(
            "dimensional_quarry",
            () -> new DimensionalQuarryBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("dimensional_quarry"))
                    .strength(5.0f, 6.0f)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)
                    .lightLevel(state -> state.getValue(DimensionalQuarryBlock.LIT) ? 13 : 0))
    );

    /**
     * Plain BlockItem for the standard quarry; registerBlockItem queues it for the creative tabs,
     * and TAB also uses it as the tab icon.
     */
    public static final RegistrySupplier<BlockItem> DIMENSIONAL_QUARRY_ITEM =
            registerBlockItem("dimensional_quarry", DIMENSIONAL_QUARRY);

    /**
     * Same hardness 5, blast resistance 6, metal sound and light rule as the standard quarry:
     * light level 13 while its LIT state is true, 0 otherwise.
     */
    public static final RegistrySupplier<CreativeDimensionalQuarryBlock> CREATIVE_DIMENSIONAL_QUARRY = BLOCKS.register(
            "creative_dimensional_quarry",
            () -> new CreativeDimensionalQuarryBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("creative_dimensional_quarry"))
                    .strength(5.0f, 6.0f)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)
                    .lightLevel(state -> state.getValue(CreativeDimensionalQuarryBlock.LIT) ? 13 : 0))
    );

    /**
     * Registered through registerBlockItem, so it lands in the mod tab and the functional-blocks
     * tab, and init() additionally appends it to the operator-blocks tab.
     */
    public static final RegistrySupplier<BlockItem> CREATIVE_DIMENSIONAL_QUARRY_ITEM =
            registerBlockItem("creative_dimensional_quarry", CREATIVE_DIMENSIONAL_QUARRY);

    /**
     * The chunk quarry glows at level 15 when LIT, instead of 13; its other properties match the
     * quarries above.
     */
    public static final RegistrySupplier<DimensionalChunkQuarryBlock> DIMENSIONAL_CHUNK_QUARRY = BLOCKS.register(
            "dimensional_chunk_quarry",
            () -> new DimensionalChunkQuarryBlock(BlockBehaviour.Properties.of()
                    .setId(blockKey("dimensional_chunk_quarry"))
                    .strength(5.0f, 6.0f)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)
                    .lightLevel(state -> state.getValue(DimensionalChunkQuarryBlock.LIT) ? 15 : 0))
    );

    /**
     * This block uses its own BlockItem subclass, so it goes through registerCustomBlockItem. The
     * supplier reads DIMENSIONAL_CHUNK_QUARRY.get() only when the item is built, which happens
     * after block registration.
     */
    public static final RegistrySupplier<DimensionalChunkQuarryBlockItem> DIMENSIONAL_CHUNK_QUARRY_ITEM =
            registerCustomBlockItem("dimensional_chunk_quarry",
                    () -> new DimensionalChunkQuarryBlockItem(DIMENSIONAL_CHUNK_QUARRY.get(),
                            new Item.Properties().setId(itemKey("dimensional_chunk_quarry")))
            );

    // ---- Upgrade Blocks ----

    private static BlockBehaviour.Properties upgradeProps(String name) {
        // Shared properties for every upgrade block and the socket: hardness 3 and blast
        // resistance 4, lower than the quarries, and the correct tool is still needed for drops. A
        // fresh Properties is built per call because each one carries its own id.
        return BlockBehaviour.Properties.of()
                .setId(blockKey(name))
                .strength(3.0f, 4.0f)
                .requiresCorrectToolForDrops()
                .sound(SoundType.METAL);
    }

    // Overclock tiers 1-4
    public static final RegistrySupplier<QuarryUpgradeBlock> OVERCLOCK_UPGRADE_TIER_1 = BLOCKS.register(
            "overclock_upgrade_tier_1",
            () -> new QuarryUpgradeBlock(UpgradeType.OVERCLOCK, 1, upgradeProps("overclock_upgrade_tier_1"))
    );
    /**
     * Each tier is a separate block and item. The tier number passed to QuarryUpgradeBlock runs
     * from 1 to 4 for overclock and efficiency, and from 1 to 3 for fortune.
     */
    public static final RegistrySupplier<BlockItem> OVERCLOCK_UPGRADE_TIER_1_ITEM =
            registerBlockItem("overclock_upgrade_tier_1", OVERCLOCK_UPGRADE_TIER_1);

    public static final RegistrySupplier<QuarryUpgradeBlock> OVERCLOCK_UPGRADE_TIER_2 = BLOCKS.register(
            "overclock_upgrade_tier_2",
            () -> new QuarryUpgradeBlock(UpgradeType.OVERCLOCK, 2, upgradeProps("overclock_upgrade_tier_2"))
    );
    public static final RegistrySupplier<BlockItem> OVERCLOCK_UPGRADE_TIER_2_ITEM =
            registerBlockItem("overclock_upgrade_tier_2", OVERCLOCK_UPGRADE_TIER_2);

    public static final RegistrySupplier<QuarryUpgradeBlock> OVERCLOCK_UPGRADE_TIER_3 = BLOCKS.register(
            "overclock_upgrade_tier_3",
            () -> new QuarryUpgradeBlock(UpgradeType.OVERCLOCK, 3, upgradeProps("overclock_upgrade_tier_3"))
    );
    public static final RegistrySupplier<BlockItem> OVERCLOCK_UPGRADE_TIER_3_ITEM =
            registerBlockItem("overclock_upgrade_tier_3", OVERCLOCK_UPGRADE_TIER_3);

    public static final RegistrySupplier<QuarryUpgradeBlock> OVERCLOCK_UPGRADE_TIER_4 = BLOCKS.register(
            "overclock_upgrade_tier_4",
            () -> new QuarryUpgradeBlock(UpgradeType.OVERCLOCK, 4, upgradeProps("overclock_upgrade_tier_4"))
    );
    public static final RegistrySupplier<BlockItem> OVERCLOCK_UPGRADE_TIER_4_ITEM =
            registerBlockItem("overclock_upgrade_tier_4", OVERCLOCK_UPGRADE_TIER_4);

    // Efficiency tiers 1-4
    public static final RegistrySupplier<QuarryUpgradeBlock> EFFICIENCY_UPGRADE_TIER_1 = BLOCKS.register(
            "efficiency_upgrade_tier_1",
            () -> new QuarryUpgradeBlock(UpgradeType.EFFICIENCY, 1, upgradeProps("efficiency_upgrade_tier_1"))
    );
    public static final RegistrySupplier<BlockItem> EFFICIENCY_UPGRADE_TIER_1_ITEM =
            registerBlockItem("efficiency_upgrade_tier_1", EFFICIENCY_UPGRADE_TIER_1);

    public static final RegistrySupplier<QuarryUpgradeBlock> EFFICIENCY_UPGRADE_TIER_2 = BLOCKS.register(
            "efficiency_upgrade_tier_2",
            () -> new QuarryUpgradeBlock(UpgradeType.EFFICIENCY, 2, upgradeProps("efficiency_upgrade_tier_2"))
    );
    public static final RegistrySupplier<BlockItem> EFFICIENCY_UPGRADE_TIER_2_ITEM =
            registerBlockItem("efficiency_upgrade_tier_2", EFFICIENCY_UPGRADE_TIER_2);

    public static final RegistrySupplier<QuarryUpgradeBlock> EFFICIENCY_UPGRADE_TIER_3 = BLOCKS.register(
            "efficiency_upgrade_tier_3",
            () -> new QuarryUpgradeBlock(UpgradeType.EFFICIENCY, 3, upgradeProps("efficiency_upgrade_tier_3"))
    );
    public static final RegistrySupplier<BlockItem> EFFICIENCY_UPGRADE_TIER_3_ITEM =
            registerBlockItem("efficiency_upgrade_tier_3", EFFICIENCY_UPGRADE_TIER_3);

    public static final RegistrySupplier<QuarryUpgradeBlock> EFFICIENCY_UPGRADE_TIER_4 = BLOCKS.register(
            "efficiency_upgrade_tier_4",
            () -> new QuarryUpgradeBlock(UpgradeType.EFFICIENCY, 4, upgradeProps("efficiency_upgrade_tier_4"))
    );
    public static final RegistrySupplier<BlockItem> EFFICIENCY_UPGRADE_TIER_4_ITEM =
            registerBlockItem("efficiency_upgrade_tier_4", EFFICIENCY_UPGRADE_TIER_4);

    // Fortune tiers 1-3
    public static final RegistrySupplier<QuarryUpgradeBlock> FORTUNE_UPGRADE_TIER_1 = BLOCKS.register(
            "fortune_upgrade_tier_1",
            () -> new QuarryUpgradeBlock(UpgradeType.FORTUNE, 1, upgradeProps("fortune_upgrade_tier_1"))
    );
    public static final RegistrySupplier<BlockItem> FORTUNE_UPGRADE_TIER_1_ITEM =
            registerBlockItem("fortune_upgrade_tier_1", FORTUNE_UPGRADE_TIER_1);

    public static final RegistrySupplier<QuarryUpgradeBlock> FORTUNE_UPGRADE_TIER_2 = BLOCKS.register(
            "fortune_upgrade_tier_2",
            () -> new QuarryUpgradeBlock(UpgradeType.FORTUNE, 2, upgradeProps("fortune_upgrade_tier_2"))
    );
    public static final RegistrySupplier<BlockItem> FORTUNE_UPGRADE_TIER_2_ITEM =
            registerBlockItem("fortune_upgrade_tier_2", FORTUNE_UPGRADE_TIER_2);

    public static final RegistrySupplier<QuarryUpgradeBlock> FORTUNE_UPGRADE_TIER_3 = BLOCKS.register(
            "fortune_upgrade_tier_3",
            () -> new QuarryUpgradeBlock(UpgradeType.FORTUNE, 3, upgradeProps("fortune_upgrade_tier_3"))
    );
    public static final RegistrySupplier<BlockItem> FORTUNE_UPGRADE_TIER_3_ITEM =
            registerBlockItem("fortune_upgrade_tier_3", FORTUNE_UPGRADE_TIER_3);

    // Special upgrades
    public static final RegistrySupplier<QuarryUpgradeBlock> SILK_TOUCH_UPGRADE = BLOCKS.register(
            "silk_touch_upgrade",
            () -> new QuarryUpgradeBlock(UpgradeType.SILK_TOUCH, 0, upgradeProps("silk_touch_upgrade"))
    );
    /**
     * Silk touch and auto smelt have no tiers and pass 0 as the tier value.
     */
    public static final RegistrySupplier<BlockItem> SILK_TOUCH_UPGRADE_ITEM =
            registerBlockItem("silk_touch_upgrade", SILK_TOUCH_UPGRADE);

    public static final RegistrySupplier<QuarryUpgradeBlock> AUTO_SMELT_UPGRADE = BLOCKS.register(
            "auto_smelt_upgrade",
            () -> new QuarryUpgradeBlock(UpgradeType.AUTO_SMELT, 0, upgradeProps("auto_smelt_upgrade"))
    );
    public static final RegistrySupplier<BlockItem> AUTO_SMELT_UPGRADE_ITEM =
            registerBlockItem("auto_smelt_upgrade", AUTO_SMELT_UPGRADE);

    /**
     * The socket shares the upgrade properties but is its own block class and takes no UpgradeType
     * or tier.
     */
    public static final RegistrySupplier<UpgradeSocketBlock> UPGRADE_SOCKET = BLOCKS.register(
            "upgrade_socket",
            () -> new UpgradeSocketBlock(upgradeProps("upgrade_socket"))
    );
    public static final RegistrySupplier<BlockItem> UPGRADE_SOCKET_ITEM =
            registerBlockItem("upgrade_socket", UPGRADE_SOCKET);

    // ---- Special Items ----

    public static final RegistrySupplier<DimensionBlueprintItem> DIMENSION_BLUEPRINT = registerItem(
            "dimension_blueprint",
            () -> new DimensionBlueprintItem(new Item.Properties()
                    .setId(itemKey("dimension_blueprint"))
                    .stacksTo(1))
    );

    /**
     * The blueprint, this filter and the nullification filter stack to 1; the cores, matrix,
     * capacitor, cell and lens below set no stack size and keep the default.
     */
    public static final RegistrySupplier<BiomeResonanceFilterItem> BIOME_RESONANCE_FILTER = registerItem(
            "biome_resonance_filter",
            () -> new BiomeResonanceFilterItem(new Item.Properties()
                    .setId(itemKey("biome_resonance_filter"))
                    .stacksTo(1))
    );

    public static final RegistrySupplier<NullificationFilterItem> NULLIFICATION_FILTER = registerItem(
            "nullification_filter",
            () -> new NullificationFilterItem(new Item.Properties()
                    .setId(itemKey("nullification_filter"))
                    .stacksTo(1))
    );

    /**
     * Every item from here down to RIFT_INFUSION_CORE is registered via registerItem, so each one
     * is also appended to both creative tabs.
     */
    public static final RegistrySupplier<SpatialSingularityCoreItem> SPATIAL_SINGULARITY_CORE = registerItem(
            "spatial_singularity_core",
            () -> new SpatialSingularityCoreItem(new Item.Properties()
                    .setId(itemKey("spatial_singularity_core")))
    );

    public static final RegistrySupplier<SubspaceSuperconductorMatrixItem> SUBSPACE_SUPERCONDUCTOR_MATRIX = registerItem(
            "subspace_superconductor_matrix",
            () -> new SubspaceSuperconductorMatrixItem(new Item.Properties()
                    .setId(itemKey("subspace_superconductor_matrix")))
    );

    public static final RegistrySupplier<ResonantFluxCapacitorItem> RESONANT_FLUX_CAPACITOR = registerItem(
            "resonant_flux_capacitor",
            () -> new ResonantFluxCapacitorItem(new Item.Properties()
                    .setId(itemKey("resonant_flux_capacitor")))
    );

    public static final RegistrySupplier<ZeroPointEnergyCellItem> ZERO_POINT_ENERGY_CELL = registerItem(
            "zero_point_energy_cell",
            () -> new ZeroPointEnergyCellItem(new Item.Properties()
                    .setId(itemKey("zero_point_energy_cell")))
    );

    public static final RegistrySupplier<MineralAttunementLensItem> MINERAL_ATTUNEMENT_LENS = registerItem(
            "mineral_attunement_lens",
            () -> new MineralAttunementLensItem(new Item.Properties()
                    .setId(itemKey("mineral_attunement_lens")))
    );

    public static final RegistrySupplier<RiftInfusionCoreItem> RIFT_INFUSION_CORE = registerItem(
            "rift_infusion_core",
            () -> new RiftInfusionCoreItem(new Item.Properties()
                    .setId(itemKey("rift_infusion_core")))
    );

    // ---- Quarry Mining Tool (not added to the creative tabs) ----
    public static final RegistrySupplier<QuarryMiningToolItem> QUARRY_MINING_TOOL = ITEMS.register(
            "quarry_mining_tool",
            () -> new QuarryMiningToolItem(new Item.Properties()
                    .setId(itemKey("quarry_mining_tool")))
    );

    /**
     * Registers a plain BlockItem under its block's name and records it for the creative tabs.
     * blockSupplier.get() sits inside the lambda, so the block is looked up when the item is
     * built, not during class initialization, when the block has not been created yet.
     */
    private static <B extends Block> RegistrySupplier<BlockItem> registerBlockItem(
            String name, RegistrySupplier<B> blockSupplier) {
        RegistrySupplier<BlockItem> item = ITEMS.register(name, () -> new BlockItem(blockSupplier.get(),
                new Item.Properties().setId(itemKey(name))));
        // This runs during static initialization, so TAB_ITEMS has to be declared above the first
        // registration: Java initializes static fields in textual order, and a later declaration
        // would still be null here.
        TAB_ITEMS.add(item);
        return item;
    }

    /**
     * Same as registerBlockItem, but for BlockItem subclasses with their own constructor; the
     * caller's supplier builds the whole item, including its setId key.
     */
    private static <I extends BlockItem> RegistrySupplier<I> registerCustomBlockItem(
            String name, Supplier<I> itemSupplier) {
        RegistrySupplier<I> item = ITEMS.register(name, itemSupplier);
        TAB_ITEMS.add(item);
        return item;
    }

    /**
     * Used for standalone items. Unlike registering through ITEMS directly, as QUARRY_MINING_TOOL
     * does, this also adds the item to the tab list.
     */
    private static <I extends Item> RegistrySupplier<I> registerItem(String name, Supplier<I> itemSupplier) {
        RegistrySupplier<I> item = ITEMS.register(name, itemSupplier);
        TAB_ITEMS.add(item);
        return item;
    }

    /**
     * The icon is supplied lazily, so DIMENSIONAL_QUARRY_ITEM.get() runs only when the icon is
     * requested, after registration, even though this field is initialized during class loading.
     */
    public static final RegistrySupplier<CreativeModeTab> TAB = TABS.register(
            "dimensional_quarry_tab",
            () -> CreativeTabRegistry.create(
                    Component.translatable("itemGroup.dimensionalquarry.tab"),
                    () -> new ItemStack(DIMENSIONAL_QUARRY_ITEM.get())
            )
    );

    /**
     * Called once during mod setup. Blocks are registered before items because block-item
     * suppliers call get() on their blocks, and the tab is registered before anything is appended
     * to it.
     */
    public static void init() {
        BLOCKS.register();
        ITEMS.register();
        TABS.register();

        // Each recorded entry, whether a block item or a standalone item, goes to both the mod tab
        // and the vanilla functional-blocks tab in declaration order.
        for (RegistrySupplier<? extends Item> itemSupplier : TAB_ITEMS) {
            CreativeTabRegistry.append(TAB, itemSupplier);
            CreativeTabRegistry.append(CreativeModeTabs.FUNCTIONAL_BLOCKS, itemSupplier);
        }
        // The creative quarry thus appears in three tabs: the mod tab and functional blocks from
        // the loop, plus operator blocks here.
        CreativeTabRegistry.append(CreativeModeTabs.OP_BLOCKS, CREATIVE_DIMENSIONAL_QUARRY_ITEM);
    }
}
