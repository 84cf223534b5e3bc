// Stand-in for Minecraft's EntityType (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Unlike Minecraft, only size, eye height, category, fire immunity, tracking and loot settings are
 * kept; spawn rules, feature flags and summonability are absent.
 */
public final class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height, eyeHeight;
    private final boolean fireImmune;
    private final int trackingRange, updateInterval;
    private final boolean hasLootTable;
    private final ResourceKey<EntityType<?>> key;

    private EntityType(Builder<T> b, ResourceKey<EntityType<?>> key) {
        factory = b.factory; category = b.category; width = b.width; height = b.height;
        eyeHeight = b.eyeHeight < 0 ? b.height * 0.85F : b.eyeHeight;
        fireImmune = b.fireImmune; trackingRange = b.trackingRange; updateInterval = b.updateInterval;
        hasLootTable = b.lootTable;
        this.key = key;
    }

    /**
     * Minecraft returns null when the type's feature flags are disabled; this stub always calls
     * the factory.
     */
    public T create(Level level, EntitySpawnReason reason) { return factory.create(this, level); }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public float getEyeHeight() { return eyeHeight; }
    public MobCategory getCategory() { return category; }
    public boolean fireImmune() { return fireImmune; }
    /** In chunks; players this far away (in blocks, times 16) start seeing the entity. */
    public int clientTrackingRange() { return trackingRange; }
    public int updateInterval() { return updateInterval; }
    public Identifier id() { return key.identifier(); }
    public String getDescriptionId() { return "entity." + key.identifier().namespace() + "." + key.identifier().path(); }

    public Optional<ResourceKey<LootTable>> getDefaultLootTable() {
        return hasLootTable ? Optional.of(ResourceKey.create(Registries.LOOT_TABLE,
                key.identifier().withPath("entities/" + key.identifier().path()))) : Optional.empty();
    }

    @Override public String toString() { return "EntityType[" + key.identifier() + "]"; }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F, eyeHeight = -1;
        private boolean fireImmune, lootTable = true;
        private int trackingRange = 5, updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }

        public Builder<T> sized(float width, float height) { this.width = width; this.height = height; return this; }
        public Builder<T> eyeHeight(float eyeHeight) { this.eyeHeight = eyeHeight; return this; }
        public Builder<T> fireImmune() { fireImmune = true; return this; }
        public Builder<T> clientTrackingRange(int chunks) { trackingRange = chunks; return this; }
        public Builder<T> updateInterval(int ticks) { updateInterval = ticks; return this; }
        public Builder<T> noLootTable() { lootTable = false; return this; }
        public EntityType<T> build(ResourceKey<EntityType<?>> key) { return new EntityType<>(this, key); }
    }
}
