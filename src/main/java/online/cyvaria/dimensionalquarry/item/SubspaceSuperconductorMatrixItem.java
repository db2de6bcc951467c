package online.cyvaria.dimensionalquarry.item;

import net.minecraft.world.item.Item;

/**
 * A plain item with no behaviour of its own.
 */
public class SubspaceSuperconductorMatrixItem extends Item {

    public SubspaceSuperconductorMatrixItem(Properties properties) {
        super(properties);
    }
}
