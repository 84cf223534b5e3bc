/*
 * The first test checks the config file the mod writes, then turns both switches off on disk and
 * reloads the config. With the switches off, neither structure picks a generation point and a
 * killed boss leaves no items or experience. The finally block writes the defaults back and
 * reloads, so later tests see both switches on again. The second test runs three registered game
 * tests by id and expects all three to pass, and expects a fourth, staff_stats, to be reported as
 * not passed.
 */
package pl.solsanex.obsidrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.GameType;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

import pl.solsanex.obsidrath.worldgen.CitadelStructure;
import pl.solsanex.obsidrath.worldgen.PyramidStructure;

/** The config file and the game tests on the stand-in runner. */
class ConfigAndGameTestsTest {
	@Test
	void theConfigFileIsCreatedWithDefaultsAndItsSwitchesGateLootAndStructuresWhenReloaded() throws Exception {
		var server = Host.joinNewWorld("config", GameType.CREATIVE);
		var level = server.overworld();
		var file = FMLPaths.CONFIGDIR.get().resolve("obsidrath-common.toml");
		String defaults = Files.readString(file);
		assertTrue(defaults.contains("generateBossStructures = true") && defaults.contains("bossDropsEnabled = true"), defaults);
		Host.floor(level, 12);
		var player = server.getPlayerList().getPlayers().getFirst();
		player.teleportTo(level, 0.5, 64, 0.5, Set.of(), 0, 0, false);
		var boss = Host.spawnWithEgg(player, new BlockPos(0, 63, 5));
		try {
			// Unloading first makes the next load read the rewritten file.
			ConfigTracker.unloadConfigs(ModConfig.Type.COMMON, file.getParent());
			// Replaces every "= true" in the file, which turns both switches off.
			Files.writeString(file, defaults.replace("= true", "= false"));
			ConfigTracker.loadConfigs(ModConfig.Type.COMMON, file.getParent());
			// Null settings and a null context are enough because the disabled switch returns
			// before either is used.
			assertTrue(new PyramidStructure(null).findGenerationPoint(null).isEmpty());
			assertTrue(new CitadelStructure(null).findGenerationPoint(null).isEmpty());
			boss.hurtServer(level, level.damageSources().genericKill(), 100_000);
			// 65 ticks is past the 60-tick death delay, so the drops would already have happened.
			Host.run(65);
		} finally {
			ConfigTracker.unloadConfigs(ModConfig.Type.COMMON, file.getParent());
			Files.writeString(file, defaults);
			ConfigTracker.loadConfigs(ModConfig.Type.COMMON, file.getParent());
		}
		assertTrue(boss.isRemoved());
		var area = boss.getBoundingBox().inflate(8);
		assertTrue(level.getEntitiesOfClass(ItemEntity.class, area).isEmpty() && level.getEntitiesOfClass(ExperienceOrb.class, area).isEmpty());
		// Checks that the finally block put both switches back on.
		assertTrue(BossConfig.BOSS_DROPS.get() && BossConfig.GENERATE_STRUCTURES.get());
	}

	@Test
	void theRunnerRunsRegisteredGameTestsAndReportsThem() throws Exception {
		var server = Host.joinNewWorld("game-tests", GameType.SPECTATOR);
		var results = GameTestServer.runTests(server, List.of(Identifier.parse("obsidrath:stats_phases"),
				Identifier.parse("obsidrath:persistence"), Identifier.parse("obsidrath:pursuit")));
		assertEquals(3, results.size());
		assertTrue(results.stream().allMatch(GameTestServer.Result::passed), results.toString());
		// The runner reports a failing game test as a result instead of throwing.
		assertFalse(GameTestServer.runTests(server, List.of(Identifier.parse("obsidrath:staff_stats"))).getFirst().passed());
	}
}
