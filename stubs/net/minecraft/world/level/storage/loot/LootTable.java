// Stand-in for Minecraft's LootTable (host engine, not on Maven Central): pools of item entries with counts and random-chance conditions.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonArray());
    private final JsonArray pools;

    private LootTable(JsonArray pools) { this.pools = pools; }

    public static LootTable read(ResourceManager resources, Identifier file) {
        return resources.getResource(file).map(resource -> {
            try (var reader = resource.openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                return new LootTable(json.has("pools") ? json.getAsJsonArray("pools") : new JsonArray());
            } catch (Exception e) {
                throw new IllegalStateException("Bad loot table " + file, e);
            }
        }).orElse(EMPTY);
    }

    /** Each pool that passes its conditions rolls its entries (weighted among those that pass their own). */
    public List<ItemStack> getRandomItems(LootParams params, RandomSource random) {
        List<ItemStack> drops = new ArrayList<>();
        for (JsonElement element : pools) {
            JsonObject pool = element.getAsJsonObject();
            if (!passes(pool, random)) continue;
            // Rolls must be a plain integer here; the game also accepts number providers such as
            // uniform ranges and adds bonus rolls scaled by luck.
            int rolls = pool.has("rolls") ? pool.get("rolls").getAsInt() : 1;
            for (int roll = 0; roll < rolls; roll++) {
                List<JsonObject> entries = new ArrayList<>();
                for (JsonElement entry : pool.getAsJsonArray("entries")) if (passes(entry.getAsJsonObject(), random)) entries.add(entry.getAsJsonObject());
                int total = entries.stream().mapToInt(LootTable::weight).sum();
                if (total <= 0) continue;
                int pick = random.nextInt(total);
                for (JsonObject entry : entries) {
                    if ((pick -= weight(entry)) >= 0) continue;
                    // Only item entries give a stack; a chosen entry of any other type, such as a
                    // tag or nested table, gives nothing here, where the game expands it.
                    if (entry.get("type").getAsString().equals("minecraft:item")) drops.add(stack(entry));
                    break;
                }
            }
        }
        return drops;
    }

    /** Drops the rolled items where the entity stands. */
    public void dropAll(ServerLevel level, Entity entity, DamageSource source) {
        LootParams params = new LootParams.Builder(level).withParameter(LootContextParams.THIS_ENTITY, entity)
                .withParameter(LootContextParams.ORIGIN, entity.position()).withParameter(LootContextParams.DAMAGE_SOURCE, source)
                .create(LootContextParamSets.ENTITY);
        for (ItemStack stack : getRandomItems(params, level.getRandom()))
            level.addFreshEntity(new ItemEntity(level, entity.getX(), entity.getY(), entity.getZ(), stack));
    }

    private static int weight(JsonObject entry) { return entry.has("weight") ? entry.get("weight").getAsInt() : 1; }

    private static boolean passes(JsonObject json, RandomSource random) {
        if (!json.has("conditions")) return true;
        for (JsonElement c : json.getAsJsonArray("conditions")) {
            JsonObject condition = c.getAsJsonObject();
            String type = condition.get("condition").getAsString();
            // Any condition other than random chance throws here; the game supports many other
            // condition types.
            if (!type.equals("minecraft:random_chance")) throw new IllegalStateException("Unsupported loot condition " + type);
            if (random.nextFloat() >= condition.get("chance").getAsFloat()) return false;
        }
        return true;
    }

    private static ItemStack stack(JsonObject entry) {
        int count = 1;
        if (entry.has("functions"))
            for (JsonElement f : entry.getAsJsonArray("functions"))
                if (f.getAsJsonObject().get("function").getAsString().equals("minecraft:set_count"))
                    count = f.getAsJsonObject().get("count").getAsInt();
        var item = BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString()));
        if (item == null) throw new IllegalStateException("Unknown loot item " + entry.get("name"));
        return new ItemStack(item, count);
    }
}
