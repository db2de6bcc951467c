/*
 * Draws the quarry's container panel from one 256x256 texture and shows machine state read from
 * the menu's getters each frame: an energy bar, a coloured status word, the current chunk,
 * progress, mining Y and a seed hint. Tooltips appear for empty storage slots, the energy bar and
 * the info display, with hover regions measured from the panel's top-left corner. A left click on
 * the display's bottom strip copies the quarry seed to the clipboard. The status, chunk and seed
 * regions overlap on purpose, so label positions, hover bounds and the click area must be kept in
 * step.
 */
package online.cyvaria.dimensionalquarry.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

import online.cyvaria.dimensionalquarry.menu.DimensionalQuarryMenu;

public class DimensionalQuarryScreen extends AbstractContainerScreen<DimensionalQuarryMenu> {
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("dimensionalquarry", "textures/gui/container/dimensional_quarry.png");

    public DimensionalQuarryScreen(DimensionalQuarryMenu menu, Inventory playerInventory, Component title) {
        // 176x166 becomes imageWidth/imageHeight, which sets the size of the background blit and
        // the leftPos/topPos origin that every hover and click offset below is measured from.
        super(menu, playerInventory, title, 176, 166);
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = 72;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The base background is drawn first so the panel blit lands on top of it.
        super.extractBackground(guiGraphics, mouseX, mouseY, partialTick);

        // Draw regular background with an explicit 256x256 texture size
        guiGraphics.blit(
            RenderPipelines.GUI_TEXTURED,
            TEXTURE,
            this.leftPos,
            this.topPos,
            0.0F,
            0.0F,
            this.imageWidth,
            this.imageHeight,
            256,
            256
        );

        // Dynamically fill the energy meter
        int u = 176;
        // Creative mode keeps this full height and switches to the texture column at u=188, so its
        // bar always shows completely full.
        int fillHeight = 48;
        if (this.menu.isCreative()) {
            u = 188;
        } else {
            long energy = this.menu.getEnergyStored();
            long maxEnergy = this.menu.getMaxEnergyStored();
            if (maxEnergy > 0) {
                // For example, 30,000 of 100,000 FE gives 0.3 * 48 = 14.4, which rounds to 14
                // pixels. The clamp keeps the bar between 0 and 48 even if stored energy is above
                // the maximum or negative.
                fillHeight = (int) Math.min(48, Math.max(0, Math.round((double) energy / maxEnergy * 48)));
            } else {
                fillHeight = 0;
            }
        }

        // A zero height skips the blit entirely.
        if (fillHeight > 0) {
            // The bar fills upward. Both the destination y and the source v shift by the empty
            // part, so with 14 pixels, yOffset is 34 and texture rows 34 to 47 are drawn at panel
            // y 55 to 68.
            int yOffset = 48 - fillHeight;
            guiGraphics.blit(
                RenderPipelines.GUI_TEXTURED,
                TEXTURE,
                this.leftPos + 11,
                this.topPos + 21 + yOffset,
                u,
                yOffset,
                12,
                fillHeight,
                256,
                256
            );
        }
    }

    protected void extractLabels(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        // Draw titles and inventory elements
        guiGraphics.text(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFF404040, false);
        guiGraphics.text(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0xFF404040, false);

        // Draw compact text coordinates and status over the background dark region (starting at x=29)
        String statusText;
        int statusColor;
        // Any id outside 1 to 5 shows as Idle. The tooltip switch in extractCustomTooltips uses
        // the same ids and must stay in step.
        switch (this.menu.getStatusId()) {
            case 1 -> {
                statusText = "● Mining";
                statusColor = 0xFF55FF55;
            }
            case 2 -> {
                statusText = "✕ No Pwr";
                statusColor = 0xFFFF5555;
            }
            case 3 -> {
                statusText = "● Full";
                statusColor = 0xFFFFFF55;
            }
            case 4 -> {
                statusText = "◌ Gen...";
                statusColor = 0xFF55FFFF;
            }
            case 5 -> {
                statusText = "✕ Conflict";
                statusColor = 0xFFFF5555;
            }
            default -> {
                statusText = "● Idle";
                statusColor = 0xFFAAAAAA;
            }
        }
        // The info lines sit at x=29, spaced 9 pixels apart from y=22 to y=58, inside the display
        // hover region from x 27 to 74.
        guiGraphics.text(this.font, statusText, 29, 22, statusColor, false);

        String chunkText = String.format("[%d,%d]", this.menu.getCurrentChunkX(), this.menu.getCurrentChunkZ());
        guiGraphics.text(this.font, chunkText, 29, 31, 0xFF55FFFF, false);

        // "%%" prints a literal percent sign.
        String progressText = String.format(Locale.ROOT, "P: %d%%", this.menu.getChunkProgressPercentage());
        guiGraphics.text(this.font, progressText, 29, 40, 0xFF55FF55, false);

        String yText = "Y: " + this.menu.getMineY();
        guiGraphics.text(this.font, yText, 29, 49, 0xFFFFFFFF, false);

        // Draw the purple "[Seed]" hint
        String seedText = "[Seed]";
        int seedColor = 0xFFDDA0DD; // Plum / Light Purple
        // At y=58 this hint falls within the relY >= 57 band that both the seed tooltip and the
        // copy click use.
        guiGraphics.text(this.font, seedText, 29, 58, seedColor, false);
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        super.extractTooltip(guiGraphics, mouseX, mouseY);
        // Custom tooltips are set after the base slot tooltips.
        extractCustomTooltips(guiGraphics, mouseX, mouseY);
    }

