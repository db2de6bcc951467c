/*
 * Plain stand-in for Minecraft 26.1's KeyEvent: a key press, by GLFW key code.
 */
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_ENTER = 257;
    public static final int KEY_BACKSPACE = 259;

    public boolean isEscape() {
        return key == KEY_ESCAPE;
    }
}
