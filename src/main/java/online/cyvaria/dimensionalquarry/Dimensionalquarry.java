/*
 * Holds the mod id string and a single init entry point. init runs registry setup for blocks,
 * block entities and menus, then networking setup, always in that order.
 */
package online.cyvaria.dimensionalquarry;

import online.cyvaria.dimensionalquarry.network.ModNetworking;
import online.cyvaria.dimensionalquarry.registry.ModBlockEntities;
import online.cyvaria.dimensionalquarry.registry.ModBlocks;
import online.cyvaria.dimensionalquarry.registry.ModMenus;

public final class Dimensionalquarry {
    public static final String MOD_ID = "dimensionalquarry";

    public static void init() {
        ModBlocks.init();
        ModBlockEntities.init();
        ModMenus.init();
        ModNetworking.init();
    }
}
