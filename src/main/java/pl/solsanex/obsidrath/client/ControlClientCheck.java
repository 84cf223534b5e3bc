/*
 * Runs a scripted end-to-end check of boss possession from the client tick. The first call
 * schedules a server task that builds a flat arena, spawns the boss and equips the player. Later
 * calls advance a counter through fixed milestones that press keys, inspect client state and queue
 * server-side assertions. Server tasks share bossId, attacks and failure with the client thread,
 * and any throwable caught on the server is rethrown on the next client tick. The milestones build
 * on each other in order: possession, movement, the nine skills, the leave command, re-entry, boss
 * death and stop.
 */
package pl.solsanex.obsidrath.client;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetHeldSlotPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.EntityHitResult;

import pl.solsanex.obsidrath.BossMove;
import pl.solsanex.obsidrath.Obsidrath;
import pl.solsanex.obsidrath.ObsidrathBoss;
import pl.solsanex.obsidrath.control.BossControl;

final class ControlClientCheck {
  /**
   * Set on the first call so the arena and boss are created only once.
   */
  private static boolean setup;
  /**
   * Written by the server task once the boss spawns; it stays -1 until then.
   */
  private static volatile int bossId = -1;
  private static int tick;
  private static volatile Throwable failure;
  /**
   * One flag per hotbar skill, set on the server thread during each skill window; tick 1045
   * requires all of them to be true.
   */
  private static volatile boolean[] attacks = new boolean[9];

