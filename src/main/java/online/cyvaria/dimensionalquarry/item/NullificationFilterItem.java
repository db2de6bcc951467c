/*
 * Stores a nullification filter on an item stack and opens the menu that edits it. getFilter and
 * setFilter convert between the filter object and a compound kept under the FilterData key of the
 * stack's custom data. Using the item on the server asks ModMenus to open the menu for the hand
 * holding it. The tooltip reads the stored filter back to show its mode and entry count.
 */
package online.cyvaria.dimensionalquarry.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

import online.cyvaria.dimensionalquarry.upgrade.NullificationFilter;

public class NullificationFilterItem extends Item {

    /**
     * Key inside the stack's custom data compound where the saved filter lives; both reading and
     * writing use it.
     */
    public static final String TAG_FILTER = "FilterData";

    public NullificationFilterItem(Properties properties) {
        super(properties);
    }

    // ======================== 数据读取与写入 ========================

    public static NullificationFilter getFilter(ItemStack stack) {
        // Starts from a fresh filter, so a stack with no custom data or no FilterData entry yields
        // the filter's default state rather than null.
        NullificationFilter filter = new NullificationFilter();
        if (stack.has(net.minecraft.core.component.DataComponents.CUSTOM_DATA)) {
            net.minecraft.world.item.component.CustomData customData = stack.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
            if (customData != null) {
                net.minecraft.nbt.CompoundTag tag = customData.copyTag();
                if (tag.contains(TAG_FILTER)) {
                    filter.load(tag.getCompoundOrEmpty(TAG_FILTER));
                }
            }
        }
        return filter;
    }

    public static void setFilter(ItemStack stack, NullificationFilter filter) {
        // A null filter leaves the stack untouched. The lambda only puts FilterData, so other keys
        // already in the custom data stay, and any earlier FilterData entry is replaced.
        if (filter != null) {
            net.minecraft.nbt.CompoundTag filterTag = new net.minecraft.nbt.CompoundTag();
            filter.save(filterTag);
            net.minecraft.world.item.component.CustomData.update(net.minecraft.core.component.DataComponents.CUSTOM_DATA, stack, tag -> {
                tag.put(TAG_FILTER, filterTag);
            });
        }
    }

    // ======================== GUI 执行 ========================

    @Override
    public net.minecraft.world.InteractionResult use(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The menu is opened only on the server side, yet SUCCESS is returned on both sides so the
        // use counts as handled.
        if (!level.isClientSide() && player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
            online.cyvaria.dimensionalquarry.registry.ModMenus.openNullificationMenu(serverPlayer, hand);
        }
        return net.minecraft.world.InteractionResult.SUCCESS;
    }

    // ======================== Tooltip ========================

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> tooltip, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltipDisplay, tooltip, tooltipFlag);
        NullificationFilter filter = getFilter(stack);
        
        if (filter.isWhitelist()) {
            tooltip.accept(Component.literal("Mode: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal("WHITELIST").withStyle(ChatFormatting.GREEN)));
        } else {
            tooltip.accept(Component.literal("Mode: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal("BLACKLIST").withStyle(ChatFormatting.RED)));
        }
        
        // Item and tag entries are counted together, so a filter with three item ids and two tag
        // ids shows 5.
        int totalFilters = filter.getItemIds().size() + filter.getTagIds().size();
        tooltip.accept(Component.literal("Configured Filters: " + totalFilters)
            .withStyle(ChatFormatting.DARK_GRAY));
    }
}
