/*
 * Plain stand-in for Minecraft 26.1's PalettedContainerFactory: what new chunk sections start with
 * (air, and the plains biome of the registries given).
 */
package net.minecraft.world.level.chunk;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

public final class PalettedContainerFactory {
    private final Holder<Biome> defaultBiome;

    private PalettedContainerFactory(Holder<Biome> defaultBiome) {
        this.defaultBiome = defaultBiome;
    }

    public static PalettedContainerFactory create(RegistryAccess registryAccess) {
        return new PalettedContainerFactory(registryAccess.lookupOrThrow(Registries.BIOME).getOrThrow(Biomes.PLAINS));
    }

    public Holder<Biome> defaultBiome() {
        return defaultBiome;
    }
}
