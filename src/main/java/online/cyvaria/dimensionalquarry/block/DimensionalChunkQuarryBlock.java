/*
 * Block for the chunk quarry: it keeps the LIT state, the menu opening and the upgrade scan on
 * placement from DimensionalQuarryBlock, and changes only the codec, the block entity it creates
 * and the ticker.
 */
package online.cyvaria.dimensionalquarry.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import online.cyvaria.dimensionalquarry.block.entity.DimensionalChunkQuarryBlockEntity;
import online.cyvaria.dimensionalquarry.registry.ModBlockEntities;

import org.jetbrains.annotations.Nullable;

/**
 * 维度区块破坏者方块。
 * <p>
 * Shares LIT, the menu opening and the upgrade scan on placement with the Dimensional Quarry, but
 * makes and ticks the chunk quarry's own block entity.
 */
public class DimensionalChunkQuarryBlock extends DimensionalQuarryBlock {

    /**
     * The codec must build this subclass; without its own CODEC, codec() would hand back the
     * parent's, which rebuilds a plain DimensionalQuarryBlock.
     */
    public static final MapCodec<DimensionalChunkQuarryBlock> CODEC = simpleCodec(DimensionalChunkQuarryBlock::new);

    public DimensionalChunkQuarryBlock(Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<DimensionalChunkQuarryBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DimensionalChunkQuarryBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                             BlockEntityType<T> blockEntityType) {
        // Clients get no ticker, so mining runs only on the server; createTickerHelper returns
        // serverTick only when the asked type is DIMENSIONAL_CHUNK_QUARRY, and null for any other
        // type.
        return level.isClientSide() ? null
                : createTickerHelper(blockEntityType, ModBlockEntities.DIMENSIONAL_CHUNK_QUARRY.get(), DimensionalChunkQuarryBlockEntity::serverTick);
    }
}
