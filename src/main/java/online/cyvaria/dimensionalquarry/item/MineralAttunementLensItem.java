package online.cyvaria.dimensionalquarry.item;

import net.minecraft.world.item.Item;

/**
 * A plain item with no behaviour of its own.
 */
public class MineralAttunementLensItem extends Item {

    public MineralAttunementLensItem(Properties properties) {
        super(properties);
    }
}
