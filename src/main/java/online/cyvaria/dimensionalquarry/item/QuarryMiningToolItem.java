package online.cyvaria.dimensionalquarry.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Mining tool item for the dimensional quarry.
 * It is considered the correct tool for every block, so all blocks yield their drops.
 */
public class QuarryMiningToolItem extends Item {

    public QuarryMiningToolItem(Properties properties) {
        super(properties);
    }

    /**
     * Returns true for every block state regardless of the stack, so blocks that need a specific
     * tool still drop.
     */
    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return true;
    }
}
