/*
 * Plain stand-in for Minecraft 26.1's GuiGraphicsExtractor: paints a GUI frame with java.awt onto an
 * image that can be saved as PNG, and keeps every text it drew (tooltips included) for inspection.
 * Textures come from the class path; one that is missing is an error.
 */
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class GuiGraphicsExtractor {
    private static final Map<Identifier, BufferedImage> TEXTURES = new HashMap<>();

    private final BufferedImage image;
    private final Graphics2D graphics;
    private final List<DrawnText> texts = new ArrayList<>();
    private int offsetX;
    private int offsetY;
    @Nullable
    private List<Component> tooltip;
    private int tooltipX;
    private int tooltipY;

    public GuiGraphicsExtractor(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.graphics = image.createGraphics();
        graphics.setComposite(AlphaComposite.SrcOver);
        graphics.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9));
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    public BufferedImage image() {
        return image;
    }

    public List<DrawnText> texts() {
        return texts;
    }

    /** Moves the origin of everything drawn after, as a pose translation does. */
    public void translate(int dx, int dy) {
        offsetX += dx;
        offsetY += dy;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(offsetX + Math.min(x1, x2), offsetY + Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void outline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        drawRun(text, x, y, color);
        texts.add(new DrawnText(Font.stripFormatting(text), offsetX + x, offsetY + y, color));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        int[] cursor = {x};
        text.visit(null, (runColor, run) -> cursor[0] = drawRun(run, cursor[0], y, runColor == null ? color : 0xFF000000 | runColor));
        texts.add(new DrawnText(Font.stripFormatting(text.getString()), offsetX + x, offsetY + y, color));
    }

    /** Draws text whose '§' codes change the colour; returns the x after it. Alpha 0 draws nothing. */
    private int drawRun(String text, int x, int y, int color) {
        int current = color;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '§' && i + 1 < text.length()) {
                ChatFormatting format = ChatFormatting.getByCode(text.charAt(++i));
                if (format == ChatFormatting.RESET) current = color;
                else if (format != null && format.isColor()) current = 0xFF000000 | format.getColor();
                continue;
            }
            if ((current >>> 24) != 0) {
                graphics.setColor(new Color(current, true));
                graphics.drawString(String.valueOf(c), offsetX + x, offsetY + y + 8);
            }
            x += Font.GLYPH_WIDTH;
        }
        return x;
    }

    /** Copies the region u, v, width, height of a texture of the given size to x, y. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        BufferedImage source = texture(texture);
        double sx = (double) source.getWidth() / textureWidth;
        double sy = (double) source.getHeight() / textureHeight;
        graphics.drawImage(source, offsetX + x, offsetY + y, offsetX + x + width, offsetY + y + height,
                (int) (u * sx), (int) (v * sy), (int) ((u + width) * sx), (int) ((v + height) * sy), null);
    }

    private static synchronized BufferedImage texture(Identifier id) {
        return TEXTURES.computeIfAbsent(id, key -> {
            String path = "/assets/" + key.getNamespace() + "/" + key.getPath();
            try (InputStream in = GuiGraphicsExtractor.class.getResourceAsStream(path)) {
                if (in == null) throw new IllegalStateException("Missing texture " + key + " (" + path + ")");
                return ImageIO.read(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** An item is shown as a 16x16 square whose colour comes from the item's id. */
    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        fill(x, y, x + 16, y + 16, 0xFF000000 | stack.getItem().toString().hashCode() & 0xFFFFFF);
        outline(x, y, 16, 16, 0xFF202020);
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        setComponentTooltipForNextFrame(font, List.of(text), x, y);
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        this.tooltip = List.copyOf(lines);
        this.tooltipX = x;
        this.tooltipY = y;
    }

    /** Draws the tooltip set during the frame, above everything else, beside the mouse. */
    public void renderDeferredTooltip(Font font) {
        if (tooltip == null) return;
        int width = tooltip.stream().mapToInt(font::width).max().orElse(0) + 6;
        int height = tooltip.size() * (font.lineHeight + 1) + 4;
        int x = Math.min(tooltipX + 12, image.getWidth() - width - offsetX);
        int y = Math.max(0, tooltipY - 12);
        fill(x, y, x + width, y + height, 0xF0100010);
        outline(x, y, width, height, 0xFF5000FF);
        for (int line = 0; line < tooltip.size(); line++) {
            text(font, tooltip.get(line), x + 3, y + 3 + line * (font.lineHeight + 1), 0xFFFFFFFF, true);
        }
        tooltip = null;
    }

    /** A text drawn in the frame, at screen coordinates, without its formatting codes. */
    public record DrawnText(String text, int x, int y, int color) {
    }
}
