package online.cyvaria.dimensionalquarry.item;

import net.minecraft.world.item.Item;

/**
 * A plain item with no behaviour of its own.
 */
public class ZeroPointEnergyCellItem extends Item {

    public ZeroPointEnergyCellItem(Properties properties) {
        super(properties);
    }
}
