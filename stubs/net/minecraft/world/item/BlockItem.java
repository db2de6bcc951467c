/*
 * Plain stand-in for Minecraft 26.1's BlockItem: the item that places a block.
 */
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    /**
     * Places the block at the position when it is free, as a player's use does: the block is set
     * with its hooks, told who placed it, and one item of the stack is used up.
     */
    public InteractionResult place(Level level, BlockPos pos, Player player, InteractionHand hand) {
        if (!level.getBlockState(pos).isAir()) return InteractionResult.FAIL;
        ItemStack stack = player.getItemInHand(hand);
        BlockState state = block.defaultBlockState();
        level.setBlock(pos, state, Block.UPDATE_ALL);
        block.setPlacedBy(level, pos, state, player, stack);
        stack.shrink(1);
        return InteractionResult.SUCCESS;
    }
}
