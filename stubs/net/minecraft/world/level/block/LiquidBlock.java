/*
 * Plain stand-in for Minecraft 26.1's LiquidBlock: a still water or lava source.
 */
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    public static final MapCodec<LiquidBlock> CODEC = simpleCodec(LiquidBlock::new);

    /**
     * Takes no fluid here; Minecraft's constructor also takes the flowing fluid.
     */
    public LiquidBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<LiquidBlock> codec() {
        return CODEC;
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return new FluidState(state);
    }
}
