// Stand-in for Forge's ChannelBuilder (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.network;

import net.minecraft.resources.Identifier;

public final class ChannelBuilder {
    private final Identifier name;
    private int version;

    private ChannelBuilder(Identifier name) { this.name = name; }

    public static ChannelBuilder named(String name) { return new ChannelBuilder(Identifier.parse(name)); }

    /**
     * The version is never compared with the other side's, unlike Forge.
     */
    public ChannelBuilder networkProtocolVersion(int version) { this.version = version; return this; }

    public SimpleChannel simpleChannel() { return SimpleChannel.create(name, version); }
}
