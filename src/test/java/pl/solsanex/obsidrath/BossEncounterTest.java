/*
 * Tests the boss on a fresh integrated-server world built before each test: a floor, and one
 * survival player raised to 200 health and facing north toward the spawn points. Most tests spawn
 * the boss with the egg and step the server with Host.run; the rest call the boss or BossMove
 * directly. Tests that change shared state restore it: the drops switch is reset in a finally
 * block, and dropped items are discarded at the end.
 */
package pl.solsanex.obsidrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraftforge.event.PlayLevelSoundEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The boss encounter and the boss's death rewards and saves, on the integrated server. */
class BossEncounterTest {
	/**
	 * Both fields are replaced before each test, so no world or player carries over between tests.
	 */
	private ServerLevel level;
	private ServerPlayer player;

	@BeforeEach
	void world() throws Exception {
		var server = Host.joinNewWorld("encounter", GameType.SURVIVAL);
		level = server.overworld();
		Host.floor(level, 20);
		player = server.getPlayerList().getPlayers().getFirst();
		// With 200 as a known full value, the wall test can expect exactly 200 - 46 after one
		// CORE_BURST hit.
		player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200);
		player.setHealth(200);
		player.teleportTo(level, 0.5, 64, 0.5, Set.of(), 180, 0, false);
	}

	@Test
	void spawnedBossWakesFightsWithItsPhaseMovesStealsLifeAndShowsItsBarWithin40Blocks() {
		var boss = Host.spawnWithEgg(player, new BlockPos(0, 63, -8));
		// 1200 keeps the boss in phase 1 (1000 and above) and below its 1500 maximum, so a
		// lifesteal heal shows as a rise instead of being capped.
		boss.setHealth(1200);
		assertEquals(ObsidrathBoss.SLEEP, boss.action());
		// After Host.run(3) the boss has woken; after 60 more it is ready to fight.
		Host.run(3);
		assertEquals(ObsidrathBoss.AWAKEN, boss.action());
		Host.run(60);
		assertEquals(ObsidrathBoss.READY, boss.action());
		var bars = Minecraft.getInstance().gui.hud().getBossOverlay().events();
		assertEquals(1, bars.size());

		Set<BossMove> moves = new HashSet<>();
		boolean lifesteal = false;
		// An array so the listener lambda can set the flag; a plain local would have to stay
		// effectively final.
		boolean[] walkedWithSteps = {false};
		PlayLevelSoundEvent.AtPosition.BUS.addListener(e -> {
			// Only step sounds played at the boss's exact position count.
			if (e.getSound().value() == BossSounds.STEP.get() && e.getPosition().equals(boss.position())) walkedWithSteps[0] = true;
		});
		for (int tick = 0; tick < 300 && player.isAlive(); tick++) {
			float playerBefore = player.getHealth(), bossBefore = boss.getHealth();
			Host.run(1);
			if (boss.currentMove() != null) moves.add(boss.currentMove());
			if (player.getHealth() < playerBefore)
				lifesteal |= Math.abs(boss.getHealth() - bossBefore - (playerBefore - player.getHealth()) / 2) < 1.0E-3;
		}
		assertFalse(moves.isEmpty());
		// The player never strikes back, so the boss's health stays at 1000 or above and only
		// phase-1 moves should appear.
		assertTrue(moves.stream().allMatch(move -> move.phase == 1), "Full-health moves only: " + moves);
		assertTrue(player.getHealth() < 200 && lifesteal);
		assertTrue(walkedWithSteps[0], "The boss walks up to the player in phase 1 with footsteps");

		// 41 blocks east hides the bar and 39 shows it again, bracketing the 40-block range.
		player.teleportTo(level, boss.getX() + 41, 64, boss.getZ(), Set.of(), 0, 0, false);
		Host.run(1);
		assertTrue(bars.isEmpty());
		player.teleportTo(level, boss.getX() + 39, 64, boss.getZ(), Set.of(), 0, 0, false);
		Host.run(1);
		assertEquals(1, bars.size());
		boss.discard();
	}

	private List<ItemEntity> drops(ObsidrathBoss boss) {
		// Items within 8 blocks of the boss's box; the death tests use this to find the loot.
		return level.getEntitiesOfClass(ItemEntity.class, boss.getBoundingBox().inflate(8));
	}

	@Test
	void deadBossHoldsItsPoseThenDropsOneBrakerAndExperienceAtSixtyTicks() {
		var boss = Host.spawnWithEgg(player, new BlockPos(0, 63, -8));
		var area = boss.getBoundingBox().inflate(8);
		// 100000 generic-kill damage exceeds any health the boss can have, so the hit always
		// kills.
		boss.hurtServer(level, level.damageSources().genericKill(), 100_000);
		assertEquals(ObsidrathBoss.DEATH, boss.action());
		// At 59 ticks after the killing blow nothing has dropped and the body is still there; two
		// more ticks cross the 60-tick point.
		Host.run(59);
		assertTrue(drops(boss).isEmpty() && level.getEntitiesOfClass(ExperienceOrb.class, area).isEmpty() && !boss.isRemoved());
		Host.run(2);
		assertTrue(boss.isRemoved());
		var braker = drops(boss).stream().filter(item -> item.getItem().is(Obsidrath.DARK_BRAKER.get())).toList();
		assertEquals(1, braker.size());
		assertEquals(1, braker.getFirst().getItem().getCount());
		// The experience may arrive as several orbs, so their values are summed: 1000 in all.
		assertEquals(1000, level.getEntitiesOfClass(ExperienceOrb.class, area).stream().mapToInt(ExperienceOrb::getValue).sum());
		level.getEntitiesOfClass(ItemEntity.class, area).forEach(ItemEntity::discard);
	}

	@Test
	void withDropsDisabledTheBossStillDiesButDropsNothing() {
		var boss = Host.spawnWithEgg(player, new BlockPos(0, 63, -8));
		var area = boss.getBoundingBox().inflate(8);
		// The switch is global; the finally block restores it even if a check inside fails, so
		// later tests still get drops.
		BossConfig.BOSS_DROPS.set(false);
		try {
			boss.hurtServer(level, level.damageSources().genericKill(), 100_000);
			// 70 ticks is past the 60-tick death delay.
			Host.run(70);
		} finally {
			BossConfig.BOSS_DROPS.set(true);
		}
		assertTrue(boss.isRemoved());
		assertTrue(level.getEntitiesOfClass(ItemEntity.class, area).isEmpty() && level.getEntitiesOfClass(ExperienceOrb.class, area).isEmpty());
	}

	@Test
	void saveAndLoadKeepActionHealthAndThePendingLoot() {
		var awake = Host.spawnWithEgg(player, new BlockPos(0, 63, -8));
		awake.setHealth(777);
		// 777 lies between 500 and 999, which is phase 2, checked after the reload.
		awake.wake();
		var restored = reload(awake);
		assertEquals(ObsidrathBoss.AWAKEN, restored.action());
		assertEquals(777, restored.getHealth());
		assertEquals(2, restored.phase());

		awake.hurtServer(level, level.damageSources().genericKill(), 100_000);
		// The copy is saved 30 ticks into the death pose and replaces the original; 31 more ticks
		// make 61, so the loot still comes if the death timer survives saving.
		Host.run(30);
		var dying = reload(awake);
		awake.discard();
		level.addFreshEntity(dying);
		assertEquals(ObsidrathBoss.DEATH, dying.action());
		Host.run(31);
		assertTrue(dying.isRemoved());
		assertEquals(1, drops(dying).stream().filter(item -> item.getItem().is(Obsidrath.DARK_BRAKER.get())).count());
		drops(dying).forEach(ItemEntity::discard);
	}

	// Rules the encounter rests on.

	@Test
	void healthPhasesUnlockTheMovesCumulatively() {
		// Boundaries: 1000 is still phase 1, 999 starts phase 2, 501 is still phase 2 and 500
		// starts phase 3.
		assertEquals(List.of(1, 1, 2, 2, 3), java.util.stream.Stream.of(1500F, 1000F, 999F, 501F, 500F).map(BossMove::phase).toList());
		assertEquals(List.of(BossMove.SLAM, BossMove.CLEAVE, BossMove.COMBO), BossMove.available(1000));
		// Each phase adds three moves: 3, then 6, then 9 available.
		assertEquals(6, BossMove.available(999).size());
		assertEquals(9, BossMove.available(500).size());
	}

	@Test
	void aSolidWallBlocksTheHitAndItsLifesteal() {
		var boss = Obsidrath.BOSS.get().create(level, net.minecraft.world.entity.EntitySpawnReason.COMMAND);
		// The boss stands at z -3.5 and the wall at z -2 lies between it and the player at z 0.5.
		boss.setPos(0.5, 64, -3.5);
		boss.setHealth(1000);
		// Stone from x -2 to 2 and y 64 to 70 covers the line from the boss to the player.
		for (int x = -2; x <= 2; x++) for (int y = 64; y <= 70; y++) level.setBlockAndUpdate(new BlockPos(x, y, -2), Blocks.STONE.defaultBlockState());
		// With the wall up, the radius-7 CORE_BURST hits no one and the boss heals nothing.
		assertEquals(0, boss.hitArea(level, BossMove.CORE_BURST, boss.position(), 7, false));
		assertEquals(1000, boss.getHealth());
		for (int x = -2; x <= 2; x++) for (int y = 64; y <= 70; y++) level.setBlockAndUpdate(new BlockPos(x, y, -2), Blocks.AIR.defaultBlockState());
		assertEquals(1, boss.hitArea(level, BossMove.CORE_BURST, boss.position(), 7, false));
		// One hit for 46 damage heals the boss by half of it: 1000 + 23 = 1023.
		assertEquals(200 - 46, player.getHealth());
		assertEquals(1023, boss.getHealth());
	}

	@Test
	void onPeacefulARunningMoveIsCancelledAndOnlyAKillHurtsTheBoss() {
		// Spawned 3 blocks away so the player is within reach; 62 ticks bring it to READY before
		// the attack starts.
		var boss = Host.spawnWithEgg(player, new BlockPos(0, 63, -3));
		Host.run(62);
		assertTrue(boss.beginAttack(BossMove.COMBO, player));
		level.getServer().setDifficulty(Difficulty.PEACEFUL, true);
		Host.run(12);
		assertEquals(ObsidrathBoss.READY, boss.action());
		assertEquals(200, player.getHealth());
		// A player's attack on peaceful is refused and the boss keeps its full 1500 health.
		assertFalse(boss.hurtServer(level, level.damageSources().playerAttack(player), 100));
		assertEquals(1500, boss.getHealth());
		assertTrue(boss.hurtServer(level, level.damageSources().genericKill(), 100_000) && boss.isDeadOrDying());
	}

	private ObsidrathBoss reload(ObsidrathBoss boss) {
		// Saved with the level's registry access and loaded into a new entity that is not added to
		// the level; callers add it if they need it to tick.
		var out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, level.registryAccess());
		boss.saveWithoutId(out);
		var copy = Obsidrath.BOSS.get().create(level, net.minecraft.world.entity.EntitySpawnReason.LOAD);
		copy.load(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), out.buildResult()));
		return copy;
	}
}
