// Stand-in for Minecraft's Screen (host engine, not on Maven Central): plain behaviour.
package net.minecraft.client.gui.screens;

public class Screen {
}
