/*
 * Plain stand-in for Minecraft 26.1's ChestBlockEntity: 27 slots.
 */
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BaseContainerBlockEntity {
    /**
     * Minecraft keeps this type as BlockEntityType.CHEST instead.
     */
    public static final BlockEntityType<ChestBlockEntity> TYPE = new BlockEntityType<>(ChestBlockEntity::new, Set.of(Blocks.CHEST));

    public ChestBlockEntity(BlockPos pos, BlockState blockState) {
        super(TYPE, pos, blockState, 27);
    }
}
