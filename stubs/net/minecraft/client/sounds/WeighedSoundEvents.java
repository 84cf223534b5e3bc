// Stand-in for Minecraft's WeighedSoundEvents (host engine, not on Maven Central): plain behaviour.
package net.minecraft.client.sounds;

import net.minecraft.network.chat.Component;

public record WeighedSoundEvents(int getWeight, Component getSubtitle) {
}
