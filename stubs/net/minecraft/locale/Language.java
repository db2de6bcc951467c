/*
 * Plain stand-in for Minecraft 26.1's Language: English strings from the en_us.json files on the
 * class path. A mod's file is loaded the first time a key naming its namespace is looked up; a key
 * that no file holds is shown as itself, as Minecraft does.
 */
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> strings = new ConcurrentHashMap<>();
    private final Set<String> loadedNamespaces = new HashSet<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    public String getOrDefault(String key) {
        for (String part : key.split("\\.")) {
            load(part);
        }
        return strings.getOrDefault(key, key);
    }

    private synchronized void load(String namespace) {
        if (!loadedNamespaces.add(namespace)) return;
        try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            json.entrySet().forEach(entry -> strings.put(entry.getKey(), entry.getValue().getAsString()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
