/*
 * A plain block that carries a fixed upgrade type and tier, which the upgrade scanner reads
 * through IQuarryUpgradeBlock. Placing or removing one calls notifyConnectedQuarries from its
 * position, so quarries on the chain recount their upgrades.
 */
package online.cyvaria.dimensionalquarry.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import online.cyvaria.dimensionalquarry.upgrade.IQuarryUpgradeBlock;
import online.cyvaria.dimensionalquarry.upgrade.QuarryUpgradeScanner;
import online.cyvaria.dimensionalquarry.upgrade.UpgradeType;

/**
 * 升级方块：超频、高效、时运、精准采集与自动熔炼。
 * <p>
 * Placing or removing one tells every quarry connected through the chain to scan it again.
 */
public class QuarryUpgradeBlock extends Block implements IQuarryUpgradeBlock {

    /**
     * Type and tier are fixed when the block is constructed, so each type and tier pair needs its
     * own block instance.
     */
    private final UpgradeType upgradeType;
    private final int tier;

    public QuarryUpgradeBlock(UpgradeType upgradeType, int tier, Properties properties) {
        super(properties);
        this.upgradeType = upgradeType;
        this.tier = tier;
    }

    @Override
    public UpgradeType getUpgradeType() {
        return upgradeType;
    }

    @Override
    public int getTier() {
        return tier;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Runs after super.onPlace, when the new state is already in the level, so a rescan
        // started here can see this block.
        QuarryUpgradeScanner.notifyConnectedQuarries(level, pos);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
        // Runs once the block has been removed, so the quarries reached from this position rescan
        // a chain without it.
        QuarryUpgradeScanner.notifyConnectedQuarries(level, pos);
    }
}
