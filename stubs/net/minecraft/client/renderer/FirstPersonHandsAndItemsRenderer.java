// Stand-in for Minecraft's FirstPersonHandsAndItemsRenderer (host engine, not on Maven Central): counts the first-person frames it would draw.
package net.minecraft.client.renderer;

import net.minecraft.client.player.LocalPlayer;

public class FirstPersonHandsAndItemsRenderer {
    private int submitted;

    public void submitHandsWithItems(float partialTick, LocalPlayer player) { submitted++; }

    public int submittedFrames() { return submitted; }
}
