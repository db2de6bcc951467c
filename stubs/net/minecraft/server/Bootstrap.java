/*
 * Plain stand-in for Minecraft 26.1's Bootstrap: fills the static registries with the vanilla
 * content once, before any mod is loaded.
 */
package net.minecraft.server;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        Items.AIR.asItem();
        CreativeModeTabs.bootstrap();
    }
}
