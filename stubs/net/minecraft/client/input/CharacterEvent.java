/*
 * Plain stand-in for Minecraft 26.1's CharacterEvent: a typed character.
 */
package net.minecraft.client.input;

public record CharacterEvent(int codepoint) {
    public String codepointAsString() {
        return Character.toString(codepoint);
    }
}
