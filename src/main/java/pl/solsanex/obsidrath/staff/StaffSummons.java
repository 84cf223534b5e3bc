/*
 * Persists, per player, the UUIDs of staff-summoned ghosts and of the creature that player last
 * hurt, in the overworld's saved data. replace() discards old ghosts and spawns three new ones
 * recorded by slot, and claim() checks that a ghost still matches its slot. The damage listener
 * records each valid victim, and target() turns that record back into a live entity after
 * rechecking validTarget.
 */
package pl.solsanex.obsidrath.staff;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import pl.solsanex.obsidrath.ObsidianGhost;
import pl.solsanex.obsidrath.Obsidrath;

@Mod.EventBusSubscriber(modid = "obsidrath")
public final class StaffSummons extends SavedData {
	/**
	 * ghosts holds one UUID string per slot, empty where spawning failed; target is a UUID string
	 * or empty, which is also the decoded default when the field is absent.
	 */
	public record Bond(List<String> ghosts, String target) {
		static final Codec<Bond> CODEC = RecordCodecBuilder.create(i -> i
				.group(Codec.STRING.listOf().fieldOf("ghosts").forGetter(Bond::ghosts),
						Codec.STRING.optionalFieldOf("target", "").forGetter(Bond::target))
				.apply(i, Bond::new));
	}

	public static final Codec<StaffSummons> CODEC = Codec.unboundedMap(Codec.STRING, Bond.CODEC)
			.xmap(StaffSummons::new, s -> s.bonds);
	public static final SavedDataType<StaffSummons> TYPE = new SavedDataType<>(
			Identifier.fromNamespaceAndPath("obsidrath", "staff_summons"), StaffSummons::new, CODEC, null);
	private final Map<String, Bond> bonds;

	public StaffSummons() {
		this(Map.of());
	}

	private StaffSummons(Map<String, Bond> bonds) {
		// Copied into a HashMap so entries can be put and removed even when given the immutable
		// Map.of().
		this.bonds = new HashMap<>(bonds);
	}

	public static StaffSummons get(MinecraftServer server) {
		return server.overworld().getDataStorage().computeIfAbsent(TYPE);
	}

	/**
	 * True only for a server-side owned ghost whose slot, 0 to 2, holds its own UUID in the
	 * owner's bond; ghosts left from an earlier replace() fail.
	 */
	public static boolean claim(ObsidianGhost ghost) {
		if (!(ghost.level() instanceof ServerLevel level) || ghost.playerOwnerId() == null)
			return false;
		Bond bond = get(level.getServer()).bonds.get(ghost.playerOwnerId().toString());
		return bond != null && ghost.slot() >= 0 && ghost.slot() < 3 && ghost.slot() < bond.ghosts().size()
				&& bond.ghosts().get(ghost.slot()).equals(ghost.getUUID().toString());
	}

	/**
	 * Rejects the owner, dead, removed or other-level entities, allies in either direction,
	 * creative, spectator or unharmable players, the owner's pets and ghosts, and armor stands.
	 */
	public static boolean validTarget(ServerPlayer owner, LivingEntity target) {
		if (target == owner || !target.isAlive() || target.isRemoved() || target.level() != owner.level()
				|| target.isAlliedTo(owner) || owner.isAlliedTo(target))
			return false;
		if (target instanceof Player p
				&& (p.isCreative() || p.isSpectator() || !owner.canHarmPlayer(p) || !owner.level().isPvpAllowed()))
			return false;
		if (target instanceof OwnableEntity pet && pet.getOwnerReference() != null
				&& pet.getOwnerReference().getUUID().equals(owner.getUUID()))
			return false;
		if (target instanceof ObsidianGhost ghost && owner.getUUID().equals(ghost.playerOwnerId()))
			return false;
		return !(target instanceof ArmorStand);
	}

	public static LivingEntity target(ServerPlayer owner) {
		Bond bond = get(owner.level().getServer()).bonds.get(owner.getUUID().toString());
		if (bond == null || bond.target().isEmpty())
			return null;
		// Looked up only in the owner's current level, so a target in another dimension resolves
		// to null.
		Entity entity = owner.level().getEntity(UUID.fromString(bond.target()));
		return entity instanceof LivingEntity living && validTarget(owner, living) ? living : null;
	}

	@SubscribeEvent
	public static void attacked(LivingDamageEvent event) {
		// getEntity() is the responsible entity, so hits via a projectile the player fired also
		// count; zero or negative damage is ignored.
		if (event.getAmount() <= 0 || !(event.getSource().getEntity() instanceof ServerPlayer owner)
				|| !validTarget(owner, event.getEntity()))
			return;
		StaffSummons data = get(owner.level().getServer());
		String key = owner.getUUID().toString();
		Bond bond = data.bonds.get(key);
		// No bond is created here; an existing bond keeps its ghost list and only its target is
		// replaced.
		if (bond != null) {
			data.bonds.put(key, new Bond(bond.ghosts(), event.getEntity().getUUID().toString()));
			data.setDirty();
		}
	}

	public static List<ObsidianGhost> replace(ServerPlayer owner) {
		MinecraftServer server = owner.level().getServer();
		StaffSummons data = get(server);
		String key = owner.getUUID().toString();
		Bond old = data.bonds.remove(key);
		data.setDirty();
		if (old != null) {
			for (String id : old.ghosts()) {
				for (ServerLevel level : server.getAllLevels()) {
					// Empty ids mark unspawned slots; each other id is sought in every level and
					// discarded only if that ghost is still owned by this player.
					if (id.isEmpty())
						continue;
					Entity ghost = level.getEntity(UUID.fromString(id));
					if (ghost instanceof ObsidianGhost g && owner.getUUID().equals(g.playerOwnerId()))
						ghost.discard();
				}
			}
		}
		List<ObsidianGhost> created = new ArrayList<>();
		List<String> ids = new ArrayList<>(List.of("", "", ""));
		for (int slot = 0; slot < 3; slot++) {
			ObsidianGhost ghost = Obsidrath.GHOST.get().create(owner.level(), EntitySpawnReason.MOB_SUMMONED);
			if (ghost == null)
				continue;
			// Spread the three ghosts evenly around the owner.
			double angle = Math.toRadians(owner.getYRot()) + slot * Math.PI * 2.0 / 3.0;
			Vec3 pos = owner.position().add(Math.cos(angle) * 1.6, 1.4, Math.sin(angle) * 1.6);
			ghost.setPos(pos);
			ghost.bindPlayer(owner, slot);
			if (owner.level().addFreshEntity(ghost)) {
				created.add(ghost);
				ids.set(slot, ghost.getUUID().toString());
			}
		}
		// The new bond starts with no target, and a slot whose create or add failed keeps its
		// empty id, so claim() rejects that slot.
		data.bonds.put(key, new Bond(List.copyOf(ids), ""));
		data.setDirty();
		return created;
	}
}
