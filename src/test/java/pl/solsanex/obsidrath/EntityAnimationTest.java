/*
 * Checks that the boss and ghost renderers pick the right clip for each state and seek one-shot
 * clips to the expected time. Each call to plays renders one frame and reads the "body" animation
 * controller; preview poses an entity only while the verification property is set. The order
 * matters: each preview or hit changes the state that the next plays call reads, and no ticks run
 * between them.
 */
package pl.solsanex.obsidrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animation.RawAnimation;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

import pl.solsanex.obsidrath.client.ObsidrathClient;

class EntityAnimationTest {
	@Test
	void theRenderersPlayTheClipOfEachState() throws Exception {
		ServerLevel level = Host.joinNewWorld("animation", GameType.CREATIVE).overworld();
		Minecraft mc = Minecraft.getInstance();
		var boss = Obsidrath.BOSS.get().create(level, EntitySpawnReason.COMMAND);
		// The ghost is placed 2 blocks beside the boss.
		boss.setPos(0, 0, 30);
		level.addFreshEntity(boss);
		var ghost = Obsidrath.GHOST.get().create(level, EntitySpawnReason.COMMAND);
		ghost.bind(boss, 0);
		ghost.setPos(2, 0, 30);
		level.addFreshEntity(ghost);
		assertInstanceOf(ObsidrathClient.Renderer.class, mc.getEntityRenderDispatcher().getRenderer(boss));
		assertInstanceOf(ObsidrathClient.GhostRenderer.class, mc.getEntityRenderDispatcher().getRenderer(ghost));

		// One frame each (partial tick 1), no ticks between: one-shot clips are held at (elapsed ticks + 1) / 20 s.
		plays(boss, "animation.obsidrath.sleep", true, 0);
		plays(ghost, "animation.obsidian_ghost.spawn", false, 0.05);
		// A move's action is its ordinal plus 1; 10 elapsed ticks give (10 + 1) / 20 = 0.55 s.
		preview(() -> boss.preview(BossMove.SLAM.ordinal() + 1, 1500, 10, false));
		plays(boss, "animation.obsidrath.attack_slam", false, 0.55);
		// (40 + 1) / 20 = 2.05 s would pass the clip's end, so the hold is checked.
		preview(() -> boss.preview(BossMove.SLAM.ordinal() + 1, 1500, 40, false));
		plays(boss, "animation.obsidrath.attack_slam", false, 1.65); // held at its 33-tick end
		preview(() -> ghost.preview("attack"));
		plays(ghost, "animation.obsidian_ghost.attack", false, 0.35);
		preview(() -> ghost.preview("angry"));
		plays(ghost, "animation.obsidian_ghost.angry", true, 0);
		// 5000 damage is more than the boss's 1500 health, so it dies and the death clip starts at
		// its first frame, 0.05 s.
		boss.hurtServer(level, boss.damageSources().generic(), 5000);
		plays(boss, "animation.obsidrath.death", false, 0.05);
	}

	/** The controller's chosen clip, found in the shipped animation file, at the seek time (one-shots) within its length. */
	private static void plays(Entity entity, String clip, boolean loop, double time) {
		Minecraft.getInstance().gameRenderer.render(DeltaTracker.ONE);
		var body = ((GeoEntity) entity).getAnimatableInstanceCache().getManagerForId(entity.getId()).getAnimationControllers().get("body");
		// Looping clips are expected as thenLoop and one-shots as thenPlayAndHold.
		assertEquals(loop ? RawAnimation.begin().thenLoop(clip) : RawAnimation.begin().thenPlayAndHold(clip), body.getCurrentRawAnimation());
		assertEquals(clip, body.getCurrentAnimation().name());
		if (!loop) {
			assertEquals(time, body.getAnimationTime(), 1e-6);
			assertTrue(time <= body.getCurrentAnimation().length() + 1e-9);
		}
	}

	/** The mod's preview poses answer only while the verification property is set. */
	private static void preview(Runnable pose) {
		System.setProperty("obsidrath.verifyClient", "true");
		try {
			pose.run();
		} finally {
			System.clearProperty("obsidrath.verifyClient");
		}
	}
}
