// Stand-in for Minecraft's DataFixTypes (host engine, not on Maven Central): no data fixing in the stand-in.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE
}
