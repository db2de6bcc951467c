/*
 * Plain stand-in for Minecraft 26.1's EditBox: a one-line text field (at most 32 characters) that
 * types at its end, deletes with backspace, and tells its responder of every change.
 */
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private static final int MAX_LENGTH = 32;

    private final Font font;
    private String value = "";
    @Nullable
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        String limited = text.length() > MAX_LENGTH ? text.substring(0, MAX_LENGTH) : text;
        if (limited.equals(value)) return;
        value = limited;
        if (responder != null) responder.accept(value);
    }

    /**
     * Empty here, so a click does nothing more than take the focus; Minecraft's EditBox also moves
     * its cursor to the clicked position.
     */
    @Override
    protected void onClick(MouseButtonEvent event) {
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only backspace is handled here, and it always deletes from the end of the text;
        // Minecraft's EditBox also handles delete, the arrow keys and selection shortcuts, and it
        // edits at its cursor.
        if (!isFocused() || event.key() != KeyEvent.KEY_BACKSPACE) return false;
        if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isFocused() || Character.isISOControl(event.codepoint())) return false;
        setValue(value + event.codepointAsString());
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        graphics.outline(x, y, width, height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        if (value.isEmpty() && !isFocused()) {
            graphics.text(font, getMessage(), x + 4, y + (height - 8) / 2, 0xFF707070, false);
        } else {
            graphics.text(font, font.plainSubstrByWidth(value, width - 8) + (isFocused() ? "_" : ""), x + 4, y + (height - 8) / 2, 0xFFE0E0E0, false);
        }
    }
}
