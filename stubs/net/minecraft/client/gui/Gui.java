// Stand-in for Minecraft's Gui (host engine, not on Maven Central): the open screen, the HUD and the action-bar message.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class Gui {
    private final Hud hud;
    private Screen screen;
    private Component overlayMessage;

    public Gui(Minecraft minecraft) { hud = new Hud(minecraft); }

    public Screen screen() { return screen; }
    public void setScreen(Screen screen) { this.screen = screen; }
    /** A loading overlay; the stand-in never shows one. */
    public Object overlay() { return null; }
    public Hud hud() { return hud; }
    public Component getOverlayMessage() { return overlayMessage; }
    public void setOverlayMessage(Component message) { overlayMessage = message; }
}
