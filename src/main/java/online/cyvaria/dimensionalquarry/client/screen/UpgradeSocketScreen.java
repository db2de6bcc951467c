/*
 * Draws the Upgrade Socket GUI and describes whatever card sits in slot 0 of the menu's container.
 * The background, label and tooltip methods each re-read slot 0 on every frame and pick between an
 * empty state, a Dimension Blueprint, a Biome Resonance Filter and a Nullification Filter. The
 * card slot box (79..97 by 25..43) and the info panel (12..164 by 46..70) are measured from the
 * GUI corner, and these same constants appear in both the drawing and the hover tests. If a box is
 * moved, its matching tooltip bounds must move with it.
 */
package online.cyvaria.dimensionalquarry.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

import online.cyvaria.dimensionalquarry.item.BiomeResonanceFilterItem;
import online.cyvaria.dimensionalquarry.item.DimensionBlueprintItem;
import online.cyvaria.dimensionalquarry.item.NullificationFilterItem;
import online.cyvaria.dimensionalquarry.menu.UpgradeSocketMenu;
import online.cyvaria.dimensionalquarry.upgrade.NullificationFilter;

/**
 * GUI screen for the Upgrade Socket.
 * Width: 176, Height: 166
 *
 * Top 74 rows: drawn socket panel with the card slot and an info panel.
 * Below: player inventory section taken from dimensional_quarry.png starting at texture y=72.
 *
 * Title rendered at y=6.  Player inventory label at y=74.
 */
public class UpgradeSocketScreen extends AbstractContainerScreen<UpgradeSocketMenu> {

