// Stand-in for Minecraft's Language (host engine, not on Maven Central): en_us.json files of every namespace on the class path.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static Language instance;
    private final Map<String, String> entries;

    private Language(Map<String, String> entries) { this.entries = entries; }

    /** Loads the en_us.json language file of every namespace under assets on the class path. */
    public static synchronized Language getInstance() {
        if (instance == null) {
            Map<String, String> entries = new HashMap<>();
            // This reads the en_us.json of every namespace; Minecraft's default instance loads
            // only its own file.
            for (String namespace : net.minecraft.server.packs.resources.ResourceManager.namespaces("assets")) {
                var url = Language.class.getClassLoader().getResource("assets/" + namespace + "/lang/en_us.json");
                if (url == null) continue;
                try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                            .forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot read " + url, e);
                }
            }
            instance = new Language(entries);
        }
        return instance;
    }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }
    public boolean has(String key) { return entries.containsKey(key); }
}
