/*
 * Client screen for the chunk quarry menu. It draws a hand-filled info panel over the bottom half
 * of the container texture, which holds the player inventory. The panel shows an energy bar, a 2x9
 * slot frame, a status line and the current chunk. All displayed values are read from the menu on
 * every frame. A button toggles filler voiding: it updates the menu locally and sends the new
 * state to the server. Left-clicking the energy bar copies the quarry seed to the clipboard, and
 * hovering over the bar or the button shows a tooltip.
 */
package online.cyvaria.dimensionalquarry.client.screen;

import dev.architectury.networking.NetworkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

import online.cyvaria.dimensionalquarry.menu.DimensionalChunkQuarryMenu;
import online.cyvaria.dimensionalquarry.network.ChunkQuarryVoidTogglePayload;

public class DimensionalChunkQuarryScreen extends AbstractContainerScreen<DimensionalChunkQuarryMenu> {

	private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("dimensionalquarry", "textures/gui/container/dimensional_quarry.png");

	private Button voidToggleButton;

	/**
	 * The 176x166 panel size matches the vanilla container layout. The inventory label sits at y
	 * 74, just below the 74-pixel info panel drawn in extractBackground.
	 */
	public DimensionalChunkQuarryScreen(DimensionalChunkQuarryMenu menu, Inventory playerInventory, Component title) {
		super(menu, playerInventory, title, 176, 166);
		this.titleLabelX = 8;
		this.titleLabelY = 6;
		this.inventoryLabelX = 8;
		this.inventoryLabelY = 74;
	}

	@Override
	protected void init() {
		super.init();

		// The click handler first flips the menu's local flag, so the menu reads the new value at
		// once. It then sends the same state to the server with the block position, and finally
		// relabels the button. The bounds 110..168 by 17..34 are reused by the void tooltip hit
		// test.
		this.voidToggleButton = Button.builder(getVoidButtonText(menu.isVoidFiller()), btn -> {
			boolean newState = !menu.isVoidFiller();
			this.menu.setVoidFillerLocal(newState);
			NetworkManager.sendToServer(new ChunkQuarryVoidTogglePayload(menu.getBlockPos(), newState));
			btn.setMessage(getVoidButtonText(newState));
		}).bounds(leftPos + 110, topPos + 17, 58, 17).build();
		addRenderableWidget(voidToggleButton);
	}

	private Component getVoidButtonText(boolean voidFiller) {
		if (voidFiller) {
			return Component.literal("Void: ON").withStyle(ChatFormatting.GREEN);
		}
		return Component.literal("Void: OFF").withStyle(ChatFormatting.RED);
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractBackground(graphics, mouseX, mouseY, partialTick);

		int x = leftPos;
		int y = topPos;

		// Player inventory part from the texture
		graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x, y + 72, 0.0F, 72.0F, imageWidth, 94, 256, 256);

		// Info panel background
		graphics.fill(x, y, x + imageWidth, y + 74, 0xFFC6C6C6);
		// The panel fill runs after the texture blit, so it covers the two texture rows at y 72
		// and 73. The outline then frames the same 74-pixel area.
		graphics.outline(x, y, imageWidth, 74, 0xFF373737);

		// ---- Energy bar ----
		graphics.fill(x + 7, y + 15, x + 169, y + 16, 0xFF8B8B8B);
		graphics.fill(x + 7, y + 17, x + 107, y + 34, 0xFF2A2A2E);
		graphics.outline(x + 7, y + 17, 100, 17, 0xFF4A4A52);

		// The filled width scales the energy ratio to 96 pixels. For example, 2,500,000 of
		// 10,000,000 gives a ratio of 0.25, so 24 pixels are filled. The clamp keeps values above
		// the maximum within the bar. When the maximum is 0, the division is skipped and the bar
		// stays empty.
		long energy = menu.getEnergyStored();
		long maxEnergy = menu.getMaxEnergyStored();
		int barWidth = 96;
		int filledWidth = 0;
		if (maxEnergy > 0) {
			double ratio = (double) energy / maxEnergy;
			filledWidth = Math.clamp(Math.round(ratio * barWidth), 0, barWidth);
		}
		// This dark track is always drawn across the full width. The red fill and its one-pixel
		// light top line are drawn over it only when at least one pixel is filled.
		graphics.fill(x + 9, y + 28, x + 9 + barWidth, y + 32, 0xFF141416);
		if (filledWidth > 0) {
			graphics.fill(x + 9, y + 28, x + 9 + filledWidth, y + 32, 0xFFFF3333);
			graphics.fill(x + 9, y + 28, x + 9 + filledWidth, y + 29, 0xFFFFAAAA);
		}

