// Stand-in for Minecraft's EntityRenderState (host engine, not on Maven Central): plain behaviour.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public double x, y, z;
    public float partialTick;
}