    private void extractCustomTooltips(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        // Draw tooltip for storage slots
        if (this.hoveredSlot != null && this.hoveredSlot.container == this.menu.getContainer() && !this.hoveredSlot.hasItem()) {
            guiGraphics.setTooltipForNextFrame(this.font, Component.translatable("gui.dimensionalquarry.storage"), mouseX, mouseY);
            return;
        }

        int relX = mouseX - this.leftPos;
        int relY = mouseY - this.topPos;

        // Check energy meter bounds (10, 20 to 23, 69)
        if (relX >= 10 && relX <= 23 && relY >= 20 && relY <= 69) {
            List<Component> tooltip = new ArrayList<>();
            if (this.menu.isCreative()) {
                tooltip.add(Component.translatable("gui.dimensionalquarry.energy.creative.header"));
                tooltip.add(Component.translatable("gui.dimensionalquarry.energy.creative"));
                tooltip.add(Component.translatable("gui.dimensionalquarry.cost.creative"));
            } else {
                long energy = this.menu.getEnergyStored();
                long maxEnergy = this.menu.getMaxEnergyStored();
                // A zero maximum gives 0% and avoids dividing by zero. For example, 30,000 of
                // 100,000 gives 30.0%.
                double pct = maxEnergy > 0 ? (double) energy / maxEnergy * 100.0 : 0.0;
                tooltip.add(Component.translatable("gui.dimensionalquarry.energy.header"));
                // The § codes are Minecraft formatting codes. "%," with Locale.ROOT groups digits
                // with commas, so 1000000 prints as 1,000,000.
                tooltip.add(Component.literal(String.format(Locale.ROOT, "§eStored: §f%,d / %,d FE (%.1f%%)", energy, maxEnergy, pct)));
                tooltip.add(Component.literal(String.format(Locale.ROOT, "§7Cost: %,d FE/t", this.menu.getEnergyCostPerTick())));
            }
            guiGraphics.setComponentTooltipForNextFrame(this.font, tooltip, mouseX, mouseY);
            return;
        }

        // Check display bar hover bounds (27, 20 to 74, 69)
        if (relX >= 27 && relX <= 74 && relY >= 20 && relY <= 69) {
            List<Component> tooltip = new ArrayList<>();
            // The bottom strip at relY 57 to 69 shows the seed tooltip, and the same area is the
            // copy-click zone in mouseClicked. Rows above it show the full status breakdown.
            if (relY >= 57) {
                tooltip.add(Component.literal("§dQuarry WorldGen Seed:"));
                tooltip.add(Component.literal("§f" + this.menu.getQuarrySeed()));
                tooltip.add(Component.translatable("gui.dimensionalquarry.seed_hint"));
            } else {
                String statusDesc = switch (this.menu.getStatusId()) {
                    case 1 -> "§aQuarry is actively mining blocks.";
                    case 2 -> "§cPaused: Insufficient energy.";
                    case 3 -> "§ePaused: Storage is full (nowhere to put items).";
                    case 4 -> "§bGenerating virtual chunk asynchronously...";
                    case 5 -> "§cError: Conflicting upgrades detected!";
                    default -> "§7Idle";
                };
                tooltip.add(Component.literal("§bStatus: " + statusDesc));
                tooltip.add(Component.literal(String.format(Locale.ROOT, "§7Current Chunk: §f[%d, %d]", this.menu.getCurrentChunkX(), this.menu.getCurrentChunkZ())));
                tooltip.add(Component.literal(String.format(Locale.ROOT, "§7Chunk Progress: §a%d%% §7(%,d blocks mined)", this.menu.getChunkProgressPercentage(), this.menu.getBlocksMinedInChunk())));
                tooltip.add(Component.literal("§7Mining Height: §fY = " + this.menu.getMineY()));
                tooltip.add(Component.literal(String.format(Locale.ROOT, "§7Mining Speed: §f%.1f blocks/s", this.menu.getMiningSpeed())));
                if (this.menu.isCreative()) {
                    tooltip.add(Component.literal("§7Energy Cost: §a0 FE (Creative)"));
                } else {
                    tooltip.add(Component.literal(String.format(Locale.ROOT, "§7Energy Cost: §f%,d FE/t", this.menu.getEnergyCostPerTick())));
                }
                tooltip.add(Component.literal("§7Quarry Seed: §6" + this.menu.getQuarrySeed()));
            }
            guiGraphics.setComponentTooltipForNextFrame(this.font, tooltip, mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == 0) {
            // Event coordinates are doubles. The int cast truncates toward zero, so the inclusive
            // bounds apply to whole pixels.
            int relX = (int) (event.x() - this.leftPos);
            int relY = (int) (event.y() - this.topPos);
            // "[Seed]" clickable area
            if (relX >= 27 && relX <= 74 && relY >= 57 && relY <= 69 && this.minecraft != null) {
                this.minecraft.keyboardHandler.setClipboard(String.valueOf(this.menu.getQuarrySeed()));
                if (this.minecraft.player != null) {
                    this.minecraft.player.sendOverlayMessage(Component.translatable("gui.dimensionalquarry.seed_copied"));
                }
                // Returning true consumes the click, so super never handles it as a slot
                // interaction.
                return true;
            }
        }
        // Other buttons, clicks outside the strip, and clicks when minecraft is null all go to the
        // normal container handling.
        return super.mouseClicked(event, doubleClick);
    }


}
