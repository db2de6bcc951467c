/*
 * Plain stand-in for Minecraft 26.1's NoiseBasedChunkGenerator, computing each phase from its seed:
 * terrain up to a height given by the surface noise (bedrock floor, deep block below deepBelowY,
 * fluid up to sea level), the biome's surface blocks, seeded worm caves, and the biome's ore veins.
 */
package net.minecraft.world.level.levelgen;

import java.util.Random;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    private final Holder<NoiseGeneratorSettings> settings;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource);
        this.settings = settings;
    }

    public Holder<NoiseGeneratorSettings> generatorSettings() {
        return settings;
    }

    private int groundHeight(RandomState randomState, int x, int z) {
        NoiseGeneratorSettings s = settings.value();
        return s.seaLevel() + (int) Math.round(randomState.getOrCreateNoise(Noises.SURFACE).getValue(x, 0, z) * s.surfaceAmplitude());
    }

    private static Random random(long seed, ChunkPos pos, long salt) {
        return new Random(seed ^ pos.x() * 341873128712L ^ pos.z() * 132897987541L ^ salt);
    }

    /**
     * Minecraft's generator fills the chunk asynchronously on a worker executor and blends with
     * the blender; this stub ignores the blender and structure manager and returns a future that
     * is already complete.
     */
    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState, StructureManager structureManager, ChunkAccess chunk) {
        NoiseGeneratorSettings s = settings.value();
        BlockState bedrock = Blocks.BEDROCK.defaultBlockState();
        for (int x = chunk.getPos().getMinBlockX(); x <= chunk.getPos().getMaxBlockX(); x++) {
            for (int z = chunk.getPos().getMinBlockZ(); z <= chunk.getPos().getMaxBlockZ(); z++) {
                int ground = groundHeight(randomState, x, z);
                for (int y = chunk.getMinY(); y < chunk.getMaxY(); y++) {
                    BlockState state;
                    if (y == chunk.getMinY() || s.bedrockRoof() && y == chunk.getMaxY() - 1) {
                        state = bedrock;
                    } else if (y <= ground) {
                        state = y < s.deepBelowY() ? s.deepBlock() : s.defaultBlock();
                    } else if (y <= s.seaLevel()) {
                        state = s.defaultFluid();
                    } else {
                        continue;
                    }
                    chunk.setBlockState(new BlockPos(x, y, z), state, 0);
                }
            }
        }
        return CompletableFuture.completedFuture(chunk);
    }

    /** Tops each column's ground with its biome's top block and the three blocks below with its under block. */
    @Override
    public void buildSurface(WorldGenRegion region, StructureManager structureManager, RandomState randomState, ChunkAccess chunk) {
        // Minecraft's generator applies the settings' surface rules here; this stub ignores the
        // region and structure manager and only swaps the default block for the biome's two
        // materials.
        NoiseGeneratorSettings s = settings.value();
        for (int x = chunk.getPos().getMinBlockX(); x <= chunk.getPos().getMaxBlockX(); x++) {
            for (int z = chunk.getPos().getMinBlockZ(); z <= chunk.getPos().getMaxBlockZ(); z++) {
                int ground = groundHeight(randomState, x, z);
                Biome biome = chunk.getNoiseBiome(x >> 2, ground >> 2, z >> 2).value();
                for (int depth = 0; depth < 4; depth++) {
                    BlockPos pos = new BlockPos(x, ground - depth, z);
                    if (chunk.getBlockState(pos) == s.defaultBlock()) {
                        chunk.setBlockState(pos, depth == 0 && ground >= s.seaLevel() ? biome.topMaterial() : biome.underMaterial(), 0);
                    }
                }
            }
        }
    }

    /** Cuts up to three winding tunnels from random points of the chunk; below minY + 8 they fill with lava. */
    @Override
    public void applyCarvers(WorldGenRegion region, long seed, RandomState randomState, BiomeManager biomeManager,
                             StructureManager structureManager, ChunkAccess chunk) {
        // Minecraft's generator runs each biome's configured carvers; this stub ignores the random
        // state and biome manager and cuts its own tunnels from the seed.
        ChunkPos pos = chunk.getPos();
        Random random = random(seed, pos, 0x63617665L);
        int caves = random.nextInt(4);
        for (int cave = 0; cave < caves; cave++) {
            double x = pos.getMinBlockX() + random.nextInt(16);
            double y = chunk.getMinY() + 4 + random.nextInt(settings.value().seaLevel() - chunk.getMinY());
            double z = pos.getMinBlockZ() + random.nextInt(16);
            double yaw = random.nextDouble() * Math.PI * 2;
            double pitch = (random.nextDouble() - 0.5) * 0.5;
            double radius = 1.5 + random.nextDouble() * 2;
            for (int step = 16 + random.nextInt(32); step > 0; step--) {
                carveSphere(chunk, x, y, z, radius);
                x += Math.cos(yaw) * Math.cos(pitch);
                y += Math.sin(pitch);
                z += Math.sin(yaw) * Math.cos(pitch);
                yaw += (random.nextDouble() - 0.5) * 0.6;
                pitch = Math.clamp(pitch + (random.nextDouble() - 0.5) * 0.3, -0.7, 0.7);
            }
        }
    }

    private static void carveSphere(ChunkAccess chunk, double cx, double cy, double cz, double radius) {
        int r = (int) Math.ceil(radius);
        for (int x = (int) cx - r; x <= (int) cx + r; x++) {
            for (int y = (int) cy - r; y <= (int) cy + r; y++) {
                for (int z = (int) cz - r; z <= (int) cz + r; z++) {
                    double dx = x - cx, dy = y - cy, dz = z - cz;
                    if (dx * dx + dy * dy + dz * dz > radius * radius || x >> 4 != chunk.getPos().x() || z >> 4 != chunk.getPos().z()
                            || y <= chunk.getMinY() || y >= chunk.getMaxY()) {
                        continue;
                    }
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = chunk.getBlockState(pos);
                    if (!state.isAir() && state.getFluidState().isEmpty() && !state.is(Blocks.BEDROCK)) {
                        chunk.setBlockState(pos, (y < chunk.getMinY() + 8 ? Blocks.LAVA : Blocks.AIR).defaultBlockState(), 0);
                    }
                }
            }
        }
    }

    /** Places the ore veins of the biome at the chunk's centre, writing through the region. */
    @Override
    public void applyBiomeDecoration(WorldGenRegion region, ChunkAccess chunk, StructureManager structureManager) {
        // Minecraft places structure pieces and every biome feature step here, ores being only one
        // of them; this stub places nothing but the ore veins.
        ChunkPos pos = chunk.getPos();
        Biome biome = chunk.getNoiseBiome((pos.getMinBlockX() + 8) >> 2, settings.value().seaLevel() >> 2, (pos.getMinBlockZ() + 8) >> 2).value();
        for (int index = 0; index < biome.ores().size(); index++) {
            Biome.OreVein vein = biome.ores().get(index);
            Random random = random(region.getSeed(), pos, 0x6F7265L + index);
            int minY = Math.max(vein.minY(), chunk.getMinY() + 1);
            int maxY = Math.min(vein.maxY(), chunk.getMaxY() - 2);
            for (int count = 0; minY <= maxY && count < vein.count(); count++) {
                int x = pos.getMinBlockX() + random.nextInt(16);
                int y = minY + random.nextInt(maxY - minY + 1);
                int z = pos.getMinBlockZ() + random.nextInt(16);
                for (int block = 0; block < vein.size(); block++) {
                    BlockPos at = new BlockPos(x, y, z);
                    Block ore = vein.replacements().get(region.getBlockState(at).getBlock());
                    if (ore != null) region.setBlock(at, ore.defaultBlockState(), 2);
                    x = Math.clamp(x + random.nextInt(3) - 1, pos.getMinBlockX(), pos.getMaxBlockX());
                    y = Math.clamp(y + random.nextInt(3) - 1, minY, maxY);
                    z = Math.clamp(z + random.nextInt(3) - 1, pos.getMinBlockZ(), pos.getMaxBlockZ());
                }
            }
        }
    }
}
