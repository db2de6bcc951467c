/*
 * Plain stand-in for Architectury API's DeferredRegister: collects a mod's entries for one registry
 * and puts them into it, in order, when register() runs.
 */
package dev.architectury.registry.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class DeferredRegister<T> {
    private final String modId;
    private final Registry<T> registry;
    private final List<Runnable> entries = new ArrayList<>();
    private boolean registered;

    private DeferredRegister(String modId, Registry<T> registry) {
        this.modId = modId;
        this.registry = registry;
    }

    public static <T> DeferredRegister<T> create(String modId, ResourceKey<Registry<T>> key) {
        return new DeferredRegister<>(modId, BuiltInRegistries.lookupOrThrow(key));
    }

    /**
     * Entries added after register() has run are kept but never registered, so their get() throws.
     * Architectury registers such late entries at once.
     */
    public <R extends T> RegistrySupplier<R> register(String name, Supplier<? extends R> supplier) {
        Identifier id = Identifier.fromNamespaceAndPath(modId, name);
        RegistrySupplier<R> entry = new RegistrySupplier<>(id);
        entries.add(() -> {
            R value = supplier.get();
            registry.register(ResourceKey.create(registry.key(), id), value);
            entry.bind(value);
        });
        return entry;
    }

    public void register() {
        if (registered) throw new IllegalStateException("Cannot register a deferred register twice: " + registry.key());
        registered = true;
        entries.forEach(Runnable::run);
    }
}
