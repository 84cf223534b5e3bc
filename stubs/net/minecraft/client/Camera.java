// Stand-in for Minecraft's Camera (host engine, not on Maven Central): looks from its entity's eyes with the rotation the mouse gives the local player.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Camera {
    private Level level;
    private Entity entity;
    private float yRot, xRot;

    public void setLevel(Level level) { this.level = level; }
    public void setEntity(Entity entity) { this.entity = entity; }

    /**
     * The mouse turns the local player every frame whichever entity the camera is on, so the view
     * takes the player's current rotation; without a player it follows the entity's, between ticks.
     */
    public void update(DeltaTracker delta) {
        float t = delta.getGameTimeDeltaPartialTick(true);
        Entity player = Minecraft.getInstance().player;
        yRot = player != null ? player.getYRot() : entity.yRotO + (entity.getYRot() - entity.yRotO) * t;
        xRot = player != null ? player.getXRot() : entity.xRotO + (entity.getXRot() - entity.xRotO) * t;
    }

    public float yRot() { return yRot; }
    public float xRot() { return xRot; }
}
