// Stand-in for Minecraft's Camera (host engine, not on Maven Central): looks from its entity's eyes with the entity's rotation.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Camera {
    private Level level;
    private Entity entity;
    private float yRot, xRot;

    public void setLevel(Level level) { this.level = level; }
    public void setEntity(Entity entity) { this.entity = entity; }

    public void update(DeltaTracker delta) {
        float t = delta.getGameTimeDeltaPartialTick(true);
        yRot = entity.yRotO + (entity.getYRot() - entity.yRotO) * t;
        xRot = entity.xRotO + (entity.getXRot() - entity.xRotO) * t;
    }

    public float yRot() { return yRot; }
    public float xRot() { return xRot; }
}
