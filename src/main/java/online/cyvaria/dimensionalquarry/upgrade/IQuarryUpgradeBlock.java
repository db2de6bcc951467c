package online.cyvaria.dimensionalquarry.upgrade;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Interface that upgrade blocks must implement to modify quarry parameters.
 */
public interface IQuarryUpgradeBlock {

    /**
     * The type of upgrade this block provides.
     */
    UpgradeType getUpgradeType();

    /**
     * The tier level of this upgrade.
     */
    int getTier();

    /**
     * Returns custom data for special upgrades (like Nullification or Biome
     * filter).
     */
    @Nullable
    default Object getCustomData(Level level, BlockPos pos) {
        // Default for blocks with no extra data. Handlers only act on socket data that is a
        // dimension or biome key, or a NullificationFilter.
        return null;
    }
}
