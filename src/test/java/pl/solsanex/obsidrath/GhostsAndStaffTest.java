/*
 * Tests obsidian ghosts and the Staff of Darkness in a fresh survival world with a floor and a
 * 500-health player facing south. The boss test checks that ghosts stay within 15 blocks of their
 * boss, hurt the player, and are gone after their boss is. The staff test presses the client's use
 * and attack keys and then reads the results on the server: ghost count, durability, cooldown,
 * recast and the marked target. It ends by round-tripping the saved summons data through its
 * codec. The recipe test checks both diagonal layouts and one vertical layout.
 */
package pl.solsanex.obsidrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.solsanex.obsidrath.staff.StaffSummons;

/** Obsidian ghosts and the Staff of Darkness, used by the joined client's player. */
class GhostsAndStaffTest {
	private ServerLevel level;
	private ServerPlayer player;

	@BeforeEach
	void world() throws Exception {
		var server = Host.joinNewWorld("ghosts", GameType.SURVIVAL);
		level = server.overworld();
		Host.floor(level, 24);
		player = server.getPlayerList().getPlayers().getFirst();
		player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(500);
		player.setHealth(500);
		player.teleportTo(level, 0.5, 64, 0.5, Set.of(), 0, 0, false);
	}

	private List<ObsidianGhost> ghosts(java.util.function.Predicate<ObsidianGhost> filter) {
		// Ghosts within 48 blocks of the player's box, narrowed by the caller's filter.
		return level.getEntitiesOfClass(ObsidianGhost.class, player.getBoundingBox().inflate(48), filter);
	}

	@Test
	void bossGhostsStayLeashedStrikeThePlayerAndVanishOnceTheirBossIsGone() {
		var boss = Host.spawnWithEgg(player, new BlockPos(0, 63, -8));
		// 900 puts the boss in phase 2.
		boss.setHealth(900);
		Host.run(62);
		// With the boss's AI off, only the ghosts act during the 300 ticks.
		boss.setNoAi(true);
		assertEquals(3, boss.replenishGhosts(level));
		float struck = 0;
		for (int tick = 0; tick < 300; tick++) {
			float before = player.getHealth();
			Host.run(1);
			// 15 blocks plus a small tolerance for rounding.
			for (var ghost : ghosts(g -> g.boss() == boss)) assertTrue(ghost.distanceTo(boss) <= 15.001);
			// Only health lost while a ghost was the last attacker is counted.
			if (player.getLastHurtByMob() instanceof ObsidianGhost) struck += before - player.getHealth();
		}
		assertTrue(struck >= 6, "Ghosts struck for " + struck);
		boss.discard();
		// 101 ticks after the boss is discarded, no ghost remains.
		Host.run(101);
		assertTrue(ghosts(g -> true).isEmpty());
	}

	@Test
	void staffSummonsBoundGhostsCostsDurabilityCoolsDownIsReplacedByARecastAndSendsThemAtAHitMob() {
		var mc = Minecraft.getInstance();
		var staff = new ItemStack(Obsidrath.STAFF.get());
		player.setItemInHand(InteractionHand.MAIN_HAND, staff);
		// The key press is taken on the client; two ticks let it reach the server.
		KeyMapping.click(mc.options.keyUse.getKey());
		Host.run(2);
		var first = ghosts(g -> player.getUUID().equals(g.playerOwnerId()));
		assertEquals(3, first.size());
		assertTrue(first.stream().allMatch(g -> g.distanceTo(player) < 3 && StaffSummons.claim(g)));
		// Each cast costs 1 durability.
		assertEquals(1, staff.getDamageValue());
		var copy = new ItemStack(Obsidrath.STAFF.get());
		player.setItemInHand(InteractionHand.OFF_HAND, copy);
		// The staff's cooldown covers the copy in the off hand too, so the second staff cannot
		// cast.
		assertEquals(InteractionResult.FAIL, copy.getItem().use(level, player, InteractionHand.OFF_HAND));
		// 2 + 97 = 99 ticks after the cast the cooldown holds; 2 more, at 101, it has ended.
		Host.run(97);
		assertTrue(player.getCooldowns().isOnCooldown(copy));
		Host.run(2);
		assertFalse(player.getCooldowns().isOnCooldown(staff));

		var cow = EntityTypes.COW.create(level, EntitySpawnReason.COMMAND);
		cow.setPos(0.5, 64, 2.5);
		cow.setNoAi(true);
		cow.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200);
		cow.setHealth(200);
		level.addFreshEntity(cow);
		KeyMapping.click(mc.options.keyUse.getKey());
		Host.run(2);
		var second = ghosts(g -> player.getUUID().equals(g.playerOwnerId()));
		// A recast removes the first three ghosts and binds three new ones, which have no target
		// yet.
		assertTrue(first.stream().allMatch(g -> g.isRemoved()) && second.size() == 3);
		assertEquals(2, staff.getDamageValue());
		assertTrue(second.stream().allMatch(g -> g.getTarget() == null));