    /**
     * Only the strip from texture y=72 down, 94 rows tall, is sampled from this 256x256 sheet.
     */
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "dimensionalquarry", "textures/gui/container/dimensional_quarry.png");

    public UpgradeSocketScreen(UpgradeSocketMenu menu, Inventory playerInventory, Component title) {
        // The image size is 176x166, and leftPos/topPos are derived from it for the drawing below.
        super(menu, playerInventory, title, 176, 166);
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        // The label at 74 lies inside the blitted inventory strip, which starts at y+72.
        this.inventoryLabelY = 74;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
        // The superclass background is drawn first, so everything below is painted over it.
        super.extractBackground(extractor, mouseX, mouseY, partialTick);
        int x = this.leftPos;
        int y = this.topPos;

        // Player inventory section — 176px wide, 94px tall, from texture y=72
        extractor.blit(RenderPipelines.GUI_TEXTURED, TEXTURE,
                x, y + 72,
                0.0F, 72.0F,
                this.imageWidth, 94, 256, 256);

        // Top section: solid background
        extractor.fill(x, y, x + this.imageWidth, y + 74, 0xFFC6C6C6);
        // This fill comes after the inventory blit, so it covers that strip's top two rows (72 and
        // 73) and leaves a seamless join under the outline.
        extractor.outline(x, y, this.imageWidth, 74, 0xFF373737);

        // Divider below the title
        extractor.fill(x + 7, y + 17, x + 169, y + 18, 0xFF8B8B8B);

        // Card slot — matching slot texture colors (center 0xFF8B8B8B)
        extractor.fill(x + 79, y + 25, x + 97, y + 43, 0xFF373737);
        // This is inset one pixel inside the dark 18x18 border, giving a 16x16 interior (80..96)
        // like a vanilla slot.
        extractor.fill(x + 80, y + 26, x + 96, y + 42, 0xFF8B8B8B);

        // Empty slot hint glyph
        ItemStack slotted = this.menu.getContainer().getItem(0);
        // The glyph shows only while the slot is empty, the same condition that enables the
        // "Accepts" tooltip.
        if (slotted.isEmpty()) {
            extractor.text(this.font, "✦", x + 85, y + 30, 0xFF555555, false);
        }

        // Info panel (x=12, y=46, w=152, h=24).
        extractor.fill(x + 12, y + 46, x + 164, y + 70, 0xFF222226);
        // The width of 152 and height of 24 reproduce the fill's corners, 12..164 and 46..70.
        extractor.outline(x + 12, y + 46, 152, 24, 0xFF3D3D45);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor extractor, int mouseX, int mouseY) {
        // No leftPos/topPos is added here, so label positions are relative to the GUI corner,
        // unlike the background drawing.
        extractor.text(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFF404040, false);
        extractor.text(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0xFF404040, false);

        // The two text rows at y=49 and y=59 both fall inside the info panel, which spans 46..70.
        ItemStack slotted = this.menu.getContainer().getItem(0);
        if (slotted.isEmpty()) {
            extractor.text(this.font, "No card installed", 16, 49, 0xFF888888, false);
            extractor.text(this.font, "Insert Blueprint or Filter", 16, 59, 0xFF555555, false);
        } else if (slotted.getItem() instanceof DimensionBlueprintItem) {
            ResourceKey<Level> dim = DimensionBlueprintItem.getAttunedDimension(slotted);
            extractor.text(this.font, "● Dimension Blueprint", 16, 49, 0xFF55FFFF, false);
            String dimStr = dim != null ? dim.identifier().toString() : "Unattuned";
            // Ids longer than 24 characters are cut to 22 plus "..". For example, a 30-character
            // id becomes 24 characters, so the line never exceeds 24.
            if (dimStr.length() > 24) dimStr = dimStr.substring(0, 22) + "..";
            extractor.text(this.font, "Target: " + dimStr, 16, 59, 0xFFDDDDDD, false);
        } else if (slotted.getItem() instanceof BiomeResonanceFilterItem) {
            ResourceKey<Biome> biome = BiomeResonanceFilterItem.getAttunedBiome(slotted);
            extractor.text(this.font, "● Biome Resonance Filter", 16, 49, 0xFF55FF55, false);
            String biomeStr = biome != null ? biome.identifier().toString() : "Unattuned";
            if (biomeStr.length() > 24) biomeStr = biomeStr.substring(0, 22) + "..";
            extractor.text(this.font, "Target: " + biomeStr, 16, 59, 0xFFDDDDDD, false);
        } else if (slotted.getItem() instanceof NullificationFilterItem) {
            // The mode decides both the word and the colour: green for Whitelist, red for
            // Blacklist.
            NullificationFilter filter = NullificationFilterItem.getFilter(slotted);
            String modeStr = filter.isWhitelist() ? "Whitelist" : "Blacklist";
            int modeColor = filter.isWhitelist() ? 0xFF55FF55 : 0xFFFF5555;
            extractor.text(this.font, "● Nullification (" + modeStr + ")", 16, 49, modeColor, false);
            // Item ids and tag ids are counted together; 3 item ids and 2 tags display "Rules: 5
            // filter patterns".
            int rules = filter.getItemIds().size() + filter.getTagIds().size();
            extractor.text(this.font, "Rules: " + rules + " filter patterns", 16, 59, 0xFFDDDDDD, false);
        }
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor extractor, int mouseX, int mouseY) {
        // The default slot tooltips are requested first, then the socket-specific ones.
        super.extractTooltip(extractor, mouseX, mouseY);
        extractCustomTooltips(extractor, mouseX, mouseY);
    }

    private void extractCustomTooltips(GuiGraphicsExtractor extractor, int mouseX, int mouseY) {
        // The mouse position is made relative to the GUI corner so it can be compared with the
        // same constants used when drawing.
        int relX = mouseX - this.leftPos;
        int relY = mouseY - this.topPos;
        ItemStack slotted = this.menu.getContainer().getItem(0);

        // These bounds are inclusive on both ends, and this tooltip appears only while no card is
        // installed.
        if (slotted.isEmpty() && relX >= 79 && relX <= 97 && relY >= 25 && relY <= 43) {
            List<Component> tooltip = new ArrayList<>();
            tooltip.add(Component.literal("§6Upgrade Card Socket"));
            tooltip.add(Component.literal("§7Accepts:"));
            tooltip.add(Component.literal(" §b• Dimension Blueprint §7(Dimension attunement)"));
            tooltip.add(Component.literal(" §a• Biome Resonance Filter §7(Biome attunement)"));
            tooltip.add(Component.literal(" §d• Nullification Filter §7(Item/block voiding)"));
            extractor.setComponentTooltipForNextFrame(this.font, tooltip, mouseX, mouseY);
            return;
        }

        // This tooltip needs a card present. An item that matches none of the three types leaves
        // the list empty.
        if (relX >= 12 && relX <= 164 && relY >= 46 && relY <= 70 && !slotted.isEmpty()) {
            List<Component> tooltip = new ArrayList<>();
            if (slotted.getItem() instanceof DimensionBlueprintItem) {
                ResourceKey<Level> dim = DimensionBlueprintItem.getAttunedDimension(slotted);
                tooltip.add(Component.literal("§bDimension Blueprint Active"));
                tooltip.add(Component.literal("§7Forces the connected quarry to target:"));
                // When unattuned, the §c after §e makes "Unattuned" render red instead of yellow.
                tooltip.add(Component.literal(" §e" + (dim != null ? dim.identifier().toString() : "§cUnattuned")));
            } else if (slotted.getItem() instanceof BiomeResonanceFilterItem) {
                ResourceKey<Biome> biome = BiomeResonanceFilterItem.getAttunedBiome(slotted);
                tooltip.add(Component.literal("§aBiome Resonance Filter Active"));
                tooltip.add(Component.literal("§7Forces the connected quarry to target biome:"));
                tooltip.add(Component.literal(" §e" + (biome != null ? biome.identifier().toString() : "§cUnattuned")));
            } else if (slotted.getItem() instanceof NullificationFilterItem) {
                NullificationFilter filter = NullificationFilterItem.getFilter(slotted);
                tooltip.add(Component.literal("§dNullification Filter Active"));
                // Whitelist and blacklist each get their own colour code and a short explanation
                // of what they keep or void.
                tooltip.add(Component.literal("§7Mode: §f" + (filter.isWhitelist() ? "§aWhitelist (Keep only matched)" : "§cBlacklist (Void matched)")));
                tooltip.add(Component.literal("§7Active Rules: §e" + (filter.getItemIds().size() + filter.getTagIds().size())));
                tooltip.add(Component.literal("§8(Configure in hand by right-clicking the filter)"));
            }
            // This is requested for the next frame, so it must be called again on every frame
            // while hovering.
            extractor.setComponentTooltipForNextFrame(this.font, tooltip, mouseX, mouseY);
        }
    }
}
