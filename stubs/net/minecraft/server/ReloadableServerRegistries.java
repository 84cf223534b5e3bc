// Stand-in for Minecraft's ReloadableServerRegistries (host engine, not on Maven Central): loot tables read when first asked for.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    public static final class Holder {
        private final ResourceManager resources;
        private final Map<ResourceKey<LootTable>, LootTable> lootTables = new HashMap<>();

        public Holder(ResourceManager resources) { this.resources = resources; }

        /** data/<ns>/loot_table/<path>.json; a missing table is empty. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.computeIfAbsent(key, k -> LootTable.read(resources,
                    k.identifier().withPath("loot_table/" + k.identifier().path() + ".json")));
        }
    }

    private ReloadableServerRegistries() {}
}
