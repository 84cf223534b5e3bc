// Stand-in for Mojang's Brigadier CommandSyntaxException (command library, not on Maven Central): small working replacement.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * Takes a plain string, unlike Brigadier's, which takes an exception type.
     */
    public CommandSyntaxException(String message) { super(message); }
}
