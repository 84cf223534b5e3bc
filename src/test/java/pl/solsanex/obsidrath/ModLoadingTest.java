/*
 * Checks what loading the mod into a fresh survival world leaves behind: its registry entries, its
 * config file, the raised health ceiling and the creative tabs. The helper ours lists a registry's
 * entries in the Obsidrath.ID namespace by path, and tab lists the items a creative tab shows.
 * Most assertions then compare against an exact ordered list or a fixed count, so adding an item,
 * sound or test function changes these expectations.
 */
package pl.solsanex.obsidrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

import pl.solsanex.obsidrath.mixin.HealthLimitAccessor;

class ModLoadingTest {
	/**
	 * Keeps only keys in the Obsidrath.ID namespace and returns their paths in the order keySet
	 * yields them, which the ordered list comparisons below rely on.
	 */
	private static List<String> ours(Registry<?> registry) {
		return registry.keySet().stream().filter(id -> id.namespace().equals(Obsidrath.ID)).map(Identifier::path).toList();
	}

	private static List<?> tab(net.minecraft.resources.ResourceKey<net.minecraft.world.item.CreativeModeTab> key) {
		// Maps each displayed stack to its item, so stack counts and components play no part in
		// the comparison.
		return BuiltInRegistries.CREATIVE_MODE_TAB.getValue(key.identifier()).getDisplayItems().stream().map(ItemStack::getItem).toList();
	}

	@Test
	void loadingRegistersEverythingRaisesTheHealthCeilingAndFillsTheTabs() throws Exception {
		// Joining calls Host.load first, so the registries below are already filled.
		ServerLevel level = Host.joinNewWorld("mod-loading", GameType.SURVIVAL).overworld();
		assertEquals(List.of("obsidrath", "obsidian_ghost"), ours(BuiltInRegistries.ENTITY_TYPE));
		assertEquals(List.of("staff_of_darkness", "obsidrath_core", "dark_braker", "obsidrath_control", "obsidrath_spawn_egg"),
				ours(BuiltInRegistries.ITEM));
		// These check counts only, so adding or removing any sound or test function breaks them.
		assertEquals(14, ours(BuiltInRegistries.SOUND_EVENT).size());
		assertEquals(37, ours(BuiltInRegistries.TEST_FUNCTION).size());
		assertTrue(entriesResolve());
		assertTrue(Files.isRegularFile(FMLPaths.CONFIGDIR.get().resolve("obsidrath-common.toml")));

		// The stand-in attribute only clamps to its own field; Mixin made it the mod's accessor and raised it.
		var health = (RangedAttribute) Attributes.MAX_HEALTH.value();
		assertTrue(health instanceof HealthLimitAccessor);
		assertEquals(1500, health.getMaxValue());
		// A boss created straight from its type must report 1500 as both its maximum and its
		// current health, so its default health is not cut down to the old ceiling.
		var boss = Obsidrath.BOSS.get().create(level, EntitySpawnReason.COMMAND);
		assertEquals(1500, boss.getMaxHealth());
		assertEquals(1500, boss.getHealth());
		assertTrue(DefaultAttributes.hasSupplier(Obsidrath.GHOST.get()));
		assertEquals(6, Obsidrath.GHOST.get().create(level, EntitySpawnReason.COMMAND).getAttributeValue(Attributes.ATTACK_DAMAGE));

		// Each tab must show exactly these items in this order, for example the dark braker before
		// the staff in combat.
		assertEquals(List.of(Obsidrath.EGG.get()), tab(CreativeModeTabs.SPAWN_EGGS));
		assertEquals(List.of(Obsidrath.CONTROL.get()), tab(CreativeModeTabs.TOOLS_AND_UTILITIES));
		assertEquals(List.of(Obsidrath.DARK_BRAKER.get(), Obsidrath.STAFF.get()), tab(CreativeModeTabs.COMBAT));
		assertEquals(List.of(Obsidrath.CORE.get()), tab(CreativeModeTabs.INGREDIENTS));
	}

	/**
	 * The == checks identity: both lookups pass only if the holder returns the very instance
	 * stored under the literal id, not just an equal one.
	 */
	private static boolean entriesResolve() {
		return BossSounds.STEP.get() == BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("obsidrath", "boss.step"))
				&& Obsidrath.BOSS.get() == BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.fromNamespaceAndPath("obsidrath", "obsidrath"));
	}
}
