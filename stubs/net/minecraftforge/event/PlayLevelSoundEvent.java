// Stand-in for Forge's PlayLevelSoundEvent (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.event;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;

public final class PlayLevelSoundEvent {
    /** Posted by the level for a sound played at a position; cancelling silences it. */
    public record AtPosition(Level getLevel, Vec3 getPosition, Holder<SoundEvent> getSound, SoundSource getSource,
                             float getVolume, float getPitch) {
        public static final CancellableEventBus<AtPosition> BUS = CancellableEventBus.create(AtPosition.class);
    }

    private PlayLevelSoundEvent() {}
}
