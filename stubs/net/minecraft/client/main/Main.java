// Stand-in for Minecraft's client launcher (host engine, not on Maven Central): loads the mods on the client side, opens the title screen and runs the game loop until the client stops.
package net.minecraft.client.main;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

public final class Main {
    /** The game directory is `--gameDir`, the working directory by default. */
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(".");
        for (int i = 0; i + 1 < args.length; i++)
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
        ModLoader.load(Dist.CLIENT, gameDir);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.gui.setScreen(new TitleScreen());
        while (minecraft.isRunning()) minecraft.runTick();
    }

    private Main() {}
}
