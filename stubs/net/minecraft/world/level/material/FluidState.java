/*
 * Plain stand-in for Minecraft 26.1's FluidState: the fluid in a block, if any, as its source block.
 */
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(null);

    @Nullable
    private final BlockState source;

    public FluidState(@Nullable BlockState source) {
        this.source = source;
    }

    public boolean isEmpty() {
        return source == null;
    }

    public BlockState createLegacyBlock() {
        return source != null ? source : Blocks.AIR.defaultBlockState();
    }
}
