// Stand-in for Mojang's Brigadier CommandContext (command library, not on Maven Central): small working replacement.
package com.mojang.brigadier.context;

public record CommandContext<S>(S getSource, String getInput) {
}
