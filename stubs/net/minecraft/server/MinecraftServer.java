/*
 * Plain stand-in for Minecraft 26.1's MinecraftServer: the registries, recipes and the two levels
 * (overworld -64..320 and nether 0..128) of one world seed, ticked together.
 */
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.Noises;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private final RegistryAccess registryAccess;
    private final RecipeManager recipeManager = new RecipeManager();
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    public MinecraftServer(long seed) {
        Bootstrap.bootStrap();
        Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT);
        Enchantments.bootstrap(enchantments);
        Registry<Biome> biomes = new Registry<>(Registries.BIOME);
        Biomes.bootstrap(biomes);
        Registry<NormalNoise.NoiseParameters> noises = new Registry<>(Registries.NOISE);
        Noises.bootstrap(noises);
        // The structure set registry is left empty here, whereas Minecraft's holds the vanilla
        // structure sets.
        this.registryAccess = new RegistryAccess(enchantments, biomes, noises, new Registry<StructureSet>(Registries.STRUCTURE_SET));

        // Only four overworld biomes and two nether biomes are offered here, far fewer than
        // Minecraft's dimensions use.
        List<Holder<Biome>> overworldBiomes = List.of(biomes.getOrThrow(Biomes.PLAINS), biomes.getOrThrow(Biomes.DESERT),
                biomes.getOrThrow(Biomes.BADLANDS), biomes.getOrThrow(Biomes.OCEAN));
        List<Holder<Biome>> netherBiomes = List.of(biomes.getOrThrow(Biomes.NETHER_WASTES), biomes.getOrThrow(Biomes.BASALT_DELTAS));
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, -64, 384, new NoiseBasedChunkGenerator(
                new MultiNoiseBiomeSource(overworldBiomes), Holder.direct(NoiseGeneratorSettings.overworld())), seed));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, 0, 128, new NoiseBasedChunkGenerator(
                new MultiNoiseBiomeSource(netherBiomes), Holder.direct(NoiseGeneratorSettings.nether())), seed));
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public StructureTemplateManager getStructureManager() {
        return structureManager;
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public void tick() {
        levels.values().forEach(ServerLevel::tick);
    }
}
