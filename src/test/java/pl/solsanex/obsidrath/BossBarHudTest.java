package pl.solsanex.obsidrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.Draw;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

class BossBarHudTest {
	@Test
	void theBossBarIsDrawnInPlaceOfTheVanillaOneAndOtherBarsAreLeftAlone() throws Exception {
		ServerLevel level = Host.joinNewWorld("boss-bar", GameType.CREATIVE).overworld();
		Minecraft mc = Minecraft.getInstance();
		var boss = Obsidrath.BOSS.get().create(level, EntitySpawnReason.COMMAND);
		boss.setPos(mc.player.getX(), mc.player.getY(), mc.player.getZ() + 6);
		// 750 of 1500 puts the bar at progress 0.5, which the frame widths below rely on.
		boss.setHealth(750);
		level.addFreshEntity(boss);
		var bars = mc.gui.hud().getBossOverlay().events();
		for (int tick = 0; tick < 20 && bars.isEmpty(); tick++) mc.runTick(); // the boss wakes and shows its bar
		// A second, vanilla boss bar at full progress. It must still be drawn, but below the mod's
		// frame.
		mc.gui.hud().getBossOverlay().update(new ClientboundBossEventPacket(UUID.randomUUID(),
				Component.translatable("entity.minecraft.wither"), 1, BossEvent.BossBarColor.PURPLE, false));
		mc.runTick();

		// Only draws with the mod's textures are compared here, so vanilla draws cannot change the
		// first check.
		List<Draw> draws = mc.gameRenderer.lastGui().draws();
		// 427-wide screen: the 140-wide frame is centred (x 143) 8 above the first bar's y of 12, 22 high;
		// the strip is x 230..1715 of 1940 (17..124, 107 wide), so progress 0.5 fills 54 of it.
		assertEquals(List.of(new Draw("blit", id("obsidrath", "textures/gui/boss_frame.png"), 143, 4, 140, 22, -1, null),
				new Draw("blit", id("obsidrath", "textures/gui/boss_energy.png"), 160, 16, 54, 4, -1, null)),
				draws.stream().filter(d -> d.texture() != null && d.texture().namespace().equals("obsidrath")).toList());
		// The health text shows current and maximum health, unrounded for these values.
		assertTrue(draws.stream().anyMatch(d -> "750 / 1500 HP".equals(d.text())));
		// One vanilla bar, the wither's, moved down by the frame's height plus 5 (12 + 27).
		assertEquals(List.of(39), draws.stream().filter(d -> id("minecraft", "boss_bar/progress").equals(d.texture())).map(Draw::y).toList());
	}

	private static Identifier id(String namespace, String path) {
		return Identifier.fromNamespaceAndPath(namespace, path);
	}
}
