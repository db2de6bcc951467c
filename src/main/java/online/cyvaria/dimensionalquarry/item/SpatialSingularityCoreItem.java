package online.cyvaria.dimensionalquarry.item;

import net.minecraft.world.item.Item;

/**
 * A plain item with no behaviour of its own.
 */
public class SpatialSingularityCoreItem extends Item {

    public SpatialSingularityCoreItem(Properties properties) {
        super(properties);
    }
}
