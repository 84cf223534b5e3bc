// Stand-in for Minecraft's GameTestAssertException (host engine, not on Maven Central): plain behaviour.
package net.minecraft.gametest.framework;

public class GameTestAssertException extends RuntimeException {
    public GameTestAssertException(String message) { super(message); }
}
