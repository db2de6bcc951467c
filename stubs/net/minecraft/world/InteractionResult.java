/*
 * Plain stand-in for Minecraft 26.1's InteractionResult: how a use of an item or block ended.
 */
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, SUCCESS_SERVER, CONSUME, FAIL, PASS, TRY_WITH_EMPTY_HAND;
}
