// Stand-in for Minecraft's NameAndId (host engine, not on Maven Central): plain behaviour.
package net.minecraft.server.players;

import java.util.UUID;

public record NameAndId(UUID id, String name) {
}
