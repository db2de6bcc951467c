/*
 * Defines the creative quarry block, which reuses the standard quarry block's behaviour but
 * creates and ticks its own creative block entity type. newBlockEntity supplies a
 * CreativeDimensionalQuarryBlockEntity. getTicker connects that entity to the standard quarry's
 * static server tick, so the mining logic is shared while the block entity type stays separate.
 * The codec rebuilds the block from its properties alone.
 */
package online.cyvaria.dimensionalquarry.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import online.cyvaria.dimensionalquarry.block.entity.CreativeDimensionalQuarryBlockEntity;
import online.cyvaria.dimensionalquarry.block.entity.DimensionalQuarryBlockEntity;
import online.cyvaria.dimensionalquarry.registry.ModBlockEntities;

import org.jetbrains.annotations.Nullable;

/**
 * 创造版维度采掘机方块。
 * 继承自 DimensionalQuarryBlock，使用独立的 BlockEntityType。
 */
public class CreativeDimensionalQuarryBlock extends DimensionalQuarryBlock {

    /**
     * simpleCodec serializes only the block Properties, so this block carries no extra
     * construction data. The codec override below returns this instance so that the codec's type
     * matches this subclass rather than the parent's.
     */
    public static final MapCodec<CreativeDimensionalQuarryBlock> CODEC = BlockBehaviour.simpleCodec(CreativeDimensionalQuarryBlock::new);

    public CreativeDimensionalQuarryBlock(Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<CreativeDimensionalQuarryBlock> codec() {
        return CODEC;
    }

    /**
     * Without this override the parent block would create a standard quarry entity, and the ticker
     * below would never match that entity's type.
     */
    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CreativeDimensionalQuarryBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                             BlockEntityType<T> blockEntityType) {
        // There is no ticker on the client. On the server only the creative block entity type
        // ticks, and it reuses the standard quarry's server tick, which takes the creative entity
        // as its parent class.
        return level.isClientSide() ? null
                : createTickerHelper(blockEntityType,
                        ModBlockEntities.CREATIVE_DIMENSIONAL_QUARRY.get(),
                        (l, pos, s, blockEntity) ->
                                DimensionalQuarryBlockEntity.serverTick(l, pos, s, blockEntity));
    }
}
