// Stand-in for Minecraft's AvatarRenderState (host engine, not on Maven Central): plain behaviour.
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState extends EntityRenderState {
    public int id;
}
