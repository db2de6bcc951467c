/*
 * Plain stand-in for Architectury API's RegistrySupplier: the entry a deferred register made, once
 * its register() has run.
 */
package dev.architectury.registry.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

public final class RegistrySupplier<T> implements Supplier<T> {
    private final Registry<? super T> registry;
    private final Identifier id;
    private T value;

    RegistrySupplier(Registry<? super T> registry, Identifier id) {
        this.registry = registry;
        this.id = id;
    }

    void bind(T value) {
        this.value = value;
    }

    public Identifier getId() {
        return id;
    }

    public Registry<? super T> getRegistry() {
        return registry;
    }

    public boolean isPresent() {
        return value != null;
    }

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Registry object not present: " + id);
        return value;
    }
}
