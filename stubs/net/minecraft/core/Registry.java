// Stand-in for Minecraft's Registry (host engine, not on Maven Central): plain behaviour.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** An id-to-value map; tags are read on first use from data/<ns>/tags/<registry>/<path>.json. */
public class Registry<T> implements HolderLookup<T>, Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    /**
     * Tags load lazily here: on first lookup every classpath file for the tag is merged and
     * cached, whereas Minecraft binds tags to the registry when data loads.
     */
    private final Map<Identifier, Set<Identifier>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public Holder.Reference<T> register(Identifier id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key);
        Holder.Reference<T> holder = new Holder.Reference<>(this, ResourceKey.create(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        return holder;
    }

    public T getValue(Identifier id) {
        Holder.Reference<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    public boolean containsKey(Identifier id) { return byId.containsKey(id); }
    public Identifier getKey(T value) { Holder.Reference<T> h = byValue.get(value); return h == null ? null : h.key().identifier(); }
    public Optional<Holder.Reference<T>> getHolder(T value) { return Optional.ofNullable(byValue.get(value)); }
    @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return Optional.ofNullable(byId.get(k.identifier())); }
    public Set<Identifier> keySet() { return byId.keySet(); }
    public Stream<T> stream() { return byId.values().stream().map(Holder.Reference::value); }
    @Override public Iterator<T> iterator() { return stream().iterator(); }

    /** Whether the entry is listed in the tag (entries "#other" include another tag). */
    public boolean isInTag(TagKey<T> tag, Identifier id) {
        return tagEntries(tag.location(), new HashSet<>()).contains(id);
    }

    private Set<Identifier> tagEntries(Identifier tag, Set<Identifier> visiting) {
        Set<Identifier> cached = tags.get(tag);
        if (cached != null || !visiting.add(tag)) return cached == null ? Set.of() : cached;
        Set<Identifier> entries = new HashSet<>();
        String path = "data/" + tag.namespace() + "/tags/" + key.identifier().path() + "/" + tag.path() + ".json";
        try {
            var urls = Registry.class.getClassLoader().getResources(path);
            while (urls.hasMoreElements())
                try (var reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    for (JsonElement value : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                        // Object entries count by their id alone, with no "required" check, and a
                        // file's "replace" flag is ignored, both unlike Minecraft.
                        String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                        if (entry.startsWith("#")) entries.addAll(tagEntries(Identifier.parse(entry.substring(1)), visiting));
                        else entries.add(Identifier.parse(entry));
                    }
                }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read tag " + tag, e);
        }
        tags.put(tag, entries);
        return entries;
    }
}