		// ---- Slot grid ----
		for (int row = 0; row < 2; ++row) {
			for (int col = 0; col < 9; ++col) {
				int slotX = x + 7 + col * 18;
				int slotY = y + 37 + row * 18;
				graphics.fill(slotX, slotY, slotX + 18, slotY + 18, 0xFF373737);
				graphics.fill(slotX + 1, slotY + 1, slotX + 17, slotY + 17, 0xFF8B8B8B);
			}
		}
	}

	protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		// Title
		graphics.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
		// Player inventory header
		graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);

		// Status dot + text on the status row
		int statusId = menu.getStatusId();
		String statusText;
		int statusColor;
		// Status ids 1 to 5 map to fixed labels and colours. Any other id, including 0, shows
		// Idle. getStatusDescription uses the same ids.
		switch (statusId) {
			case 1: statusText = "\u25cf Mining"; statusColor = 0xFF55FF55; break;
			case 2: statusText = "\u2715 No Pwr"; statusColor = 0xFFFF5555; break;
			case 3: statusText = "\u25cf Full"; statusColor = 0xFFFFFF55; break;
			case 4: statusText = "\u25cc Gen..."; statusColor = 0xFF55FFFF; break;
			case 5: statusText = "\u2715 Conflict"; statusColor = 0xFFFF5555; break;
			default: statusText = "\u25cf Idle"; statusColor = 0xFFAAAAAA; break;
		}
		graphics.text(font, statusText, 10, 19, statusColor, false);

		// Current chunk position
		String chunkText = String.format("[%d,%d]", menu.getCurrentChunkX(), menu.getCurrentChunkZ());
		graphics.text(font, chunkText, 62, 19, 0xFF55FFFF, false);
	}

	@Override
	protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		super.extractTooltip(graphics, mouseX, mouseY);
		extractCustomTooltips(graphics, mouseX, mouseY);
	}

	private void extractCustomTooltips(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		// Converts the mouse position to panel-relative coordinates so it can be checked against
		// the same offsets used for drawing.
		int relX = mouseX - leftPos;
		int relY = mouseY - topPos;

		// Energy bar tooltip
		if (relX >= 8 && relX <= 108 && relY >= 17 && relY <= 34) {
			List<Component> tooltip = new ArrayList<>();
			long energy = menu.getEnergyStored();
			long maxEnergy = menu.getMaxEnergyStored();
			// The percentage falls back to 0 when the maximum is 0, which avoids a division by
			// zero. For example, 2,500,000 of 10,000,000 shows 25.0%.
			double pct = maxEnergy > 0 ? (double) energy / maxEnergy * 100 : 0;
			tooltip.add(Component.literal("\u00A76Dimensional Power Buffer"));
			// Locale.ROOT keeps the %,d grouping separator as a comma and the decimal point as a
			// dot, whatever the client's locale is.
			tooltip.add(Component.literal(String.format(Locale.ROOT, "\u00A7eStored: \u00A7f%,d / %,d FE \u00A77(%.1f%%)", energy, maxEnergy, pct)));
			tooltip.add(Component.literal(String.format(Locale.ROOT, "\u00A77Draw: \u00A7c%,d FE/t", menu.getEnergyCostPerTick())));
			tooltip.add(Component.literal(String.format(Locale.ROOT, "\u00A77Status: \u00A7f%s", getStatusDescription())));
			tooltip.add(Component.literal(String.format(Locale.ROOT, "\u00A77Speed: \u00A7b%.1f chunks/s", menu.getMiningSpeed())));
			tooltip.add(Component.literal(String.format(Locale.ROOT, "\u00A77Total Mined: \u00A7a%,d chunks", menu.getTotalChunksMined())));
			tooltip.add(Component.literal(String.format(Locale.ROOT, "\u00A77Seed: \u00A76%d \u00A78(click to copy)", menu.getQuarrySeed())));
			graphics.setComponentTooltipForNextFrame(font, tooltip, mouseX, mouseY);
			return;
		}

		// Void toggle tooltip
		if (relX >= 110 && relX <= 168 && relY >= 17 && relY <= 34) {
			List<Component> tooltip = new ArrayList<>();
			tooltip.add(Component.literal("\u00A76Common Filler Voiding"));
			if (menu.isVoidFiller()) {
				tooltip.add(Component.literal("\u00A7aEnabled: \u00A77Automatically voids common terrain blocks"));
				tooltip.add(Component.literal("\u00A78(Stone, Deepslate, Dirt, Netherrack, Tuff, Basalt, etc.)"));
				tooltip.add(Component.literal("\u00A77Only ores, gems, and valuable items are kept."));
			} else {
				tooltip.add(Component.literal("\u00A7cDisabled: \u00A77All mined blocks (including stone/dirt)"));
				tooltip.add(Component.literal("\u00A77will be collected into inventory."));
			}
			graphics.setComponentTooltipForNextFrame(font, tooltip, mouseX, mouseY);
		}
	}

	private String getStatusDescription() {
		return switch (menu.getStatusId()) {
			case 1 -> "Excavating chunk";
			case 2 -> "Insufficient power (requires >= 5M FE/t)";
			case 3 -> "Destination full (outputs blocked)";
			case 4 -> "Generating virtual chunk";
			case 5 -> "Upgrade conflict";
			default -> "Idle";
		};
	}

	/**
	 * Only a left click (button 0) in the energy bar area copies the seed. Returning true there
	 * keeps the click from also reaching the parent handler. Any other click is passed on to the
	 * parent.
	 */
	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		if (event.button() == 0) {
			int relX = (int) (event.x() - leftPos);
			int relY = (int) (event.y() - topPos);
			// The seed is copied as its decimal string. The overlay confirmation is skipped when
			// there is no player.
			if (relX >= 8 && relX <= 108 && relY >= 17 && relY <= 34 && this.minecraft != null) {
				this.minecraft.keyboardHandler.setClipboard(String.valueOf(menu.getQuarrySeed()));
				if (this.minecraft.player != null) {
					this.minecraft.player.sendOverlayMessage(Component.translatable("gui.dimensionalquarry.seed_copied"));
				}
				return true;
			}
		}
		return super.mouseClicked(event, doubleClick);
	}
}
