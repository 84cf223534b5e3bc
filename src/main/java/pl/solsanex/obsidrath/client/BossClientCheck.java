/*
 * A client-side verification run, active only when the JVM property obsidrath.verifyClient is
 * true; on each client tick it advances a fixed sequence guarded by static flags. From the title
 * screen it creates one fresh creative world. Once that world is loaded, it either hands control
 * to another check class chosen by property, or builds a platform with a frozen boss and three
 * ghosts on the integrated server. Next it runs one-time asset checks and steps through STAGES,
 * taking a screenshot of each pose. After the last stage it stops the client. entityId is volatile
 * because the server thread writes it and the client thread reads it.
 */
package pl.solsanex.obsidrath.client;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.sounds.JOrbisAudioStream;
import net.minecraft.client.tutorial.TutorialSteps;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import pl.solsanex.obsidrath.BossMove;
import pl.solsanex.obsidrath.ObsidianGhost;
import pl.solsanex.obsidrath.Obsidrath;
import pl.solsanex.obsidrath.ObsidrathBoss;

@Mod.EventBusSubscriber(modid = Obsidrath.ID, value = Dist.CLIENT)
public final class BossClientCheck {
    /**
     * One preview pose. name is the animation suffix and the screenshot file name. action,
     * elapsed, hp and running are passed to ObsidrathBoss.preview.
     */
    private record Stage(String name, int action, int elapsed, float hp, boolean running) {}

    private static final Stage[] STAGES = stages();
    private static boolean requested;
    private static boolean setup;
    private static boolean checked;
    /**
     * Holds -1 until the server task spawns the boss.
     */
    private static volatile int entityId = -1;
    private static int frame;
    private static int index;

    /**
     * Returns the current stage name, or an empty string once every stage has been shown.
     */
    public static String previewName() {
        return index < STAGES.length ? STAGES[index].name : "";
    }