		Host.run(60);
		// Facing south (yaw 0), the player's attack hits the cow 2 blocks ahead: 200 falls to 190.
		KeyMapping.click(mc.options.keyAttack.getKey());
		Host.run(2);
		assertEquals(190, cow.getHealth());
		Host.run(200);
		// Health at 184 or below means the ghosts added at least 6 damage to the player's 10.
		assertTrue(cow.getHealth() <= 184, "Ghosts struck the marked cow: " + cow.getHealth());

		// Encoding, decoding and encoding again must give the same JSON.
		JsonElement encoded = StaffSummons.CODEC.encodeStart(JsonOps.INSTANCE, StaffSummons.get(level.getServer())).getOrThrow();
		var decoded = StaffSummons.CODEC.parse(JsonOps.INSTANCE, encoded).getOrThrow();
		assertEquals(encoded, StaffSummons.CODEC.encodeStart(JsonOps.INSTANCE, decoded).getOrThrow());
		// Bonds are keyed by the player's UUID string and hold the target UUID and the ghosts'
		// UUIDs in order.
		var bond = encoded.getAsJsonObject().getAsJsonObject(player.getUUID().toString());
		assertEquals(cow.getUUID().toString(), bond.get("target").getAsString());
		assertEquals(second.stream().map(g -> g.getUUID().toString()).toList(),
				bond.getAsJsonArray("ghosts").asList().stream().map(JsonElement::getAsString).toList());
		second.forEach(ObsidianGhost::discard);
		cow.discard();
	}

	@Test
	void theStaffIsCraftedFromItsDiagonalOrItsMirrorOnly() throws Exception {
		for (boolean mirrored : new boolean[] {false, true}) {
			// Row-major 3 x 3 grid: index 2 is top right, 4 the centre, 6 bottom left; the mirror
			// uses 0 and 8.
			var grid = new ArrayList<>(java.util.Collections.nCopies(9, ItemStack.EMPTY));
			grid.set(mirrored ? 0 : 2, new ItemStack(Obsidrath.CORE.get()));
			grid.set(4, new ItemStack(Items.NETHERITE_INGOT));
			grid.set(mirrored ? 8 : 6, new ItemStack(Items.BLAZE_ROD));
			var input = CraftingInput.of(3, 3, grid);
			var recipe = level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, input, level).orElseThrow();
			assertTrue(recipe.value().assemble(input).is(Obsidrath.STAFF.get()));
		}
		// The same three items in a 1 x 3 column match no crafting recipe.
		var vertical = CraftingInput.of(1, 3, List.of(new ItemStack(Obsidrath.CORE.get()), new ItemStack(Items.NETHERITE_INGOT),
				new ItemStack(Items.BLAZE_ROD)));
		assertTrue(level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, vertical, level).isEmpty());
	}
}
