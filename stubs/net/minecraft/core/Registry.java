/*
 * Plain stand-in for Minecraft 26.1's Registry: values by identifier, their holders and their tags.
 */
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.register(key, value);
        return value;
    }

    public synchronized Holder.Reference<T> register(ResourceKey<T> valueKey, T value) {
        // Only the identifier is checked, and the registry never freezes; Minecraft's registry
        // also throws for a value that is already registered under another key, and for any
        // registration after the registry is frozen.
        if (byId.containsKey(valueKey.identifier())) {
            throw new IllegalStateException("Duplicate registration of " + valueKey);
        }
        Holder.Reference<T> holder = new Holder.Reference<>(valueKey, value);
        byId.put(valueKey.identifier(), holder);
        byValue.put(value, holder);
        return holder;
    }

    /** Puts each value into the tag; the host calls this while it builds its content. */
    @SafeVarargs
    public final void bindTag(TagKey<T> tag, T... values) {
        for (T value : values) {
            byValue.get(value).tags.add(tag);
        }
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Nullable
    public Identifier getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    @Nullable
    public T getValue(Identifier id) {
        Holder.Reference<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    public Optional<Holder.Reference<T>> get(ResourceKey<T> valueKey) {
        return Optional.ofNullable(byId.get(valueKey.identifier()));
    }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> valueKey) {
        return get(valueKey).orElseThrow(() -> new NoSuchElementException("Missing " + valueKey));
    }

    /** The registered holder of the value, or a direct holder when it is not registered. */
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    public Set<Identifier> keySet() {
        return byId.keySet();
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().stream().map(Holder.Reference::value).iterator();
    }
}