    /**
     * Fixed order: five movement stages, then one stage per BossMove in declaration order, then
     * death. A move's action code is its ordinal plus one, so the move with ordinal 2 uses action
     * 3.
     */
    private static Stage[] stages() {
        var list = new ArrayList<Stage>();
        list.add(new Stage("sleep", ObsidrathBoss.SLEEP, 30, 1500F, false));
        list.add(new Stage("awaken", ObsidrathBoss.AWAKEN, 30, 1500F, false));
        list.add(new Stage("idle", ObsidrathBoss.READY, 0, 1500F, false));
        list.add(new Stage("walk", ObsidrathBoss.READY, 0, 800F, false));
        list.add(new Stage("run", ObsidrathBoss.READY, 0, 350F, true));
        for (var move : BossMove.values()) {
            // Pose each attack at the tick of its first hit.
            list.add(new Stage(move.animation, move.ordinal() + 1, move.hits[0], 450F, false));
        }
        list.add(new Stage("death", ObsidrathBoss.DEATH, 22, 1F, false));
        return list.toArray(Stage[]::new);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent.Post event) {
        // Boolean.getBoolean reads a system property, so an unset property counts as false and the
        // whole method does nothing.
        if (!Boolean.getBoolean("obsidrath.verifyClient")) {
            return;
        }
        var minecraft = Minecraft.getInstance();
        minecraft.options.pauseOnLostFocus = false;
        // Later assignments win. verifyTerrain sets 22, and verifyPyramid then sets 16, so pyramid
        // wins if both properties are set.
        minecraft.options.renderDistance().set(
                Boolean.getBoolean("obsidrath.verifyCitadel") || Boolean.getBoolean("obsidrath.verifyRebuild")
                        ? 16 : 6);
        minecraft.options.simulationDistance().set(6);
        if (Boolean.getBoolean("obsidrath.verifyTerrain")) {
            minecraft.options.renderDistance().set(22);
        }
        if (Boolean.getBoolean("obsidrath.verifyPyramid")) {
            minecraft.options.renderDistance().set(16);
        }
        minecraft.getTutorial().setStep(TutorialSteps.NONE);
        // The world is requested only once, and only when the title screen is up and no loading
        // overlay covers it. The timestamp suffix gives each run a new save folder.
        if (!requested && minecraft.gui.screen() instanceof TitleScreen && minecraft.gui.overlay() == null) {
            requested = true;
            var previewPyramid = Boolean.getBoolean("obsidrath.previewPyramid");
            minecraft.createWorldOpenFlows().createFreshLevel(
                    (previewPyramid ? "obsidrath-preview-" : "obsidrath-verification-") + System.currentTimeMillis(),
                    new LevelSettings(previewPyramid ? "Obsidrath - podglad generacji" : "Obsidrath verification", GameType.CREATIVE,
                            new LevelSettings.DifficultySettings(Difficulty.NORMAL, false, false), true,
                            WorldDataConfiguration.DEFAULT),
                    new WorldOptions(0, Boolean.getBoolean("obsidrath.verifyCitadel") ||
                            Boolean.getBoolean("obsidrath.verifyPyramid"), false),
                    WorldPresets::createNormalWorldDimensions, minecraft.gui.screen());
            return;
        }
        // Waits over the following ticks until the integrated server, level and player all exist.
        if (minecraft.level == null || minecraft.player == null || minecraft.getSingleplayerServer() == null) {
            return;
        }
        if (minecraft.gui.screen() != null) {
            return;
        }
        // The first property that is set wins, in the order sword, control, pyramid, rebuild,
        // citadel. The chosen check then owns every later tick.
        if (Boolean.getBoolean("obsidrath.verifySword")) {
            SwordClientCheck.tick(minecraft);
            return;
        }
        if (Boolean.getBoolean("obsidrath.verifyControl")) {
            ControlClientCheck.tick(minecraft);
            return;
        }
        if (Boolean.getBoolean("obsidrath.verifyPyramid")) {
            PyramidClientCheck.tick(minecraft);
            return;
        }
        if (Boolean.getBoolean("obsidrath.verifyRebuild")) {
            RebuiltCitadelCheck.tick(minecraft);
            return;
        }
        if (Boolean.getBoolean("obsidrath.verifyCitadel")) {
            CitadelClientCheck.tick(minecraft);
            return;
        }

        var server = minecraft.getSingleplayerServer();
        if (!setup) {
            setup = true;
            // server.execute moves world edits and spawning onto the server thread. The setup flag
            // is set first so this task is queued once.
            server.execute(() -> {
                var level = server.overworld();
                // Flat stone platform with clear air above it.
                for (var x = -20; x <= 20; x++) {
                    for (var z = -20; z <= 20; z++) {
                        level.setBlockAndUpdate(new BlockPos(x, 100, z),
                                Blocks.STONE.defaultBlockState());
                        for (var y = 101; y <= 110; y++) {
                            level.setBlockAndUpdate(new BlockPos(x, y, z),
                                    Blocks.AIR.defaultBlockState());
                        }
                    }
                }
                var boss = Obsidrath.BOSS.get().create(level, EntitySpawnReason.COMMAND);
                // With AI off, the boss's pose comes only from the preview calls made on later
                // ticks.
                boss.setNoAi(true);
                boss.setPos(0.0, 101.0, 0.0);
                boss.setYRot(0);
                boss.yBodyRot = 0;
                boss.yHeadRot = 0;
                level.addFreshEntity(boss);
                entityId = boss.getId();
                for (var slot = 0; slot < 3; slot++) {
                    var ghost = Obsidrath.GHOST.get().create(level, EntitySpawnReason.COMMAND);
                    // Slots 0, 1 and 2 place the ghosts at x -1.6, 0 and 1.6, in a row three
                    // blocks in front of the boss.
                    ghost.bind(boss, slot);
                    ghost.setNoAi(true);
                    ghost.setPos((slot - 1) * 1.6, 101.3, 3.0);
                    ghost.setYRot(0);
                    ghost.yBodyRot = 0;
                    ghost.yHeadRot = 0;
                    level.addFreshEntity(ghost);
                }
                var player = server.getPlayerList().getPlayer(minecraft.player.getUUID());
                // Rear view stands behind the boss at z -8. Ghost view stands 6.5 blocks out,
                // facing back at the ghosts. The default stands 13 blocks out, facing the boss at
                // yaw 180.
                if (Boolean.getBoolean("obsidrath.verifyRear")) {
                    player.teleportTo(level, 2.0, 102.5, -8.0, Set.of(), 14F, -2F, false);
                } else if (Boolean.getBoolean("obsidrath.verifyGhost")) {
                    player.teleportTo(level, 0.0, 102.1, 6.5, Set.of(), 180F, 0F, false);
                } else {
                    player.teleportTo(level, 0.0, 103.0, 13.0, Set.of(), 180F, 4F, false);
                }
                player.setItemInHand(InteractionHand.MAIN_HAND,
                        new ItemStack(Obsidrath.EGG.get()));
            });
            return;
        }

        // The integrated client sees the same entity id that the server assigned. This returns
        // until the boss has been sent to the client.
        var entity = minecraft.level.getEntity(entityId);
        if (!(entity instanceof ObsidrathBoss boss)) {
            return;
        }
        if (!checked) {
            checked = true;
            // Expected widths are 140 for a 427-wide screen and 112 for a 128-wide one.
            if (ObsidrathBossBar.barWidth(427) != 140 || ObsidrathBossBar.barWidth(128) != 112) {
                throw new IllegalStateException("Compact boss bar sizing is incorrect");
            }
            if (!boss.getName().getString().equals("Obsidrath")) {
                throw new IllegalStateException("Boss name should not contain a descriptive subtitle");
            }
            // isOurs must reject both a plain literal with the boss's name and a vanilla boss's
            // translated name.
            if (ObsidrathBossBar.isOurs(Component.literal("Obsidrath")) ||
                    ObsidrathBossBar.isOurs(Component.translatable("entity.minecraft.wither"))) {
                throw new IllegalStateException("Unrelated boss bar was matched");
            }
            var model = new ObsidrathClient.Model();
            if (model.getBakedModel(Identifier.fromNamespaceAndPath(Obsidrath.ID, "obsidrath")).getBone("root").isEmpty()) {
                throw new IllegalStateException("Empty boss model");
            }
            checkTimestampOrder(minecraft);
            checkSounds(minecraft);
            // Every stage name must resolve to an animation.obsidrath clip before any stage is
            // previewed.
            for (var stage : STAGES) {
                if (model.getBakedAnimation(boss, "animation.obsidrath." + stage.name) == null) {
                    throw new IllegalStateException("Missing animation " + stage.name);
                }
            }
            var egg = new ItemStackRenderState();
            minecraft.getItemModelResolver().updateForTopItem(egg,
                    new ItemStack(Obsidrath.EGG.get()),
                    ItemDisplayContext.GUI, minecraft.level, minecraft.player, 0);
            if (egg.isEmpty()) {
                throw new IllegalStateException("Spawn egg model missing");
            }
            // getFirst throws if no ghost has reached the client within 10 blocks of the boss.
            var ghost = minecraft.level.getEntitiesOfClass(ObsidianGhost.class,
                    boss.getBoundingBox().inflate(10.0)).getFirst();
            var ghostModel = new ObsidrathClient.GhostModel();
            if (ghostModel.getBakedModel(Identifier.fromNamespaceAndPath(Obsidrath.ID, "obsidian_ghost"))
                    .getBone("core").isEmpty()) {
                throw new IllegalStateException("Ghost core missing");
            }
            for (var clip : new String[] {"idle", "fly", "angry", "spawn", "attack", "death"}) {
                if (ghostModel.getBakedAnimation(ghost, "animation.obsidian_ghost." + clip) == null) {
                    throw new IllegalStateException("Missing ghost animation " + clip);
                }
            }
        }

        if (index >= STAGES.length) {
            // The frame counters are kept by the renderer classes. Fewer than 10 counted frames
            // means the HUD or the ghosts were not drawn during the run.
            if (ObsidrathBossBar.verifiedFrames < 10) {
                throw new IllegalStateException("Custom boss HUD did not render");
            }
            if (ObsidrathClient.GhostModel.verifiedFrames < 10) {
                throw new IllegalStateException("Ghosts did not render");
            }
            System.out.println("OBSIDRATH_CLIENT_PASSED: boss HUD, 15 boss clips, six ghost clips and 25 custom audio files");
            minecraft.stop();
            return;
        }
        var stage = STAGES[index];
        // The pose is reapplied and positions are reset every tick on the server, which holds each
        // stage still for its screenshot.
        server.execute(() -> {
            var target = server.overworld().getEntity(entityId);
            if (target instanceof ObsidrathBoss live) {
                live.preview(stage.action, stage.hp, stage.elapsed, stage.running);
                live.setPos(0.0, 101.0, 0.0);
            }
            // For example, walk maps to fly, run to angry, and core_burst or any stage beginning
            // with attack maps to attack. Idle and all other stages map to idle.
            var ghostAnimation = stage.name.equals("sleep") ? "idle"
                    : stage.name.equals("awaken") ? "spawn"
                    : stage.name.equals("walk") ? "fly"
                    : stage.name.equals("run") ? "angry"
                    : stage.name.equals("death") ? "death"
                    : stage.name.startsWith("attack") || stage.name.equals("core_burst") ? "attack" : "idle";
            // The search uses the client-side boss's bounding box, widened by 15 blocks, to find
            // the server-side ghosts.
            for (var ghost : server.overworld().getEntitiesOfClass(ObsidianGhost.class,
                    boss.getBoundingBox().inflate(15.0))) {
                ghost.preview(ghostAnimation);
                ghost.setPos((ghost.slot() - 1) * 1.6, 101.3, 3.0);
                ghost.setDeltaMovement(Vec3.ZERO);
            }
        });
        // Each stage lasts 40 ticks. The screenshot is taken on tick 30, which gives the pose 29
        // ticks to settle.
        if (++frame == 30) {
            Screenshot.takeScreenshot(minecraft.gameRenderer.mainRenderTarget(), image -> {
                try (image) {
                    // The subfolder depends on the viewpoint, so rear and ghost runs do not
                    // overwrite the default images. For example, the idle stage of a default run
                    // writes client/idle.png.
                    var report = Path.of("../build/reports/" +
                            (Boolean.getBoolean("obsidrath.verifyRear") ? "client-rear/"
                                    : Boolean.getBoolean("obsidrath.verifyGhost") ? "client-ghosts/" : "client/") +
                            stage.name + ".png");
                    Files.createDirectories(report.getParent());
                    image.writeToFile(report);
                } catch (Exception error) {
                    throw new IllegalStateException(error);
                }
            });
        }
        if (frame >= 40) {
            frame = 0;
            index++;
        }
    }

