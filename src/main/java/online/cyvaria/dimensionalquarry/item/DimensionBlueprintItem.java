/*
 * Item that, when used on the server, stores the id of the dimension the player is in, in the
 * stack's custom data. getAttunedDimension reads it back as a dimension key for the socket to hand
 * to the quarry.
 */
package online.cyvaria.dimensionalquarry.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * 维度蓝图：使用时记录当前所在维度，插入维度插槽后令采掘机以该维度生成区块。
 */
public class DimensionBlueprintItem extends Item {

    /** Key inside the stack's CUSTOM_DATA holding the attuned dimension id. */
    public static final String TAG_DIMENSION = "AttunedDimension";

    public DimensionBlueprintItem(Properties properties) {
        super(properties);
    }

    /** The attuned dimension, or null while the blueprint is unattuned. */
    public static @Nullable ResourceKey<Level> getAttunedDimension(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // No custom data, a missing key or an id tryParse rejects all give null, the unattuned
        // case.
        Identifier id = data == null ? null : data.copyTag().getString(TAG_DIMENSION).map(Identifier::tryParse).orElse(null);
        return id == null ? null : ResourceKey.create(Registries.DIMENSION, id);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide()) {
            // Taken from the level the item is used in; used in the Nether this stores
            // minecraft:the_nether, and each later use overwrites the stored id.
            String dimension = level.dimension().identifier().toString();
            CustomData.update(DataComponents.CUSTOM_DATA, player.getItemInHand(hand), tag -> tag.putString(TAG_DIMENSION, dimension));
        }
        return InteractionResult.SUCCESS;
    }
}
