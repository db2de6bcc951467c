/*
 * Plain stand-in for Minecraft 26.1's MouseButtonEvent: a click at GUI coordinates (button 0 left,
 * 1 right; modifier bit 1 is shift).
 */
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button, int modifiers) {
    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }
}