    private static void checkSounds(Minecraft minecraft) {
        var resource = Identifier.fromNamespaceAndPath(Obsidrath.ID, "sounds.json");
        var decoded = 0;
        try (var reader = minecraft.getResourceManager().getResourceOrThrow(resource).openAsReader()) {
            var sounds = JsonParser.parseReader(reader).getAsJsonObject();
            // The file must declare exactly 14 sound events.
            if (sounds.size() != 14) {
                throw new IllegalStateException("Missing custom sound events");
            }
            for (var event : sounds.entrySet()) {
                var id = Identifier.fromNamespaceAndPath(Obsidrath.ID, event.getKey());
                var clips = event.getValue().getAsJsonObject().getAsJsonArray("sounds");
                var weighted = minecraft.getSoundManager().getSoundEvent(id);
                // A clip's weight defaults to 1 in sounds.json, so the summed weight equals the
                // clip count only when every listed clip was loaded with that default.
                if (weighted == null || weighted.getWeight() != clips.size()) {
                    throw new IllegalStateException("Sound variants missing: " + id);
                }
                // When a translation is missing, the component text falls back to its key, which
                // starts with subtitles.
                if (weighted.getSubtitle() == null || weighted.getSubtitle().getString().startsWith("subtitles.")) {
                    throw new IllegalStateException("Missing sound subtitle: " + id);
                }
                for (var clip : clips) {
                    // Clip names have the form namespace:path. Splitting at the first colon keeps
                    // the path, which is looked up under this mod's sounds folder.
                    var name = clip.getAsJsonObject().get("name").getAsString().split(":", 2)[1];
                    var path = Identifier.fromNamespaceAndPath(Obsidrath.ID, "sounds/" + name + ".ogg");
                    try (var stream = minecraft.getResourceManager().getResourceOrThrow(path).open();
                         var ogg = new JOrbisAudioStream(stream)) {
                        // Each file must be mono at 44100 Hz and decode to at least 1000 bytes of
                        // samples.
                        if (ogg.getFormat().getChannels() != 1 || ogg.getFormat().getSampleRate() != 44100F ||
                                ogg.readAll().remaining() < 1000) {
                            throw new IllegalStateException("Invalid positional Vorbis audio: " + path);
                        }
                        decoded++;
                    }
                }
            }
        } catch (IOException error) {
            throw new IllegalStateException("Custom audio failed to decode", error);
        }
        // 25 decoded files are required across all events, so one clip dropped from any variant
        // list fails here.
        if (decoded != 25) {
            throw new IllegalStateException("Incomplete custom audio kit");
        }
        System.out.println("OBSIDRATH_AUDIO_PASSED: 14 registered events, 25 mono Vorbis files decoded by Minecraft");
    }

