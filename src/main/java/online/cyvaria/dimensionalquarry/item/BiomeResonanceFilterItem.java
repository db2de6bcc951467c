/*
 * Item that, when used on the server, stores the biome at the player's block position in the
 * stack's custom data. getAttunedBiome reads that id back as a biome key, which the socket passes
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
import net.minecraft.world.level.biome.Biome;

import org.jetbrains.annotations.Nullable;

/**
 * 生物群系共振过滤器：使用时记录玩家所在位置的生物群系，插入维度插槽后令采掘机生成的整个区块固定为该生物群系。
 */
public class BiomeResonanceFilterItem extends Item {

    /** Key inside the stack's CUSTOM_DATA holding the attuned biome id. */
    public static final String TAG_BIOME = "AttunedBiome";

    public BiomeResonanceFilterItem(Properties properties) {
        super(properties);
    }

    /** The attuned biome, or null while the filter is unattuned. */
    public static @Nullable ResourceKey<Biome> getAttunedBiome(ItemStack stack) {
        // A stack with no custom data is unattuned and gives null.
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // A missing key gives an empty Optional; tryParse returns null for an id it cannot parse,
        // which map turns into empty; both cases end up null.
        Identifier id = data == null ? null : data.copyTag().getString(TAG_BIOME).map(Identifier::tryParse).orElse(null);
        return id == null ? null : ResourceKey.create(Registries.BIOME, id);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide()) {
            // unwrapKey is empty for a biome with no registry key, and nothing is stored then;
            // using the item again overwrites the stored biome.
            level.getBiome(player.blockPosition()).unwrapKey().ifPresent(biome -> CustomData.update(
                    DataComponents.CUSTOM_DATA, player.getItemInHand(hand), tag -> tag.putString(TAG_BIOME, biome.identifier().toString())));
        }
        // SUCCESS is returned on the client too, where nothing is written; the stored data reaches
        // the client with the stack.
        return InteractionResult.SUCCESS;
    }
}
