/*
 * Plain stand-in for Minecraft 26.1's UpgradeData: old-format fixes a chunk carries (none here).
 */
package net.minecraft.world.level.chunk;

public final class UpgradeData {
    public static final UpgradeData EMPTY = new UpgradeData();

    private UpgradeData() {
    }
}
