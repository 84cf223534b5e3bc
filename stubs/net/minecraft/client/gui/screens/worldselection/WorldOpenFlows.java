// Stand-in for Minecraft's WorldOpenFlows (host engine, not on Maven Central): creates a world and joins it on an integrated server.
package net.minecraft.client.gui.screens.worldselection;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;

public class WorldOpenFlows {
    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) { this.minecraft = minecraft; }

    public void createFreshLevel(String name, LevelSettings settings, WorldOptions options,
            Function<RegistryAccess, WorldDimensions> dimensions, Screen lastScreen) {
        // Only the name and settings are used; options, dimensions and lastScreen are ignored,
        // unlike Minecraft.
        minecraft.startSingleplayer(name, settings);
    }
}