    private static void checkTimestampOrder(Minecraft minecraft) {
        // Gson keeps object keys in file order. This lets the loop check that keyframe times are
        // written in ascending order.
        var resource = Identifier.fromNamespaceAndPath(Obsidrath.ID, "geckolib/animations/obsidrath.animation.json");
        try (var reader = minecraft.getResourceManager().getResourceOrThrow(resource).openAsReader()) {
            var clips = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("animations");
            for (var clip : clips.entrySet()) {
                var bones = clip.getValue().getAsJsonObject().getAsJsonObject("bones");
                for (var bone : bones.entrySet()) {
                    for (var channel : bone.getValue().getAsJsonObject().entrySet()) {
                        // Starting at -1 lets a first key of 0 pass. Each later key must be
                        // strictly greater, so keys 0, 0.5, 0.5 fail on the repeated 0.5.
                        var previous = -1D;
                        for (var timestamp : channel.getValue().getAsJsonObject().keySet()) {
                            var current = Double.parseDouble(timestamp);
                            if (current <= previous) {
                                throw new IllegalStateException("Unordered animation keys: " + clip.getKey() + "/" + bone.getKey());
                            }
                            previous = current;
                        }
                    }
                }
            }
        } catch (IOException error) {
            throw new IllegalStateException(error);
        }
    }
}
