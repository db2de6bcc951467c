package online.cyvaria.dimensionalquarry.block;

import com.mojang.serialization.MapCodec;

import dev.architectury.registry.menu.ExtendedMenuProvider;
import dev.architectury.registry.menu.MenuRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import online.cyvaria.dimensionalquarry.block.entity.DimensionalQuarryBlockEntity;
import online.cyvaria.dimensionalquarry.registry.ModBlockEntities;
import online.cyvaria.dimensionalquarry.upgrade.IQuarryBlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * 维度采掘机方块。
 * <p>
 * The block entity does the mining; the block shows through LIT whether it runs, opens the quarry's
 * menu when used, and has the quarry scan the upgrade chain touching it once placed.
 */
public class DimensionalQuarryBlock extends BaseEntityBlock {

    public static final MapCodec<DimensionalQuarryBlock> CODEC = simpleCodec(DimensionalQuarryBlock::new);

    /** Set by the server tick while the quarry mines or is ready to. */
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    public DimensionalQuarryBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(LIT, false));
    }

    @Override
    public MapCodec<? extends DimensionalQuarryBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DimensionalQuarryBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                             BlockEntityType<T> blockEntityType) {
        return level.isClientSide() ? null
                : createTickerHelper(blockEntityType, ModBlockEntities.DIMENSIONAL_QUARRY.get(), DimensionalQuarryBlockEntity::serverTick);
    }

    /**
     * Opens the block entity's menu on the server; subclasses with other block entities share this.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof ExtendedMenuProvider provider) {
            MenuRegistry.openExtendedMenu(serverPlayer, provider);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The block entity only exists once the block is set, so upgrades are scanned here rather
        // than in onPlace.
        if (level.getBlockEntity(pos) instanceof IQuarryBlockEntity quarry) {
            quarry.scanAndRecalculateUpgrades();
        }
    }
}
