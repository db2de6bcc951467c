/*
 * Plain stand-in for Minecraft 26.1's LevelHeightAccessor: the vertical range of a level or chunk,
 * from getMinY() up to getMaxY(), exclusive (-64 to 320 in the overworld), and its 16-block sections.
 */
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getMinY();

    int getHeight();

    default int getMaxY() {
        return getMinY() + getHeight();
    }

    default int getMinSectionY() {
        return getMinY() >> 4;
    }

    default int getSectionsCount() {
        return ((getMaxY() - 1) >> 4) - getMinSectionY() + 1;
    }

    default int getSectionIndex(int y) {
        return (y >> 4) - getMinSectionY();
    }

    default boolean isOutsideBuildHeight(int y) {
        return y < getMinY() || y >= getMaxY();
    }

    static LevelHeightAccessor create(int minY, int height) {
        return new LevelHeightAccessor() {
            @Override
            public int getMinY() {
                return minY;
            }

            @Override
            public int getHeight() {
                return height;
            }
        };
    }
}
