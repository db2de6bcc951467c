/*
 * Plain stand-in for Minecraft 26.1's Structure. This host generates no structures, so none exists.
 */
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
}
