/*
 * Scripts a client-side render check by tick count. On the first tick, the server builds a
 * stone-brick platform with clear space above and puts the player on it, holding an item picked by
 * system properties. First-person shots are taken at ticks 70 and 78 and a third-person shot at
 * 110; the staff variant also pins the player's rotation, turns the body sideways for a side shot
 * at 140 and ends at 150 instead of 120. A pass label is then printed and the client stops.
 */
package pl.solsanex.obsidrath.client;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import pl.solsanex.obsidrath.Obsidrath;

final class SwordClientCheck {
    /**
     * Counts client ticks since the check began; nothing resets it, so each step fires only once.
     */
    private static int tick;

    static void tick(Minecraft mc) {
        // Pre-incrementing makes the first call see t=1.
        int t = ++tick;
        if (t == 1) {
            mc.options.gamma().set(1.0D);
            mc.options.setCameraType(CameraType.FIRST_PERSON);
            // World edits and the teleport run on the server thread.
            mc.getSingleplayerServer().execute(() -> {
                ServerLevel level = mc.getSingleplayerServer().overworld();
                // Builds a 21 by 21 floor at y 140 and clears six layers above it, so the view is
                // free of terrain.
                for (int x = -10; x <= 10; ++x) {
                    for (int z = -10; z <= 10; ++z) {
                        level.setBlockAndUpdate(new BlockPos(x, 140, z), Blocks.STONE_BRICKS.defaultBlockState());
                        for (int y = 141; y < 147; ++y)
                            level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState());
                    }
                }
                ServerPlayer player = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                // Feet at y 141 stand on the floor, facing yaw 0 with a level pitch.
                player.teleportTo(level, 0.0D, 141.0D, 0.0D, Set.of(), 0.0F, 0.0F, false);
                player.setItemInHand(InteractionHand.MAIN_HAND,
                        new ItemStack(Boolean.getBoolean("obsidrath.verifyCore") ? Obsidrath.CORE.get()
                                : Boolean.getBoolean("obsidrath.verifyStaff") ? Obsidrath.STAFF.get()
                        : Obsidrath.DARK_BRAKER.get()));
            });
        }
        // The two first-person shots are eight ticks apart.
        if (t == 70 || t == 78) screenshot(mc, "first-" + t);
        boolean staff = Boolean.getBoolean("obsidrath.verifyStaff");
        if (t == 90) {
            mc.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
            if (staff) mc.options.fov().set(45);
        }
        if (t == 110) screenshot(mc, "third-person");
        // From tick 90, the staff's rotations are pinned every tick, together with their
        // previous-tick values, so no mouse input or interpolation shifts the pose. Body and head
        // turn to -90 at tick 121, so the side shot at 140 shows the staff in profile.
        if (staff && t >= 90) {
            mc.player.setYRot(0.0F); mc.player.yRotO = 0.0F; mc.player.setXRot(0.0F); mc.player.xRotO = 0.0F;
            mc.player.yBodyRotO = mc.player.yBodyRot = t >= 121 ? -90.0F : 0.0F;
            mc.player.yHeadRotO = mc.player.yHeadRot = t >= 121 ? -90.0F : 0.0F;
        }
        if (staff && t == 140) screenshot(mc, "third-person-side");
        // The staff run ends later so that its side shot is taken first.
        if (t == (staff ? 150 : 120)) {
            String label = Boolean.getBoolean("obsidrath.verifyStaff") ? "OBSIDRATH_STAFF_CLIENT_PASSED"
                    : Boolean.getBoolean("obsidrath.verifyCore") ? "OBSIDRATH_CORE_CLIENT_PASSED"
                    : "OBSIDRATH_SWORD_CLIENT_PASSED";
            System.out.println(label + ": first-person flow and third-person hand renders captured");
            mc.stop();
        }
    }

    private static void screenshot(Minecraft mc, String name) {
        Screenshot.takeScreenshot(mc.gameRenderer.mainRenderTarget(), image -> {
            try (image) {
                String family = Boolean.getBoolean("obsidrath.verifyStaff") ? "staff"
                        : Boolean.getBoolean("obsidrath.verifyCore") ? "core" : "sword";
                // The path is relative to the working directory, in a folder named after the item
                // family.
                Path path = Path.of("../build/reports/" + family + "/" + name + ".png");
                Files.createDirectories(path.getParent());
                image.writeToFile(path);
            } catch (Exception exception) {
                throw new IllegalStateException(exception);
            }
        });
    }
}
