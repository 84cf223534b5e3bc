// Stand-in for Forge's FMLJavaModLoadingContext (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

public final class FMLJavaModLoadingContext {
    private final String modId;
    private final BusGroup modBusGroup;

    public FMLJavaModLoadingContext(String modId, BusGroup modBusGroup) {
        this.modId = modId;
        this.modBusGroup = modBusGroup;
    }

    public BusGroup getModBusGroup() { return modBusGroup; }
    public String modId() { return modId; }

    /**
     * The ModConfig is built with no mod or container attached and passed straight to
     * ConfigTracker, whereas Forge ties each config to its mod.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        ConfigTracker.register(new ModConfig(type, spec, fileName));
    }
}