  static void tick(Minecraft mc) {
    if (failure != null) throw new IllegalStateException("Control verification failed", failure);
    if (!setup) {
      setup = true;
      mc.options.gamma().set(1.0D);
      mc.getSingleplayerServer().execute(() -> {
        try {
          var server = mc.getSingleplayerServer();
          var level = server.overworld();
          // The floor at y 100 covers x -32..32 and z -32..56, with crying obsidian wherever x or
          // z is a multiple of 8, for example (8, 100, 3) or (-16, 100, 5); the nine layers above
          // are cleared to air.
          for (int x = -32; x <= 32; x++) for (int z = -32; z <= 56; z++) {
            level.setBlockAndUpdate(new BlockPos(x, 100, z), (x % 8 == 0 || z % 8 == 0
              ? Blocks.CRYING_OBSIDIAN : Blocks.POLISHED_DEEPSLATE).defaultBlockState());
            for (int y = 101; y <= 109; y++)
              level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState());
          }
        // Six obsidian pillars stand at x ±10 and z 8, 20 and 32, filling y 101 to 110, each
        // capped with amethyst at y 111.
        for (int x : new int[]{-10, 10}) for (int z : new int[]{8, 20, 32}) {
            for (int y = 101; y <= 110; y++) level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.OBSIDIAN.defaultBlockState());
            level.setBlockAndUpdate(new BlockPos(x, 111, z), Blocks.AMETHYST_BLOCK.defaultBlockState());
          }
          var b = Obsidrath.BOSS.get().create(level, EntitySpawnReason.COMMAND);
          b.setPos(0.0D, 101.0D, 0.0D);
          b.setYRot(0.0F);
          level.addFreshEntity(b);
          bossId = b.getId();
          var p = server.getPlayerList().getPlayer(mc.player.getUUID());
          p.teleportTo(level, 0.0D, 101.0D, 4.0D, Set.of(), 180.0F, 0.0F, false);
          // Slot 2 selected and 23 diamonds in slot 5 act as markers; later milestones require
          // exactly these values to show that possession left the real inventory untouched.
          p.getInventory().setSelectedSlot(2); p.connection.send(new ClientboundSetHeldSlotPacket(2));
          p.getInventory().setItem(2, new ItemStack(Obsidrath.CONTROL.get()));
          p.getInventory().setItem(5, new ItemStack(Items.DIAMOND, 23));
        } catch (Throwable e) { failure = e; }
      });
      return;
    }
    // Waits until the client level holds the boss, so every milestone is counted from its arrival
    // on the client.
    if (!(mc.level.getEntity(bossId) instanceof ObsidrathBoss boss)) return;
    int t = ++tick;
    // Right-clicks the boss at a point two blocks above its position with the control item in
    // hand; tick 140 expects possession to have begun.
    if (t == 80) mc.gameMode.interact(mc.player, boss, new EntityHitResult(boss, boss.position().add(0.0D, 2.0D, 0.0D)), InteractionHand.MAIN_HAND);
    if (t == 140) {
      if (!ControlClient.active() || mc.getCameraEntity() != boss) throw new IllegalStateException("Possession item/camera packet failed");
      if (boss.controllerId() != mc.player.getId()) throw new IllegalStateException("Controller visibility metadata did not synchronize");
      if (mc.options.getCameraType() != CameraType.THIRD_PERSON_BACK)
        throw new IllegalStateException("Boss must be visible from a rear third-person camera");
      if (boss.getAttributeValue(Attributes.CAMERA_DISTANCE) < 8.0D)
        throw new IllegalStateException("Camera is too close for the full boss model");
      screenshot(mc, "third-person");
      // Drop and inventory are pressed while possessed; the tick 190 check for slot 2 and 23
      // diamonds requires that neither press reaches the real inventory.
      KeyMapping.click(mc.options.keyDrop.getKey());
      KeyMapping.click(mc.options.keyInventory.getKey());
    }
    if (t == 145) verifyCamera(mc, boss);
    // Forward is held for 20 ticks, then sneak for 20; the boss starts at z 0, so at tick 190 it
    // must be at z 3 or more with control still active.
    if (t >= 150 && t < 170) mc.options.keyUp.setDown(true);
    if (t >= 170 && t < 190) mc.options.keyShift.setDown(true);
    if (t == 190) {
      mc.options.keyUp.setDown(false); mc.options.keyShift.setDown(false);
      mc.getSingleplayerServer().execute(() -> {
        try {
          var b = (ObsidrathBoss) mc.getSingleplayerServer().overworld().getEntity(bossId);
          var p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
          if (!BossControl.active(p) || b.getZ() < 3.0D)
            throw new IllegalStateException("WASD/Shift did not move boss or exited camera");
          if (p.getInventory().getSelectedSlot() != 2 || p.getInventory().getItem(5).getCount() != 23)
            throw new IllegalStateException("Virtual HUD changed inventory");
        } catch (Throwable e) { failure = e; }
      });
    }
    // Nine 90-tick windows test one skill each, spanning ticks 210 to 1019. For t = 393, index =
    // 183 / 90 = 2 and frame = 3, so attack fires for the third skill, whose hotbar key was
    // pressed at t = 390; its checks run at t = 402.
    if (t >= 210 && t < 210 + 9 * 90) {
      int index = (t - 210) / 90, frame = (t - 210) % 90;
      if (frame == 0) KeyMapping.click(mc.options.keyHotbarSlots[index].getKey());
      if (frame == 3) KeyMapping.click(mc.options.keyAttack.getKey());
      if (frame == 12) {
        verifyCamera(mc, boss);
        if (ControlClient.slot() != index)
          throw new IllegalStateException("Hotbar key did not select skill " + index);
        if (ControlClient.cooldown(index) <= 0)
          throw new IllegalStateException("Per-ability cooldown did not synchronize");
        mc.getSingleplayerServer().execute(() -> {
          var b = (ObsidrathBoss) mc.getSingleplayerServer().overworld().getEntity(bossId);
          // A skill counts only if the server boss's current move is the BossMove whose ordinal
          // equals the hotbar index.
          attacks[index] = b.currentMove() == BossMove.values()[index];
          System.out.println("CONTROL_VERIFY " + BossMove.values()[index] + " current=" + b.currentMove()
            + " cooldown=" + b.controlCooldown());
        });
        screenshot(mc, BossMove.values()[index].name().toLowerCase(Locale.ROOT));
      }
    }
    // Exits through the command; tick 1045 then checks the camera, slot, diamonds, all nine skill
    // flags and at least 100 HUD frames.
    if (t == 1025) mc.getConnection().sendCommand("obsidrath leave");
    if (t == 1045) {
      if (ControlClient.active() || mc.getCameraEntity() != mc.player)
        throw new IllegalStateException("Leave command did not restore camera");
      if (mc.player.getInventory().getSelectedSlot() != 2 || mc.player.getInventory().getItem(5).getCount() != 23)
        throw new IllegalStateException("Leave did not restore hotbar: slot=" + mc.player.getInventory().getSelectedSlot()
          + " diamonds=" + mc.player.getInventory().getItem(5).getCount());
      for (int i = 0; i < attacks.length; i++) if (!attacks[i])
        throw new IllegalStateException("Skill failed over real client packet: " + BossMove.values()[i]);
      if (ControlHud.verifiedFrames < 100) throw new IllegalStateException("HUD not rendered");
      screenshot(mc, "restored");
    }
    // Re-enters control with the player four blocks along +Z from the boss, so tick 1070 can kill
    // the boss while it is possessed and tick 1090 can confirm that death restores the client.
    if (t == 1050) mc.getSingleplayerServer().execute(() -> {
      try {
        var server = mc.getSingleplayerServer();
        var b = (ObsidrathBoss) server.overworld().getEntity(bossId);
        var p = server.getPlayerList().getPlayer(mc.player.getUUID());
        p.teleportTo(server.overworld(), b.getX(), b.getY(), b.getZ() + 4.0D, Set.of(), 0.0F, 0.0F, false);
        if (!BossControl.begin(p, b)) throw new IllegalStateException("Cannot reenter for death cleanup verification");
      } catch (Throwable e) { failure = e; }
    });
    if (t == 1070) {
      if (!ControlClient.active()) throw new IllegalStateException("Reenter camera packet missing");
      mc.getSingleplayerServer().execute(() -> {
        var level = mc.getSingleplayerServer().overworld();
        var b = (ObsidrathBoss) level.getEntity(bossId);
        b.setHealth(0.0F);
        b.die(level.damageSources().generic());
      });
    }
    if (t == 1090) {
      if (ControlClient.active() || mc.getCameraEntity() != mc.player || mc.player.getInventory().getItem(5).getCount() != 23)
        throw new IllegalStateException("Boss death did not restore native client camera/inventory");
      screenshot(mc, "death-restored");
      System.out.println("OBSIDRATH_CONTROL_CLIENT_PASSED: item, native boss camera, WASD+Shift, nine network skills, virtual hotbar, visibility metadata, OP leave, boss death and unchanged inventory");
    }
    if (t == 1100) mc.stop();
  }

  /**
   * Puts a separate Camera on the boss and, for each listed player yaw, gives the boss body and
   * head a different rotation. At partial ticks 0 and 1 the camera must match the player's yaw,
   * compared through wrapDegrees so that 179 and -181 match, and a pitch of 12. The finally block
   * puts all five rotations back.
   */
  private static void verifyCamera(Minecraft mc, ObsidrathBoss boss) {
    var camera = new Camera();
    camera.setLevel(mc.level);
    camera.setEntity(boss);
    float yaw = mc.player.getYRot(), pitch = mc.player.getXRot(), bossYaw = boss.getYRot();
    float head = boss.yHeadRot, oldHead = boss.yHeadRotO;
    try {
      for (float angle : new float[]{0.0F, 45.0F, 90.0F, 179.0F, 181.0F,
          270.0F, 360.0F, -45.0F, -179.0F, -181.0F, -360.0F}) {
        mc.player.setYRot(angle);
        mc.player.setXRot(12.0F);
        boss.setYRot(angle - 30.0F);
        boss.yHeadRot = angle - 30.0F;
        boss.yHeadRotO = angle - 60.0F;
        for (DeltaTracker delta : new DeltaTracker[]{DeltaTracker.ZERO, DeltaTracker.ONE}) {
          camera.update(delta);
          if (Math.abs(Mth.wrapDegrees(camera.yRot() - angle)) > 0.001F
              || Math.abs(camera.xRot() - 12.0F) > 0.001F)
            throw new IllegalStateException("Possession camera followed stale boss rotation at " + angle);
        }
      }
    } finally {
      mc.player.setYRot(yaw);
      mc.player.setXRot(pitch);
      boss.setYRot(bossYaw);
      boss.yHeadRot = head;
      boss.yHeadRotO = oldHead;
    }
    System.out.println("CONTROL_CAMERA_PASSED action=" + boss.currentMove());
  }

  /**
   * Captures the main render target asynchronously and writes a PNG under
   * ../build/reports/control, a path resolved against the working directory; the image is closed
   * after writing, and failures are rethrown unchecked.
   */
  private static void screenshot(Minecraft mc, String name) {
    Screenshot.takeScreenshot(mc.gameRenderer.mainRenderTarget(), image -> {
      try (image) {
        var output = Path.of("../build/reports/control/" + name + ".png");
        Files.createDirectories(output.getParent());
        image.writeToFile(output);
      } catch (Exception e) { throw new IllegalStateException(e); }
    });
  }
}
