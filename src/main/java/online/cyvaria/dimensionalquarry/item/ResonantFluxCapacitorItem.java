package online.cyvaria.dimensionalquarry.item;

import net.minecraft.world.item.Item;

/**
 * A plain item with no behaviour of its own.
 */
public class ResonantFluxCapacitorItem extends Item {

    public ResonantFluxCapacitorItem(Properties properties) {
        super(properties);
    }
}
