// Stand-in for Minecraft's ItemStackRenderState (host engine, not on Maven Central): the model chosen for an item, if any.
package net.minecraft.client.renderer.item;

import net.minecraft.resources.Identifier;

public class ItemStackRenderState {
    private Identifier model;

    public void setModel(Identifier model) { this.model = model; }
    public Identifier model() { return model; }
    public boolean isEmpty() { return model == null; }
}
