package online.cyvaria.dimensionalquarry.item;

import net.minecraft.world.item.Item;

/**
 * A plain item with no behaviour of its own.
 */
public class RiftInfusionCoreItem extends Item {

    public RiftInfusionCoreItem(Properties properties) {
        super(properties);
    }
}
