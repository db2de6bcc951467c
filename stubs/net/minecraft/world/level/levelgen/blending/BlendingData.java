/*
 * Plain stand-in for Minecraft 26.1's BlendingData: how a chunk blends into old terrain (never, here).
 */
package net.minecraft.world.level.levelgen.blending;

public final class BlendingData {
    private BlendingData() {
    }
}
