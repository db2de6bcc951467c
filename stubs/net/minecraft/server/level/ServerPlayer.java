/*
 * Plain stand-in for Minecraft 26.1's ServerPlayer, with the uses a player makes of items and
 * blocks, called the way Minecraft calls the mod.
 */
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayer extends Player {
    /** Joins the level at the given position. */
    public ServerPlayer(ServerLevel level, double x, double y, double z) {
        super(level);
        setPos(x, y, z);
        level.players().add(this);
    }

    /** Uses the item in the hand in the air. */
    public InteractionResult useItem(InteractionHand hand) {
        return getItemInHand(hand).getItem().use(level(), this, hand);
    }

    /** Uses the block at the position with an empty hand. */
    public InteractionResult useBlock(BlockPos pos) {
        return level().getBlockState(pos).useWithoutItem(level(), this, new BlockHitResult(pos));
    }

    /** Places the block item held in the hand at the position. */
    public InteractionResult placeBlock(BlockPos pos, InteractionHand hand) {
        return getItemInHand(hand).getItem() instanceof BlockItem blockItem ? blockItem.place(level(), pos, this, hand) : InteractionResult.PASS;
    }
}
