/*
 * Plain stand-in for Architectury API's ExtendedMenuProvider: a menu provider that also sends extra
 * data to the client menu.
 */
package dev.architectury.registry.menu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.MenuProvider;

public interface ExtendedMenuProvider extends MenuProvider {
    void saveExtraData(FriendlyByteBuf buf);
}
