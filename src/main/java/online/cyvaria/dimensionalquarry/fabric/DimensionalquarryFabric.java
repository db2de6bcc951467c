/*
 * Fabric entry point that runs the shared mod initialization when the loader starts.
 */
package online.cyvaria.dimensionalquarry.fabric;

import net.fabricmc.api.ModInitializer;

import online.cyvaria.dimensionalquarry.Dimensionalquarry;

public final class DimensionalquarryFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        Dimensionalquarry.init();
    }
}
