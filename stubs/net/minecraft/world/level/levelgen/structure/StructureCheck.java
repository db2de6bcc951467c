/*
 * Plain stand-in for Minecraft 26.1's StructureCheck (the cache of structure presence; nothing to
 * cache in this host).
 */
package net.minecraft.world.level.levelgen.structure;

public final class StructureCheck {
    private StructureCheck() {
    }
}
