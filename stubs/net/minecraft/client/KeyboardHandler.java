/*
 * Plain stand-in for Minecraft 26.1's KeyboardHandler, as far as the clipboard goes.
 */
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";

    public String getClipboard() {
        return clipboard;
    }

    public void setClipboard(String text) {
        this.clipboard = text;
    }
}
