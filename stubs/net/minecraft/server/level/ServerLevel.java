/*
 * Plain stand-in for Minecraft 26.1's ServerLevel: a server dimension with its generator, biomes,
 * players and the ticking of its block entities.
 */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final long seed;
    private final ServerChunkCache chunkSource;
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height, NoiseBasedChunkGenerator generator, long seed) {
        super(dimension, minY, height);
        this.server = server;
        this.seed = seed;
        RandomState randomState = RandomState.create(generator.generatorSettings().value(),
                server.registryAccess().lookupOrThrow(Registries.NOISE), seed);
        this.chunkSource = new ServerChunkCache(generator, randomState,
                generator.createState(server.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET), randomState, seed));
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public long getSeed() {
        return seed;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public RecipeManager recipeAccess() {
        return server.getRecipeManager();
    }

    public StructureTemplateManager getStructureManager() {
        return server.getStructureManager();
    }

    /** The biome the level's own generator puts at these quart (4-block) coordinates. */
    public Holder<Biome> getUncachedNoiseBiome(int quartX, int quartY, int quartZ) {
        return chunkSource.getGenerator().getBiomeSource().getNoiseBiome(quartX, quartY, quartZ, chunkSource.randomState().sampler());
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        // This is a plain shift to quart coordinates, whereas Minecraft's BiomeManager blends
        // neighbouring quarts with a seeded jitter, so blocks near a biome border can get a
        // different biome there.
        return getUncachedNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2);
    }

    public List<ServerPlayer> players() {
        return players;
    }

    /** One game tick: every block entity's ticker, then each player's open menu is synced. */
    public void tick() {
        for (BlockEntity blockEntity : blockEntities()) {
            if (!blockEntity.isRemoved()) tickBlockEntity(blockEntity);
        }
        for (ServerPlayer player : List.copyOf(players)) {
            if (player.containerMenu != null) player.containerMenu.broadcastChanges();
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockState state = blockEntity.getBlockState();
        @Nullable BlockEntityTicker<T> ticker = state.getBlock() instanceof EntityBlock entityBlock
                ? entityBlock.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType()) : null;
        if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
    }

    /**
     * Saves the block entity at the position and loads the saved data into a new one made by its
     * block, as a chunk being unloaded and loaded again does; returns the new block entity.
     */
    public BlockEntity reloadBlockEntity(BlockPos pos) {
        BlockEntity old = getBlockEntity(pos);
        if (old == null) throw new IllegalArgumentException("No block entity at " + pos);
        CompoundTag saved = old.saveWithoutMetadata();
        old.setRemoved();
        BlockEntity loaded = ((EntityBlock) old.getBlockState().getBlock()).newBlockEntity(pos, old.getBlockState());
        loaded.loadWithComponents(saved);
        addBlockEntity(loaded);
        return loaded;
    }
}
