/*
 * Declares the mod's four block entity types in a deferred registry under the dimensionalquarry
 * namespace, each tied to its constructor and to one block. Each entry is a supplier, so a type is
 * built only when the registry resolves it, and only then is the matching ModBlocks supplier read.
 * Those blocks therefore have to be registered before these types are created. init hands the
 * whole set to the game.
 */
package online.cyvaria.dimensionalquarry.registry;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;

import online.cyvaria.dimensionalquarry.block.entity.CreativeDimensionalQuarryBlockEntity;
import online.cyvaria.dimensionalquarry.block.entity.DimensionalChunkQuarryBlockEntity;
import online.cyvaria.dimensionalquarry.block.entity.DimensionalQuarryBlockEntity;
import online.cyvaria.dimensionalquarry.block.entity.UpgradeSocketBlockEntity;
import online.cyvaria.dimensionalquarry.platform.BlockEntityTypeFactory;

public final class ModBlockEntities {

    private ModBlockEntities() {
    }

    /**
     * Entries below are only queued here; they reach the game's block entity type registry when
     * init calls register().
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(
            "dimensionalquarry", Registries.BLOCK_ENTITY_TYPE);

    /**
     * The lambda delays both building the type and looking up the block until registration,
     * instead of doing them when this class loads.
     */
    public static final RegistrySupplier<BlockEntityType<DimensionalQuarryBlockEntity>> DIMENSIONAL_QUARRY =
            BLOCK_ENTITY_TYPES.register("dimensional_quarry", () ->
                    BlockEntityTypeFactory.create(
                            DimensionalQuarryBlockEntity::new,
                            ModBlocks.DIMENSIONAL_QUARRY.get()
                    )
            );

    /**
     * The id string becomes the registry path, and that key is what saved block entities are
     * identified by, so renaming it breaks existing saves.
     */
    public static final RegistrySupplier<BlockEntityType<DimensionalChunkQuarryBlockEntity>> DIMENSIONAL_CHUNK_QUARRY =
            BLOCK_ENTITY_TYPES.register("dimensional_chunk_quarry", () ->
                    BlockEntityTypeFactory.create(
                            DimensionalChunkQuarryBlockEntity::new,
                            ModBlocks.DIMENSIONAL_CHUNK_QUARRY.get()
                    )
            );

    public static final RegistrySupplier<BlockEntityType<CreativeDimensionalQuarryBlockEntity>> CREATIVE_DIMENSIONAL_QUARRY =
            BLOCK_ENTITY_TYPES.register("creative_dimensional_quarry", () ->
                    BlockEntityTypeFactory.create(
                            CreativeDimensionalQuarryBlockEntity::new,
                            ModBlocks.CREATIVE_DIMENSIONAL_QUARRY.get()
                    )
            );

    public static final RegistrySupplier<BlockEntityType<UpgradeSocketBlockEntity>> UPGRADE_SOCKET =
            BLOCK_ENTITY_TYPES.register("upgrade_socket", () ->
                    BlockEntityTypeFactory.create(
                            UpgradeSocketBlockEntity::new,
                            ModBlocks.UPGRADE_SOCKET.get()
                    )
            );

    /**
     * Until this call, none of the suppliers above resolve to a registered type.
     */
    public static void init() {
        BLOCK_ENTITY_TYPES.register();
    }
}
