/*
 * Plain stand-in for Minecraft 26.1's SoundType (this host plays no sounds).
 */
package net.minecraft.world.level.block;

public record SoundType(String name) {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType METAL = new SoundType("metal");
}
