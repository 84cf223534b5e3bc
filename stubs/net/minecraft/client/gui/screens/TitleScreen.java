// Stand-in for Minecraft's TitleScreen (host engine, not on Maven Central): plain behaviour.
package net.minecraft.client.gui.screens;

public class TitleScreen extends Screen {
}
