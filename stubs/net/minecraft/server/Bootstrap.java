// Stand-in for Minecraft's Bootstrap (host engine, not on Maven Central): fills the vanilla registries before mods load.
package net.minecraft.server;

import net.minecraft.world.damagesource.DamageSources;

public final class Bootstrap {
    private static boolean done;

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // Only loads these classes, where the game's bootStrap also builds and freezes the
        // built-in registries.
        for (Class<?> type : new Class<?>[]{net.minecraft.sounds.SoundEvents.class, net.minecraft.world.level.block.Blocks.class,
                net.minecraft.world.entity.ai.attributes.Attributes.class, net.minecraft.world.entity.EntityTypes.class,
                net.minecraft.world.item.Items.class, net.minecraft.world.item.CreativeModeTabs.class, DamageSources.class})
            try {
                Class.forName(type.getName(), true, type.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
    }

    private Bootstrap() {}
}
