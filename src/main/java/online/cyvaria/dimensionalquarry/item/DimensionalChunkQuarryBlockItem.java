/*
 * Item form of the Dimensional Chunk Quarry block. The constructor forces epic rarity and fire
 * resistance onto whatever properties it is given. The tooltip adds a fixed block of styled lines
 * after the text the parent class adds. The figures shown are literal strings, not values read
 * from a placed machine or its configuration.
 */
package online.cyvaria.dimensionalquarry.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

public class DimensionalChunkQuarryBlockItem extends BlockItem {

    public DimensionalChunkQuarryBlockItem(Block block, Properties properties) {
        // Rarity and fire resistance are applied to the passed-in properties before the parent
        // constructor sees them, so a caller cannot opt out of either.
        super(block, properties.rarity(Rarity.EPIC).fireResistant());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> tooltip, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltipDisplay, tooltip, tooltipFlag);
        tooltip.accept(Component.literal("Excavates 16x16 chunks from bedrock to sky in single cycles.").withStyle(ChatFormatting.GRAY));
        // An empty component renders as a blank line, separating the description from the bullet
        // list below.
        tooltip.accept(Component.empty());
        // Each bullet is a dark gray label with its value appended in its own colour; appending
        // keeps both parts on one tooltip line.
        tooltip.accept(Component.literal("• Base Cycle: ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("20 ticks").withStyle(ChatFormatting.YELLOW)));
        tooltip.accept(Component.literal("• Base Power: ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("50,000,000 FE/t").withStyle(ChatFormatting.RED))
                .append(Component.literal(" (Min Floor: ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal("5M FE/t").withStyle(ChatFormatting.RED))
                .append(Component.literal(")").withStyle(ChatFormatting.DARK_GRAY)));
        tooltip.accept(Component.literal("• Overclock: ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("Multiplies chunks mined per cycle").withStyle(ChatFormatting.AQUA)));
        tooltip.accept(Component.literal("• Storage: ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("18 output slots + omni-directional auto-ejection").withStyle(ChatFormatting.GREEN)));
        tooltip.accept(Component.literal("• Auto-voids common filler terrain by default").withStyle(ChatFormatting.GOLD));
    }
}
