/*
 * Block entity for the creative quarry. Each constructor fills the inherited energy storage to its
 * maximum right after the parent constructor runs. requiresEnergy is overridden to return false,
 * and the inherited server tick reads it.
 */
package online.cyvaria.dimensionalquarry.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import online.cyvaria.dimensionalquarry.registry.ModBlockEntities;

/**
 * 创造版维度采掘机方块实体。
 * <p>
 * 创建时能量填满，并通过 {@link #requiresEnergy()} 覆写声明不需要能量。
 */
public class CreativeDimensionalQuarryBlockEntity extends DimensionalQuarryBlockEntity {

    public CreativeDimensionalQuarryBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.CREATIVE_DIMENSIONAL_QUARRY.get(), pos, blockState);
        // 初始化能量到满值
        this.getEnergyStorage().setEnergyStored(this.getEnergyStorage().getMaxEnergyStored());
    }

    /**
     * Lets a subclass pass its own BlockEntityType while still starting with full energy. The fill
     * must come after super, because the energy storage is only reachable once the parent has been
     * constructed.
     */
    public CreativeDimensionalQuarryBlockEntity(BlockEntityType<?> type,
                                                 BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
        this.getEnergyStorage().setEnergyStored(this.getEnergyStorage().getMaxEnergyStored());
    }

    @Override
    protected boolean requiresEnergy() {
        return false;
    }
}
