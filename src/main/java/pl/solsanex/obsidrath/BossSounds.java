/*
 * Declares the boss sound events in the "obsidrath" namespace through a deferred register, and
 * picks which of them a boss move plays on its hit frame. Every field goes through register, which
 * uses "boss." plus the given name both as the registry entry name and as the sound's identifier
 * path, so the two always match. The RegistryObjects resolve only after EVENTS has been registered
 * with the mod event bus, so get() must not run before registration.
 */
package pl.solsanex.obsidrath;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Dedicated, boss-only sound events registered in this mod's own namespace.
 */
public final class BossSounds {
	public static final DeferredRegister<SoundEvent> EVENTS =
			DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "obsidrath");

	public static final RegistryObject<SoundEvent> STEP = register("step");
	public static final RegistryObject<SoundEvent> SWING = register("swing");
	public static final RegistryObject<SoundEvent> IMPACT = register("impact");
	public static final RegistryObject<SoundEvent> STOMP = register("stomp");
	public static final RegistryObject<SoundEvent> HURT = register("hurt");
	public static final RegistryObject<SoundEvent> IDLE = register("idle");
	public static final RegistryObject<SoundEvent> AWAKEN = register("awaken");
	public static final RegistryObject<SoundEvent> CORE_CHARGE = register("core_charge");
	public static final RegistryObject<SoundEvent> CORE_BURST = register("core_burst");
	public static final RegistryObject<SoundEvent> LEAP = register("leap");
	public static final RegistryObject<SoundEvent> CHARGE = register("charge");
	public static final RegistryObject<SoundEvent> TORNADO = register("tornado");
	public static final RegistryObject<SoundEvent> SWEEP = register("sweep");
	public static final RegistryObject<SoundEvent> DEATH = register("death");

	private BossSounds() {
	}

	private static RegistryObject<SoundEvent> register(String name) {
		// Variable-range events take their hearing distance from the volume they are played at.
		return EVENTS.register("boss." + name,
				() -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("obsidrath", "boss." + name)));
	}

	/** The ground-impact sound for a move's hit frame. */
	public static SoundEvent impact(BossMove move) {
		// STOMP and LEAP share the stomp sound and CORE_BURST has its own; every other move, such
		// as SLAM or SWEEP, falls back to the generic impact.
		return switch (move) {
			case STOMP, LEAP -> STOMP.get();
			case CORE_BURST -> CORE_BURST.get();
			default -> IMPACT.get();
		};
	}
}
