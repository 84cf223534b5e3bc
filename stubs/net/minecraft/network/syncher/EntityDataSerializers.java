// Stand-in for Minecraft's EntityDataSerializers (host engine, not on Maven Central): plain behaviour.
package net.minecraft.network.syncher;

/**
 * Each serializer holds only the value's class, without the game's network codec.
 */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>(Integer.class);
    public static final EntityDataSerializer<Long> LONG = new EntityDataSerializer<>(Long.class);
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>(Boolean.class);
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>(Float.class);
    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>(Byte.class);

    private EntityDataSerializers() {}
}
