/*
 * Loads the mod and prints, for each registry that holds entries under the mod's namespace, how
 * many there are and their ids. It then joins its own integrated server as one survival player and
 * lays a stone floor for the player and the boss. A sound listener fills a sorted count map while
 * the ticks run. The tick loop prints a line only when the boss's action changes, and ends early
 * if the player dies or the client stops. The floor must exist before the spawn egg is used,
 * because the egg is clicked on one of its blocks.
 */
import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.fml.ModLoader;

import pl.solsanex.obsidrath.BossMove;
import pl.solsanex.obsidrath.Obsidrath;
import pl.solsanex.obsidrath.ObsidrathBoss;

/**
 * The start: loads the mod on the stand-in host, starts the integrated server with one player,
 * spawns a boss with the mod's spawn egg near the player, runs 30 seconds of game ticks and prints
 * what happened.
 */
public final class ObsidrathExample {
    public static void main(String[] args) throws Exception {
        ModLoader.load(Dist.CLIENT, Path.of("run"));
        // Registries with no id in the mod's namespace are skipped, so only the mod's own
        // registrations are listed.
        for (var registry : BuiltInRegistries.all()) {
            var ids = registry.keySet().stream().filter(id -> id.namespace().equals(Obsidrath.ID)).toList();
            if (!ids.isEmpty()) System.out.println("registered " + registry.key().identifier() + " (" + ids.size() + "): " + ids);
        }

        Minecraft minecraft = Minecraft.getInstance();
        IntegratedServer server = new IntegratedServer(Path.of("run", "saves", "example"));
        minecraft.joinIntegratedServer(server, new GameProfile(UUID.randomUUID(), "Player"), GameType.SURVIVAL);
        var level = server.overworld();
        // A 41 x 41 slab from -20 to 20 at y 63, so the player at y 64 stands on it and the egg's
        // target block (0, 63, -8) is solid stone.
        for (int x = -20; x <= 20; x++) for (int z = -20; z <= 20; z++) level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
        var player = server.getPlayerList().getPlayers().getFirst();
        // Yaw 180 faces north, toward negative z, where the boss is spawned eight blocks away.
        player.teleportTo(level, 0.5, 64, 0.5, Set.of(), 180, 0, false);

        Map<String, Integer> sounds = new TreeMap<>();
        // The TreeMap keeps the sound ids sorted for the final print; merge adds 1 to an id's
        // count on each play, starting at 1.
        PlayLevelSoundEvent.AtPosition.BUS.addListener(e -> { sounds.merge(e.getSound().value().location().toString(), 1, Integer::sum); });
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Obsidrath.EGG.get()));
        var egg = player.getMainHandItem();
        // Clicks the top face of the stone block at (0, 63, -8); the interaction result is printed
        // with the boss line.
        var used = egg.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockPos(0, 63, -8), Direction.UP));
        // getFirst throws if no boss lies within 16 blocks of the player's box; the spawn point is
        // 8 blocks away.
        var boss = level.getEntitiesOfClass(ObsidrathBoss.class, player.getBoundingBox().inflate(16)).getFirst();
        System.out.printf("spawn egg: %s, boss %d at %s, %.0f/%.0f health%n", used, boss.getId(), boss.blockPosition().toShortString(),
                boss.getHealth(), boss.getMaxHealth());

        int lastAction = boss.action();
        // 600 ticks are 30 seconds at 20 ticks per second.
        for (int tick = 1; tick <= 600 && minecraft.isRunning(); tick++) {
            minecraft.runTick();
            // Only changes of action are printed, so a move that lasts many ticks gives one line.
            if (boss.action() != lastAction) {
                lastAction = boss.action();
                System.out.printf("tick %3d: boss %s, distance %.1f, player health %.0f%n", tick, describe(boss), boss.distanceTo(player),
                        player.getHealth());
            }
            if (player.isDeadOrDying()) {
                System.out.printf("tick %3d: the player was defeated; boss health %.1f%n", tick, boss.getHealth());
                break;
            }
        }
        System.out.println("sounds played: " + sounds);
        server.stopServer();
    }

    private static String describe(ObsidrathBoss boss) {
        return switch (boss.action()) {
            case ObsidrathBoss.SLEEP -> "sleeps";
            case ObsidrathBoss.AWAKEN -> "awakens";
            case ObsidrathBoss.READY -> "is ready";
            case ObsidrathBoss.DEATH -> "dies";
            // Any action not matched above is read as a move number counted from 1: action 1 is
            // BossMove.values()[0], action 2 the next move.
            default -> "uses " + BossMove.values()[boss.action() - 1];
        };
    }
}
