/*
 * Registers a suite of Forge game tests for the boss mod and implements each one against a live
 * server level. Every test gets a GameTestHelper and builds its own fixtures through the shared
 * boss, player, ready and operator helpers. It schedules checks at fixed tick offsets with
 * runAtTickTime or onEachTick, and usually ends with succeed after discarding what it spawned.
 * Lambdas can only capture effectively final locals, so several tests pass bosses, players and
 * counters between scheduled steps through single-element arrays or collections.
 */
package pl.solsanex.obsidrath.verification;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.serialization.JsonOps;

import io.netty.channel.embedded.EmbeddedChannel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.IntSupplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.DeferredRegister;

import pl.solsanex.obsidrath.BossConfig;
import pl.solsanex.obsidrath.BossMove;
import pl.solsanex.obsidrath.BossSounds;
import pl.solsanex.obsidrath.ObsidianGhost;
import pl.solsanex.obsidrath.Obsidrath;
import pl.solsanex.obsidrath.ObsidrathBoss;
import pl.solsanex.obsidrath.control.BossControl;
import pl.solsanex.obsidrath.control.ControlNetwork;
import pl.solsanex.obsidrath.staff.StaffSummons;
import pl.solsanex.obsidrath.worldgen.CitadelStructure;
import pl.solsanex.obsidrath.worldgen.PyramidStructure;

/**
 * Holds only static test bodies and helpers. The registry is filled by the static initializer, so
 * register(BusGroup) only has to attach it to a bus.
 */
public final class BossGameTests {
    /**
     * Deferred registry of test functions in the obsidrath namespace. Each entry's name is the
     * test id, and its value is the method that runs with the helper.
     */
    private static final DeferredRegister<Consumer<GameTestHelper>> TESTS =
            DeferredRegister.create(Registries.TEST_FUNCTION, "obsidrath");

    static {
        // Each supplier returns a method reference, so the test method itself becomes the
        // registered Consumer. Entries have to be added here, before register attaches the
        // registry to the bus.
        TESTS.register("stats_phases", () -> BossGameTests::stats);
        TESTS.register("combat", () -> BossGameTests::combat);
        TESTS.register("wake_death", () -> BossGameTests::wakeDeath);
        TESTS.register("attack_timings", () -> BossGameTests::attackTimings);
        TESTS.register("movement_phases", () -> BossGameTests::movementPhases);
        TESTS.register("persistence", () -> BossGameTests::persistence);
        TESTS.register("blocked_hits", () -> BossGameTests::blockedHits);
        TESTS.register("peaceful", () -> BossGameTests::peaceful);
        TESTS.register("pursuit", () -> BossGameTests::pursuit);
        TESTS.register("regeneration", () -> BossGameTests::regeneration);
        TESTS.register("regeneration_scaling", () -> BossGameTests::regenerationScaling);
        TESTS.register("nearest_player", () -> BossGameTests::nearestPlayer);
        TESTS.register("ghost_summoning", () -> BossGameTests::ghostSummoning);
        TESTS.register("ghost_combat", () -> BossGameTests::ghostCombat);
        TESTS.register("ghost_flight_height", () -> BossGameTests::ghostFlightHeight);
        TESTS.register("ghost_maneuvers", () -> BossGameTests::ghostManeuvers);
        TESTS.register("boss_sounds", () -> BossGameTests::bossSounds);
        TESTS.register("citadel", () -> BossGameTests::citadel);
        TESTS.register("pyramid", () -> BossGameTests::pyramid);
        TESTS.register("control_permissions", () -> BossGameTests::controlPermissions);
        TESTS.register("control_restore", () -> BossGameTests::controlRestore);
        TESTS.register("control_attacks", () -> BossGameTests::controlAttacks);
        TESTS.register("control_movement", () -> BossGameTests::controlMovement);
        TESTS.register("control_packets", () -> BossGameTests::controlPackets);
        TESTS.register("control_cooldowns", () -> BossGameTests::controlCooldowns);
        TESTS.register("control_creative", () -> BossGameTests::controlCreative);
        TESTS.register("control_exit", () -> BossGameTests::controlExit);
        TESTS.register("sword_stats", () -> BossGameTests::swordStats);
        TESTS.register("staff_stats", () -> BossGameTests::staffStats);
        TESTS.register("staff_use", () -> BossGameTests::staffUse);
        TESTS.register("staff_targets", () -> BossGameTests::staffTargets);
        TESTS.register("staff_combat", () -> BossGameTests::staffCombat);
        TESTS.register("sword_drop", () -> BossGameTests::swordDrop);
        TESTS.register("core_loot", () -> BossGameTests::coreLoot);
        TESTS.register("server_config_file", () -> BossGameTests::serverConfigFile);
        TESTS.register("server_config_switches", () -> BossGameTests::serverConfigSwitches);
        TESTS.register("boss_bar_range", () -> BossGameTests::bossBarRange);
    }

    /**
     * Attaches the deferred test registry to the given bus group. The entries queued in the static
     * block are created when that bus fires registration.
     */
    public static void register(BusGroup bus) {
        TESTS.register(bus);
    }

    /**
     * Checks the boss bar viewer range. The boss has AI and gravity turned off, so only explicit
     * setPos calls move it. The private bar field is read by reflection so its player set can be
     * inspected. Later steps move the players diagonally and vertically, and then move the boss.
     * Each two-tick gap gives the boss ticks to recompute bar membership before the next check.
     */
    private static void bossBarRange(GameTestHelper h) {
        ObsidrathBoss[] boss = new ObsidrathBoss[1];
        ServerPlayer[] players = new ServerPlayer[2];
        ServerBossEvent[] bar = new ServerBossEvent[1];
        h.runAtTickTime(250, () -> {
            ObsidrathBoss b = boss(h, true);
            boss[0] = b;
            b.setNoAi(true);
            b.setNoGravity(true);

            try {
                // The bar field is private in the boss class, so it is read with setAccessible. A
                // missing field or a type mismatch surfaces as an IllegalStateException and fails
                // the test.
                var field = ObsidrathBoss.class.getDeclaredField("bar");
                field.setAccessible(true);
                bar[0] = (ServerBossEvent) field.get(b);
            } catch (ReflectiveOperationException reflection) {
                throw new IllegalStateException(reflection);
            }

            players[0] = player(h, GameType.CREATIVE);
            players[1] = player(h, GameType.CREATIVE);
            // The two players sit 40 and 40.01 blocks along x, so the first is just inside the
            // range and the second just outside.
            players[0].setPos(b.position().add(40, 0, 0));
            players[1].setPos(b.position().add(40.01, 0, 0));
            // Tracking is started by hand. The later steps show that bar membership needs both
            // tracking and distance, not distance alone.
            b.startSeenByPlayer(players[0]);
            b.startSeenByPlayer(players[1]);
            h.assertTrue(bar[0].getPlayers().contains(players[0])
                    && !bar[0].getPlayers().contains(players[1]), "Exact 40-block boundary, independent viewers");
            // The in-range viewer is already in the player set, but the bar stays invisible until
            // the boss wakes.
            h.assertTrue(!bar[0].isVisible(), "Sleeping bar stays hidden");
            b.wake();
            h.assertTrue(bar[0].isVisible(), "Awakening reveals eligible viewers");
        });

        h.runAtTickTime(252, () -> {
            players[0].setPos(boss[0].position().add(40.01, 0, 0));
            // The offset (24, 0, 32) has length sqrt(576 + 1024) = 40, exactly on the boundary, so
            // this diagonal return counts as in range.
            players[1].setPos(boss[0].position().add(24, 0, 32));
        });
        h.runAtTickTime(254, () -> {
            h.assertTrue(!bar[0].getPlayers().contains(players[0])
                            && bar[0].getPlayers().contains(players[1]),
                    "Leaving hides bar, returning diagonally restores it with AI disabled");
            // 40.01 straight up is outside the limit, which shows the range is measured in three
            // dimensions rather than horizontally.
            players[1].setPos(boss[0].position().add(0, 40.01, 0));
        });
        h.runAtTickTime(256, () -> {
            h.assertTrue(!bar[0].getPlayers().contains(players[1]), "Vertical distance also limited to 40");
            // Moving the boss onto player one puts that player at distance zero. The next check
            // therefore sees a recompute driven by boss movement.
            boss[0].setPos(players[0].position());
        });
        h.runAtTickTime(258, () -> {
            h.assertTrue(bar[0].getPlayers().contains(players[0]), "Moving boss recalculates range");
            // After stopSeenByPlayer the viewer is gone in the same tick. Tick 260 then confirms
            // that later range updates do not put back a player who is near but no longer tracked.
            boss[0].stopSeenByPlayer(players[0]);
            h.assertTrue(!bar[0].getPlayers().contains(players[0]), "Stopped tracking removes viewer immediately");
        });
        h.runAtTickTime(260, () -> {
            h.assertTrue(!bar[0].getPlayers().contains(players[0]), "Nearby untracked player is not re-added");
            // Tracking of the second player is ended before everything is discarded.
            boss[0].stopSeenByPlayer(players[1]);
            players[0].discard();
            players[1].discard();
            boss[0].discard();
            h.succeed();
        });
    }

    /**
     * Checks the staff item. Attribute totals come from compute with a base value: base 1 plus the
     * modifiers must equal 10 damage, and base 4 plus the modifiers must equal 1.6 attack speed.
     * It then checks which enchantments the staff accepts and which crafting shapes produce it.
     */
    private static void staffStats(GameTestHelper h) {
        ItemStack staff = new ItemStack(Obsidrath.STAFF.get());
        ItemAttributeModifiers mods = staff.get(DataComponents.ATTRIBUTE_MODIFIERS);
        h.assertTrue(mods.compute(Attributes.ATTACK_DAMAGE, 1, EquipmentSlot.MAINHAND) == 10,
                "Staff total damage is 10");
        h.assertTrue(Math.abs(mods.compute(Attributes.ATTACK_SPEED, 4, EquipmentSlot.MAINHAND) - 1.6) < 0.0001,
                "Staff melee speed 1.6");
        h.assertTrue(staff.getMaxDamage() == 2031 && staff.getMaxStackSize() == 1,
                "Netherite durability, one per stack");

        // Enchantments are looked up in the level's registry. Every key in the first list must
        // report the staff as a supported item, and every key in the second must not.
        var enchantments = h.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        for (var key : List.of(Enchantments.MENDING, Enchantments.UNBREAKING,
                Enchantments.SHARPNESS, Enchantments.SMITE, Enchantments.BANE_OF_ARTHROPODS,
                Enchantments.KNOCKBACK, Enchantments.FIRE_ASPECT, Enchantments.LOOTING))
            h.assertTrue(enchantments.getOrThrow(key).value().isSupportedItem(staff), "Appropriate staff enchant: " + key);
        for (var key : List.of(Enchantments.INFINITY, Enchantments.EFFICIENCY,
                Enchantments.SWEEPING_EDGE))
            h.assertTrue(!enchantments.getOrThrow(key).value().isSupportedItem(staff), "Reject unrelated enchant: " + key);

        // The 3×3 grid is indexed row by row. The unmirrored pass puts the core top-right (2) and
        // the rod bottom-left (6); the mirrored pass uses top-left (0) and bottom-right (8). The
        // netherite ingot stays in the centre (4) both times.
        for (boolean mirrored : new boolean[]{false, true}) {
            var grid = new ArrayList<ItemStack>();
            for (int i = 0; i < 9; i++) grid.add(ItemStack.EMPTY);
            grid.set(mirrored ? 0 : 2, new ItemStack(Obsidrath.CORE.get()));
            grid.set(4, new ItemStack(Items.NETHERITE_INGOT));
            grid.set(mirrored ? 8 : 6, new ItemStack(Items.BLAZE_ROD));
            CraftingInput input = CraftingInput.of(3, 3, grid);
            var recipe = h.getLevel().recipeAccess()
                    .getRecipeFor(RecipeType.CRAFTING, input, h.getLevel());
            // A match alone is not enough: the assembled result must actually be the staff item.
            h.assertTrue(recipe.isPresent()
                    && recipe.get().value().assemble(input).is(Obsidrath.STAFF.get()),
                    "Diagonal staff recipe, mirrored=" + mirrored);
        }
        // A one-wide, three-tall column of the same ingredients must match no crafting recipe at
        // all.
        CraftingInput vertical = CraftingInput.of(1, 3, List.of(
                new ItemStack(Obsidrath.CORE.get()),
                new ItemStack(Items.NETHERITE_INGOT),
                new ItemStack(Items.BLAZE_ROD)));
        h.assertTrue(h.getLevel().recipeAccess()
                .getRecipeFor(RecipeType.CRAFTING, vertical, h.getLevel()).isEmpty(),
                "Old vertical recipe no longer matches");
        h.succeed();
    }

    /**
     * Checks casting and cooldown. One main-hand use must spawn three owned ghosts, cost one
     * durability and start a cooldown. The cooldown is then checked on a separate off-hand stack,
     * so it belongs to the item rather than to one stack.
     */
    private static void staffUse(GameTestHelper h) {
        final ServerPlayer[] owner = new ServerPlayer[1];
        final ArrayList<ObsidianGhost> initial = new ArrayList<>();
        h.runAtTickTime(250, () -> {
            var p = player(h);
            ItemStack stack = new ItemStack(Obsidrath.STAFF.get());
            owner[0] = p;
            p.setItemInHand(InteractionHand.MAIN_HAND, stack);
            Item staff = Obsidrath.STAFF.get();
            staff.use(h.getLevel(), p, InteractionHand.MAIN_HAND);
            var first = staffGhosts(h, p);
            initial.addAll(first);
            // The test treats a true StaffSummons.claim for each ghost as proof that the ghost
            // holds a saved owner slot.
            h.assertTrue(first.size() == 3 && first.stream().allMatch(StaffSummons::claim),
                    "Three owned saved slots");
            h.assertTrue(stack.getDamageValue() == 1 && p.getCooldowns().isOnCooldown(stack),
                    "Cast durability and cooldown");
            ItemStack copy = new ItemStack(staff);
            p.setItemInHand(InteractionHand.OFF_HAND, copy);
            h.assertTrue(p.getCooldowns().isOnCooldown(copy), "Cooldown shared across copies and hands");
            // Using the off-hand copy during the cooldown must still leave exactly three ghosts,
            // and the copy must take no damage.
            staff.use(h.getLevel(), p, InteractionHand.OFF_HAND);
            h.assertTrue(staffGhosts(h, p).size() == 3 && copy.getDamageValue() == 0,
                    "Cannot bypass cooldown with offhand");
        });
        // Calls doTick on the player once per tick from 251 to 350, so the player's state,
        // including item cooldowns, advances across those 100 ticks.
        for (int t = 251; t <= 350; t++) h.runAtTickTime(t, () -> owner[0].doTick());
        // At tick 349, 99 ticks after the cast, the staff must still be cooling down. By tick 352
        // it must be free, which brackets a 100-tick (five second) cooldown.
        h.runAtTickTime(349, () -> h.assertTrue(owner[0].getCooldowns()
                .isOnCooldown(new ItemStack(Obsidrath.STAFF.get())), "Cooldown lasts full five seconds"));
        h.runAtTickTime(352, () -> {
            var p = owner[0];
            ItemStack stack = p.getMainHandItem();
            Item staff = Obsidrath.STAFF.get();
            h.assertTrue(!p.getCooldowns().isOnCooldown(stack), "Cooldown expires after 100 ticks");
            // One original ghost is discarded and the player moves 12 blocks first. The recast
            // therefore has to handle both an empty slot and living survivors, and place the new
            // trio at the new position.
            initial.getFirst().discard();
            p.setPos(p.position().add(12, 0, 0));
            staff.use(h.getLevel(), p, InteractionHand.MAIN_HAND);
            var fresh = staffGhosts(h, p);
            h.assertTrue(fresh.size() == 3 && initial.stream().allMatch(g -> g.isRemoved()),
                    "Recast replaces survivors and dead slots");
            // A squared distance below 6 means within about 2.45 blocks of the owner. Each new
            // ghost must also be at its full 20 health.
            h.assertTrue(fresh.stream().allMatch(g -> g.distanceToSqr(p) < 6
                    && g.getHealth() == 20f), "Fresh trio spawns at current owner position");
            // Damage went from 0 to 1 at the first cast and must now be 2, so the blocked off-hand
            // use cost nothing.
            h.assertTrue(stack.getDamageValue() == 2, "One durability per summon");
            fresh.forEach(Entity::discard);
            p.discard();
            h.succeed();
        });
    }

    /**
     * Collects the player's living ghosts inside the player's box grown 40 blocks. Ghosts are
     * matched on the owner UUID, so summons belonging to other players are left out.
     */
    private static List<ObsidianGhost> staffGhosts(GameTestHelper h,
            ServerPlayer p) {
        return h.getLevel().getEntitiesOfClass(ObsidianGhost.class, p.getBoundingBox().inflate(40),
                g -> p.getUUID().equals(g.playerOwnerId()) && !g.isRemoved());
    }

    /**
     * Checks target marking, target rules, and persistence of summon data. Two players each get a
     * set of summons through StaffSummons.replace. A cow with AI off becomes the first owner's
     * target only after that owner hits it, and the second owner's target stays empty.
     */
    private static void staffTargets(GameTestHelper h) {
        h.runAtTickTime(250, () -> {
            var p = player(h);
            var other = player(h, GameType.CREATIVE);
            var first = StaffSummons.replace(p);
            var second = StaffSummons.replace(other);
            var cow = EntityTypes.COW.create(h.getLevel(), EntitySpawnReason.COMMAND);
            cow.setPos(p.position().add(3, 0, 0));
            cow.setNoAi(true);
            h.getLevel().addFreshEntity(cow);
            h.assertTrue(StaffSummons.target(p) == null, "No unsolicited target");
            // One point of player-attack damage from the owner is enough to mark the cow.
            cow.hurtServer(h.getLevel(), h.getLevel().damageSources().playerAttack(p), 1);
            h.assertTrue(StaffSummons.target(p) == cow, "Owner hit marks mob");
            h.assertTrue(StaffSummons.target(other) == null, "Separate owners do not share targets");
            // validTarget must refuse the owner, a creative player, and one of the owner's own
            // ghosts.
            h.assertTrue(!StaffSummons.validTarget(p, p) && !StaffSummons.validTarget(p, other)
                    && !StaffSummons.validTarget(p, first.getFirst()),
                    "Never attack owner, creative player or own ghost");

            // The saved data is encoded to JSON, decoded, and encoded again. Comparing the two
            // JSON trees checks the round trip without relying on equals of the data object.
            var data = StaffSummons.get(h.getLevel().getServer());
            var encoded = StaffSummons.CODEC
                    .encodeStart(JsonOps.INSTANCE, data).getOrThrow();
            var decoded = StaffSummons.CODEC.parse(JsonOps.INSTANCE, encoded).getOrThrow();
            h.assertTrue(StaffSummons.CODEC.encodeStart(JsonOps.INSTANCE, decoded).getOrThrow()
                    .equals(encoded), "Owner slots and target survive SavedData round trip");

            var ghost = first.getFirst();
            // The ghost is written to a tag and loaded into a new ghost created with the LOAD
            // reason. This shows that owner id and slot travel in the entity data alone. The
            // restored ghost is never added to the level.
            var out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING,
                    h.getLevel().registryAccess());
            ghost.saveWithoutId(out);
            var restored = Obsidrath.GHOST.get().create(h.getLevel(), EntitySpawnReason.LOAD);
            restored.load(TagValueInput.create(ProblemReporter.DISCARDING,
                    h.getLevel().registryAccess(), out.buildResult()));
            h.assertTrue(p.getUUID().equals(restored.playerOwnerId())
                    && restored.slot() == ghost.slot() && StaffSummons.claim(restored),
                    "Entity NBT preserves ownership and slot");

            // A second replace for the same owner must stop the restored copy from claiming its
            // slot. This is how an old ghost loaded later is turned away. The other owner's
            // summons must still claim theirs.
            var fresh = StaffSummons.replace(p);
            h.assertTrue(!StaffSummons.claim(restored), "Recast invalidates unloaded old ghost");
            h.assertTrue(second.stream().allMatch(StaffSummons::claim),
                    "Recast leaves other player summons intact");
            cow.discard();
            fresh.forEach(ObsidianGhost::discard);
            second.forEach(ObsidianGhost::discard);
            p.discard();
            other.discard();
            h.succeed();
        });
    }

    /**
     * Checks how summons fight a marked mob. The boss is spawned and discarded at once only to lay
     * the stone floor. The cow has 200 HP and no AI or gravity, so it stays 4 blocks from the
     * owner and survives many hits.
     */
    private static void staffCombat(GameTestHelper h) {
        final ServerPlayer[] owner = new ServerPlayer[1];
        final Cow[] victim =
                new Cow[1];
        final ArrayList<ObsidianGhost> companions = new ArrayList<>();
        final int[] flank = new int[1];

        h.runAtTickTime(250, () -> {
            var floor = boss(h, true);
            floor.discard();
            var p = player(h);
            owner[0] = p;
            var cow = EntityTypes.COW.create(h.getLevel(), EntitySpawnReason.COMMAND);
            cow.setPos(p.position().add(0, 0, 4));
            cow.setNoAi(true);
            cow.setNoGravity(true);
            cow.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200);
            cow.setHealth(200);
            h.getLevel().addFreshEntity(cow);
            companions.addAll(StaffSummons.replace(p));
            victim[0] = cow;
        });
        // Thirty-five ticks after spawning, the idle summons must have no target and the cow must
        // be unhurt. The owner's 1-point hit then marks it.
        h.runAtTickTime(285, () -> {
            var cow = victim[0];
            var p = owner[0];
            h.assertTrue(cow.getHealth() == 200 && companions.stream()
                    .allMatch(g -> g.getTarget() == null), "Idle summons do not auto-attack mobs");
            cow.hurtServer(h.getLevel(), h.getLevel().damageSources().playerAttack(p), 1);
        });
        // Every five ticks from 290 to 595, each ghost must stay within 15 blocks of its owner
        // (225 squared, plus a small tolerance). Each sample where a ghost is neither charging nor
        // within 3 blocks of the cow adds one to the flank count.
        for (int t = 290; t < 600; t += 5) h.runAtTickTime(t, () -> {
            var p = owner[0];
            var cow = victim[0];
            for (var ghost : companions) {
                h.assertTrue(ghost.distanceToSqr(p) <= 15 * 15 + 0.001,
                        "Player companion leash stays within 15 blocks");
                if (!ghost.isCharging() && ghost.distanceToSqr(cow) > 3 * 3) flank[0]++;
            }
        });
        h.runAtTickTime(601, () -> {
            var p = owner[0];
            var cow = victim[0];
            // The owner's hit alone leaves 199, so health below 199 proves the ghosts dealt
            // damage.
            h.assertTrue(cow.getHealth() < 199, "Summons damage marked mob");
            // There are 62 samples of 3 ghosts, so at most 186 counts. More than 15 shows the
            // ghosts spend real time away from the cow.
            h.assertTrue(flank[0] > 15, "Summons spend time flanking rather than permanent contact");
            h.assertTrue(companions.stream().allMatch(g -> g.getAttributeValue(Attributes.ATTACK_DAMAGE) == 6),
                    "Ghost attack damage is six");
            cow.discard();
            companions.forEach(ObsidianGhost::discard);
            p.discard();
            h.succeed();
        });
    }

    /**
     * Checks the config file in one of two modes, chosen by the obsidrath.verifyConfigDisabled
     * system property. Without the property, the file must exist and both switches must read true.
     * With it, the file is swapped for a disabled fixture and reloaded, and a killed boss must
     * leave no items or XP. The original bytes are read first so they can be written back
     * afterwards.
     */
    private static void serverConfigFile(GameTestHelper h) {
        boolean disabled = Boolean.getBoolean("obsidrath.verifyConfigDisabled");
        var path = FMLPaths.CONFIGDIR.get().resolve("obsidrath-common.toml");
        h.assertTrue(Files.isRegularFile(path), "Forge creates the missing global config");
        byte[] original;
        try {
            original = Files.readAllBytes(path);
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
        if (disabled) {
            var type = ModConfig.Type.COMMON;
            // Swap in the disabled fixture and reload the common config from it.
            ConfigTracker.unloadConfigs(type, path.getParent());
            // The fixture path is relative to the server's working directory.
            try {
                Files.copy(Path.of("../tools/fixtures/obsidrath-disabled-server.toml"), path,
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException exception) {
                throw new IllegalStateException(exception);
            }
            // Loading after the copy is what makes the BossConfig values reflect the fixture.
            ConfigTracker.loadConfigs(type, path.getParent());
        }
        h.assertTrue(BossConfig.GENERATE_STRUCTURES.get() == !disabled
                && BossConfig.BOSS_DROPS.get() == !disabled,
                "Forge must load existing settings or generate enabled defaults");
        if (!disabled) {
            h.succeed();
            return;
        }
        // Structure generation is checked first; the reward check follows.
        assertGenerationDisabled(h);
        // The boss is readied and frozen, and a creative player stands 30 blocks away as the
        // attacker. 100000 damage is lethal from 1500 HP.
        var b = boss(h, true);
        ready(b, h);
        b.setNoAi(true);
        var p = player(h, GameType.CREATIVE);
        p.setPos(b.position().add(30, 0, 0));
        // The search box is the boss box grown 12 blocks on each side, so nearby drops are caught.
        var area = b.getBoundingBox().inflate(12);
        b.hurtServer(h.getLevel(), h.getLevel().damageSources().playerAttack(p), 100_000f);
        // Tick 75 gives the death sequence time to finish and remove the boss before drops are
        // counted.
        h.runAtTickTime(75, () -> {
            try {
                h.assertTrue(b.isRemoved(), "Disabled loot must not prevent boss death");
                h.assertTrue(h.getLevel().getEntitiesOfClass(ItemEntity.class, area).isEmpty(),
                        "Existing false config must suppress all item rewards");
                h.assertTrue(h.getLevel().getEntitiesOfClass(ExperienceOrb.class, area).isEmpty(),
                        "Existing false config must suppress XP rewards");
                p.discard();
            } finally {
                var type = ModConfig.Type.COMMON;
                // The config is restored in a finally block, even when a check above fails, and even
                // if writing the file fails, the tracker reloads whatever is on disk.
                ConfigTracker.unloadConfigs(type, path.getParent());
                try {
                    Files.write(path, original);
                } catch (IOException exception) {
                    throw new IllegalStateException(exception);
                } finally {
                    ConfigTracker.loadConfigs(type, path.getParent());
                }
            }
            // succeed is reached only if the checks and the restore both finish without throwing.
            h.succeed();
        });
    }

    /**
     * Looks up both structures by id and calls findGenerationPoint with a null context. An empty
     * result is expected, which only works if the disabled switch returns before the context is
     * used. Any structure that is not a pyramid is cast to CitadelStructure.
     */
    private static void assertGenerationDisabled(GameTestHelper h) {
        var structures = h.getLevel().registryAccess().lookupOrThrow(Registries.STRUCTURE);
        for (var name : new String[]{"obsidian_pyramid", "obsidian_citadel"}) {
            var structure = structures
                    .getOrThrow(ResourceKey.create(Registries.STRUCTURE, Identifier.fromNamespaceAndPath("obsidrath", name)))
                    .value();
            Optional<Structure.GenerationStub> point = structure instanceof PyramidStructure pyramid
                    ? pyramid.findGenerationPoint(null)
                    : ((CitadelStructure) structure).findGenerationPoint(null);
            h.assertTrue(point.isEmpty(),
                    "Disabled generation rejects " + name + " before any terrain work");
        }
    }

    /**
     * Checks the config switches by changing their values in memory instead of through the file.
     * Work starts at tick 1200.
     */
    private static void serverConfigSwitches(GameTestHelper h) {
        h.runAtTickTime(1200, () -> {
            // The previous value is restored in finally, so a failed generation check cannot leave
            // structures disabled for later tests.
            boolean original = BossConfig.GENERATE_STRUCTURES.get();
            try {
                BossConfig.GENERATE_STRUCTURES.set(false);
                assertGenerationDisabled(h);
            } finally {
                BossConfig.GENERATE_STRUCTURES.set(original);
            }

            var b = boss(h, true);
            ready(b, h);
            b.setNoAi(true);
            var area = b.getBoundingBox().inflate(12);
            boolean drops = BossConfig.BOSS_DROPS.get();
            // The drops switch is turned off only after die has started the death sequence. The
            // check at 1270 therefore expects loot to be withheld based on the switch at delivery
            // time, not at the moment of death.
            b.setHealth(0);
            b.die(h.getLevel().damageSources().generic());
            BossConfig.BOSS_DROPS.set(false);
            h.runAtTickTime(1270, () -> {
                try {
                    h.assertTrue(b.isRemoved(), "Death animation still completes with rewards disabled");
                    h.assertTrue(h.getLevel().getEntitiesOfClass(ItemEntity.class, area).isEmpty(),
                            "Disabled reward switch suppresses delayed loot");
                } finally {
                    // The drops switch is restored in finally even when an assertion throws.
                    // succeed runs only after that.
                    BossConfig.BOSS_DROPS.set(drops);
                }
                h.succeed();
            });
        });
    }

    /**
     * Compares the sword against a vanilla netherite sword. Damage computed from base 1 must be
     * exactly 17, so the modifiers add 16 on top of the player's base.
     */
    private static void swordStats(GameTestHelper h) {
        ItemStack sword = new ItemStack(Obsidrath.DARK_BRAKER.get());
        ItemStack netherite = new ItemStack(Items.NETHERITE_SWORD);
        var modifiers = sword.get(DataComponents.ATTRIBUTE_MODIFIERS);
        h.assertTrue(modifiers.compute(Attributes.ATTACK_DAMAGE, 1, EquipmentSlot.MAINHAND) == 17,
                "Dark Braker deals 17 total damage, not 17 plus base player damage");
        double speed = modifiers.compute(Attributes.ATTACK_SPEED, 4, EquipmentSlot.MAINHAND);
        h.assertTrue(speed == netherite.get(DataComponents.ATTRIBUTE_MODIFIERS)
                .compute(Attributes.ATTACK_SPEED, 4, EquipmentSlot.MAINHAND),
                "Exact netherite attack speed");
        // 10155 is the vanilla netherite durability, read from the stack as 2031, times 5.
        h.assertTrue(sword.getMaxDamage() == 10_155
                && sword.getMaxDamage() == netherite.getMaxDamage() * 5,
                "Five times netherite durability");
        h.assertTrue(sword.is(ItemTags.SWORDS) && sword.getMaxStackSize() == 1,
                "Normal sword tags and single-item stack");
        // Equal weapon components mean the sword loses the same durability per hit as netherite.
        h.assertTrue(sword.get(DataComponents.WEAPON).equals(netherite.get(DataComponents.WEAPON)),
                "Normal sword durability cost per hit");
        h.succeed();
    }

    /**
     * Checks the core item and its drop rate. Creative tabs are rebuilt first because the search
     * tab has no contents until it is built. The loot table is then rolled 10000 times with fixed
     * seed 31017, so the count is the same on every run.
     */
    private static void coreLoot(GameTestHelper h) {
        ItemStack stack = new ItemStack(Obsidrath.CORE.get());
        h.assertTrue(stack.getMaxStackSize() == 64 && !stack.isDamageableItem(),
                "Core is a stackable crafting ingredient");
        CreativeModeTabs.tryRebuildTabContents(h.getLevel().enabledFeatures(), false,
                h.getLevel().registryAccess());
        h.assertTrue(CreativeModeTabs.searchTab().getDisplayItems().stream()
                        .anyMatch(s -> s.is(Obsidrath.CORE.get())),
                "Core is available in creative search");

        var b = boss(h, true);
        b.setNoAi(true);
        ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE,
                Identifier.fromNamespaceAndPath("obsidrath", "entities/obsidrath"));
        LootTable table = h.getLevel().getServer().reloadableRegistries().getLootTable(key);
        // THIS_ENTITY, ORIGIN and DAMAGE_SOURCE are supplied for the ENTITY parameter set that
        // create checks them against.
        LootParams params = new LootParams.Builder(h.getLevel())
                .withParameter(LootContextParams.THIS_ENTITY, b)
                .withParameter(LootContextParams.ORIGIN, b.position())
                .withParameter(LootContextParams.DAMAGE_SOURCE, h.getLevel().damageSources().generic())
                .create(LootContextParamSets.ENTITY);
        RandomSource random = RandomSource.create(31_017);
        int successes = 0;
        // Every roll must give either no core or one core, and exactly one sword.
        for (int i = 0; i < 10_000; i++) {
            var drops = table.getRandomItems(params, random);
            int cores = drops.stream().filter(s -> s.is(Obsidrath.CORE.get()))
                    .mapToInt(ItemStack::getCount).sum();
            h.assertTrue(cores == 0 || cores == 1, "At most one core per boss");
            h.assertTrue(drops.stream().filter(s -> s.is(Obsidrath.DARK_BRAKER.get()))
                            .mapToInt(ItemStack::getCount).sum() == 1,
                    "Core roll does not replace the guaranteed sword");
            successes += cores;
        }
        // A 40 percent chance gives about 4000 of 10000. The accepted window of 3800 to 4200
        // allows ±200.
        h.assertTrue(successes > 3_800 && successes < 4_200,
                "Independent 40 percent core drop: " + successes);
        b.discard();
        h.succeed();
    }

    /**
     * Checks that the sword drops late. The boss is killed at tick 200, and only sword item
     * entities inside a box 12 blocks around it are counted. Counting before the kill keeps any
     * swords already there from failing the test.
     */
    private static void swordDrop(GameTestHelper h) {
        h.runAtTickTime(200, () -> {
            var b = boss(h, true);
            b.setNoAi(true);
            var area = b.getBoundingBox().inflate(12);
            IntSupplier count = () -> h.getLevel()
                    .getEntitiesOfClass(ItemEntity.class, area,
                            item -> item.getItem().is(Obsidrath.DARK_BRAKER.get()))
                    .stream().mapToInt(item -> item.getItem().getCount()).sum();
            int before = count.getAsInt();
            b.setHealth(0);
            b.die(h.getLevel().damageSources().generic());
            // Forty ticks after death, no sword may exist and the boss must still be present. By
            // tick 270 it must be removed, with exactly one more sword.
            h.runAtTickTime(240, () -> h.assertTrue(count.getAsInt() == before && !b.isRemoved(),
                    "No sword until disintegration finishes"));
            h.runAtTickTime(270, () -> {
                h.assertTrue(b.isRemoved() && count.getAsInt() == before + 1,
                        "Exactly one Dark Braker from actual delayed boss death");
                h.succeed();
            });
        });
    }

    /**
     * Checks where the player exits after controlling the boss. For x and z from 13 to 19, stone
     * fills y 2 to 5 everywhere except the 3×3 column around 16,16. That leaves a walled ring with
     * only the boss's own space open.
     */
    private static void controlExit(GameTestHelper h) {
        var b = boss(h, true);
        ready(b, h);
        var p = player(h, GameType.CREATIVE);
        operator(p);
        h.assertTrue(BossControl.begin(p, b), "Possess boss for safe exit");
        for (int x = 13; x <= 19; x++) for (int z = 13; z <= 19; z++)
            if (Math.abs(x - 16) > 1 || Math.abs(z - 16) > 1)
                for (int y = 2; y <= 5; y++) h.setBlock(x, y, z, Blocks.STONE);
        BossControl.leave(p);
        // The exit must not overlap the boss, must be free of blocks, and must be within 10 blocks
        // (100 squared).
        h.assertTrue(!p.getBoundingBox().intersects(b.getBoundingBox()), "Do not exit inside the boss");
        h.assertTrue(h.getLevel().noCollision(p, p.getBoundingBox()), "Find a free exit outside surrounding walls");
        h.assertTrue(p.distanceToSqr(b) < 100, "Exit remains near boss");
        h.assertTrue(BossControl.begin(p, b), "Reenter after safe ground exit");
        // With the boss raised 30 blocks, the exit must be within 6 blocks (36 squared) and must
        // turn on creative flight.
        b.setPos(b.position().add(0, 30, 0));
        BossControl.leave(p);
        h.assertTrue(p.distanceToSqr(b) < 36 && p.getAbilities().flying,
                "Airborne exit stays beside boss and enables creative flight");
        b.discard();
        h.succeed();
    }

    /**
     * Checks that the controller shows in the creative tabs. Tab contents are rebuilt first, then
     * the Tools tab, its search index and the combined Search tab must each contain the
     * controller.
     */
    private static void controlCreative(GameTestHelper h) {
        CreativeModeTabs.tryRebuildTabContents(h.getLevel().enabledFeatures(), false, h.getLevel().registryAccess());
        var tools = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(CreativeModeTabs.TOOLS_AND_UTILITIES.identifier());
        h.assertTrue(tools != null && tools.getDisplayItems().stream().anyMatch(s -> s.is(Obsidrath.CONTROL.get())),
                "Controller visible in Tools without operator-items permission");
        h.assertTrue(tools.getSearchTabDisplayItems().stream().anyMatch(s -> s.is(Obsidrath.CONTROL.get())),
                "Controller included in creative search index");
        h.assertTrue(CreativeModeTabs.searchTab().getDisplayItems().stream().anyMatch(s -> s.is(Obsidrath.CONTROL.get())),
                "Controller present in combined Search tab");
        // Seeing the item is not the same as being allowed to use it: a plain creative player
        // stays unauthorized.
        var p = player(h, GameType.CREATIVE);
        h.assertTrue(!BossControl.allowed(p), "Visibility does not grant non-operators control permission");
        h.succeed();
    }

    /**
     * Makes the player an operator at the gamemaster permission level. The control tests depend on
     * this for begin to succeed.
     */
    private static void operator(ServerPlayer p) {
        p.level().getServer().getPlayerList().op(p.nameAndId(),
                Optional.of(LevelBasedPermissionSet.GAMEMASTER), Optional.empty());
    }

    /**
     * Forces the READY action by round-tripping the entity data: save, overwrite ObsidrathAction
     * with READY, then load back into the same entity. Tests use this to skip the sleep and awaken
     * stages. All other saved state is loaded back as it was.
     */
    private static void ready(ObsidrathBoss b, GameTestHelper h) {
        var out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, h.getLevel().registryAccess());
        b.saveWithoutId(out); var tag = out.buildResult(); tag.putInt("ObsidrathAction", ObsidrathBoss.READY);
        b.load(TagValueInput.create(ProblemReporter.DISCARDING, h.getLevel().registryAccess(), tag));
    }

    /**
     * Checks who may take control, and in what order. A creative non-operator is refused, a
     * creative operator is accepted, and a second operator is refused while the first holds the
     * boss. A survival operator is refused after the first player leaves.
     */
    private static void controlPermissions(GameTestHelper h) {
        var b = boss(h, true);
        var p = player(h, GameType.CREATIVE);
        h.assertTrue(!BossControl.begin(p, b), "Creative alone is not OP");
        operator(p);
        h.assertTrue(BossControl.begin(p, b), "Creative operator can possess");
        var other = player(h, GameType.CREATIVE); operator(other);
        h.assertTrue(!BossControl.begin(other, b), "Exclusive boss control");
        h.assertTrue(p.getCamera() == b, "Native server camera follows boss");
        var s = new ItemStack(Items.DIAMOND, 23); p.getInventory().setItem(4, s);
        BossControl.leave(p);
        // The check uses ==, so the same ItemStack instance must still be in slot 4. An inventory
        // swap or rebuild would fail it.
        h.assertTrue(p.getInventory().getItem(4) == s && p.getCamera() == p,
                "Inventory is never swapped");
        var survival = player(h); operator(survival);
        h.assertTrue(!BossControl.begin(survival, b), "Survival operator cannot possess");
        // Input.valid must reject a NaN in the second field and a slot value of 9.
        UUID token = UUID.randomUUID();
        h.assertTrue(!new ControlNetwork.Input(token, Float.NaN, 0, false, false, 0, 0, 0, true).valid(),
                "Reject NaN movement");
        h.assertTrue(!new ControlNetwork.Input(token, 0, 0, false, false, 0, 0, 9, true).valid(),
                "Reject out-of-bounds slots");
        b.discard();
        h.succeed();
    }

    /**
     * Checks restoration when a session ends in different ways. Slot 5 is selected and the entry
     * position is recorded before the session starts.
     */
    private static void controlRestore(GameTestHelper h) {
        var b = boss(h, true); var p = player(h, GameType.CREATIVE); operator(p);
        p.getInventory().setSelectedSlot(5); var before = p.position();
        h.assertTrue(BossControl.begin(p, b), "Start session");
        // The boss moves 8 blocks and is then killed while controlled. The player must come back
        // within 8 blocks of the boss's new spot, more than 4 blocks from the entry point, with
        // slot 5 still selected.
        b.setPos(b.position().add(8, 0, 0)); b.setHealth(0);
        b.die(h.getLevel().damageSources().generic());
        h.assertTrue(!BossControl.active(p) && p.getCamera() == p, "Death immediately returns camera");
        h.assertTrue(p.getInventory().getSelectedSlot() == 5 && p.distanceToSqr(b) < 64
                && p.position().distanceTo(before) > 4,
                "Restore selected slot beside the moved boss, not at the entry location");
        h.assertTrue(!p.isPermanentlyInvulnerable() && !p.noPhysics && !p.isInvisible(), "Restore all temporary flags");
        var b2 = boss(h, true); h.assertTrue(BossControl.begin(p, b2), "New session after death");
        // Removing operator status and then running a single tickBoss is enough to end the
        // session, so permission is rechecked on the boss tick.
        h.getLevel().getServer().getPlayerList().deop(p.nameAndId());
        BossControl.tickBoss(b2);
        h.assertTrue(!BossControl.active(p), "Revoking OP ends session");
        operator(p); BossControl.begin(p, b2);
        // The logout handler is called directly. The persistent ObsidrathControlReturn key must
        // already be gone, and the camera must be back on the player.
        BossControl.logout(new PlayerEvent.PlayerLoggedOutEvent(p));
        h.assertTrue(p.getCamera() == p && !p.getPersistentData().contains("ObsidrathControlReturn"),
                "Logout cleanup happens before player save");
        b.discard(); b2.discard(); h.succeed();
    }

    /**
     * Runs every BossMove on a fresh readied boss under a new session. controlAttack must return
     * true and set currentMove, and a SLAM during the active move must be refused. Each boss is
     * left and discarded before the next move.
     */
    private static void controlAttacks(GameTestHelper h) {
        var p = player(h, GameType.CREATIVE); operator(p);
        for (var m : BossMove.values()) {
            var b = boss(h, true); ready(b, h); h.assertTrue(BossControl.begin(p, b), "Start controlled " + m);
            h.assertTrue(b.controlAttack(m) && b.currentMove() == m, "All nine skills work at full HP: " + m);
            h.assertTrue(!b.controlAttack(BossMove.SLAM), "Cannot interrupt active attack");
            BossControl.leave(p); b.discard();
        }
        h.succeed();
    }

    /**
     * Checks movement under control. A fresh input carrying the session token is sent on every
     * tick while the session is active. By tick 15 the boss must have moved more than 2 blocks in
     * +z at a speed of .36.
     */
    private static void controlMovement(GameTestHelper h) {
        var b = boss(h, true); ready(b, h); var p = player(h, GameType.CREATIVE); operator(p);
        BossControl.begin(p, b); Vec3 start = b.position();
        h.onEachTick(() -> { if (BossControl.active(p)) {
            var token = BossControl.token(p);
            BossControl.input(p, new ControlNetwork.Input(token, 1, 0, true, false, 0, 0, 0, false));
        }});
        h.runAtTickTime(15, () -> {
            h.assertTrue(b.getZ() - start.z > 2, "W moves controlled boss using actual collision physics");
            h.assertTrue(Math.abs(b.getSpeed() - .36) < .001, "Shift enables run speed");
            // The controlling player must have physics off and be invisible while the boss moves.
            h.assertTrue(p.noPhysics && p.isInvisible(),
                    "Controller stays invisible and does not collide with boss");
            BossControl.leave(p); b.discard(); h.succeed();
        });
    }

    /**
     * Checks how packet input is handled. NORMAL difficulty is set because the peaceful test shows
     * attacks cannot start on peaceful.
     */
    private static void controlPackets(GameTestHelper h) {
        h.getLevel().getServer().setDifficulty(Difficulty.NORMAL, true);
        var b = boss(h, true); ready(b, h); var p = player(h, GameType.CREATIVE); operator(p);
        BossControl.begin(p, b); var token = BossControl.token(p);
        // A random token and a NaN angle must each leave currentMove null.
        BossControl.input(p, new ControlNetwork.Input(UUID.randomUUID(), 0, 0, false, false, 0, 0, 0, true));
        h.assertTrue(b.currentMove() == null, "Forged session token cannot trigger attack");
        BossControl.input(p, new ControlNetwork.Input(token, 0, 0, false, false, Float.NaN, 0, 0, true));
        h.assertTrue(b.currentMove() == null, "Malformed angle cannot trigger attack");
        // A movement-only input is followed in the same tick by an attack input. The SLAM must
        // still start.
        BossControl.input(p, new ControlNetwork.Input(token, 0, 0, false, false, 0, 0, 0, false));
        BossControl.input(p, new ControlNetwork.Input(token, 0, 0, false, false, 0, 0, 0, true));
        h.assertTrue(b.currentMove() == BossMove.SLAM,
                "An attack sharing a tick with movement must not be lost");

        // The return marker is copied before leave, because leave clears it. Putting it back and
        // setting the flags again recreates a player saved mid-session, so login recovery can be
        // checked.
        var saved = p.getPersistentData().getCompoundOrEmpty("ObsidrathControlReturn").copy();
        BossControl.leave(p);
        p.getPersistentData().put("ObsidrathControlReturn", saved);
        p.noPhysics = true; p.setPermanentlyInvulnerable(true); p.setInvisible(true);
        BossControl.login(new PlayerEvent.PlayerLoggedInEvent(p));
        h.assertTrue(!p.noPhysics && !p.isInvisible() && !p.isPermanentlyInvulnerable(),
                "Emergency login recovery restores original flags");
        h.assertTrue(!p.getPersistentData().contains("ObsidrathControlReturn"),
                "Emergency marker removed after recovery");

        // The requirement on the obsidrath root command node is checked with a fresh source stack
        // before and after operator status is removed.
        CommandNode<CommandSourceStack> node = h.getLevel().getServer().getCommands()
                .getDispatcher().getRoot().getChild("obsidrath");
        h.assertTrue(node.canUse(p.createCommandSourceStack()), "Operator can access leave command");
        h.getLevel().getServer().getPlayerList().deop(p.nameAndId());
        h.assertTrue(!node.canUse(p.createCommandSourceStack()), "Non-operator cannot access leave command");
        b.discard(); h.succeed();
    }

    /**
     * Checks per-move cooldowns. SLAM is used at tick 0 and finishes by 35. CLEAVE is used at 35.
     * The player re-enters at 60, and at 82 SLAM must be usable while CLEAVE is still cooling.
     */
    private static void controlCooldowns(GameTestHelper h) {
        var b = boss(h, true); ready(b, h); var p = player(h, GameType.CREATIVE); operator(p);
        h.assertTrue(BossControl.begin(p, b), "Possess boss for cooldown test");

        h.assertTrue(b.controlAttack(BossMove.SLAM), "First attack is ready");
        // Right after use, SLAM's cooldown equals the full constant, while CLEAVE, still unused,
        // reads 0.
        h.assertTrue(b.controlCooldown(BossMove.SLAM) == ObsidrathBoss.CONTROL_COOLDOWN_TICKS,
                "Used attack receives exactly four seconds");
        h.assertTrue(b.controlCooldown(BossMove.CLEAVE) == 0,
                "Other attacks do not receive a per-skill cooldown");
        // While the SLAM animation runs, every move is refused, including ones with no cooldown.
        for (var move : BossMove.values()) h.assertTrue(!b.controlAttack(move), "Active animation blocks " + move);

        h.runAtTickTime(35, () -> {
            h.assertTrue(b.action() == ObsidrathBoss.READY, "Slam animation completed");
            h.assertTrue(b.controlCooldown(BossMove.SLAM) > 0
                            && !b.controlAttack(BossMove.SLAM),
                    "Used skill remains on cooldown after animation");
            h.assertTrue(b.controlAttack(BossMove.CLEAVE),
                    "Different skill is immediately available after animation, without AI recovery delay");
            h.assertTrue(b.controlCooldown(BossMove.CLEAVE) == ObsidrathBoss.CONTROL_COOLDOWN_TICKS,
                    "Each skill has its own timer");
        });

        h.runAtTickTime(60, () -> {
            h.assertTrue(b.action() == ObsidrathBoss.READY, "Second animation completed");
            h.assertTrue(!b.controlAttack(BossMove.SLAM), "Cannot reuse first skill before four seconds");
            BossControl.leave(p);
            // The player is moved 3 blocks before re-entering, and re-entering must not clear
            // SLAM's timer.
            p.setPos(b.position().add(0, 0, 3));
            h.assertTrue(BossControl.begin(p, b), "Reenter boss");
            h.assertTrue(!b.controlAttack(BossMove.SLAM), "Reentering does not bypass cooldown");
        });

        h.runAtTickTime(82, () -> {
            h.assertTrue(b.controlCooldown(BossMove.SLAM) == 0
                            && b.controlAttack(BossMove.SLAM),
                    "First skill is reusable after four seconds");
            h.assertTrue(b.controlCooldown(BossMove.CLEAVE) > 0,
                    "Later-used second skill still has its own cooldown");
            BossControl.leave(p);
            b.discard();
            h.succeed();
        });
    }

    /**
     * Creates a boss at relative (16, 2, 16). With add false, the entity is only created: it is
     * not in the level and no floor is laid. Tests use that for direct method calls and as load
     * targets. With add true, a 32×32 stone floor is laid at y 1 and the boss is added. The caller
     * discards it either way.
     */
    private static ObsidrathBoss boss(GameTestHelper h, boolean add) {
        var b = Obsidrath.BOSS.get().create(h.getLevel(), EntitySpawnReason.COMMAND);
        b.setPos(h.absoluteVec(new Vec3(16, 2, 16)));
        if (add) {
            for (int x = 0; x < 32; x++) for (int z = 0; z < 32; z++) h.setBlock(x, 1, z, Blocks.STONE);
            h.getLevel().addFreshEntity(b);
        }
        return b;
    }

    /**
     * Survival mode, not gliding.
     */
    private static ServerPlayer player(GameTestHelper h) {
        return player(h, GameType.SURVIVAL);
    }

    /**
     * Not gliding.
     */
    private static ServerPlayer player(GameTestHelper h, GameType mode) {
        return player(h, mode, false);
    }

    /**
     * Builds a server player with a random UUID under a fixed profile name. The player joins
     * through placeNewPlayer over a serverbound Connection. It gets 200 max health and full
     * health, and is placed at relative (16, 2, 19), 3 blocks in +z from where boss puts the boss,
     * with gravity off.
     */
    private static ServerPlayer player(GameTestHelper h, GameType mode,
            boolean flying) {
        var cookie = CommonListenerCookie.createInitial(
                new GameProfile(UUID.randomUUID(), "obsidrath-test"), false);
        var p = new ServerPlayer(h.getLevel().getServer(),
                h.getLevel(), cookie.gameProfile(), cookie.clientInformation()) {
            // Reports the mode passed to the helper.
            public GameType gameMode() { return mode; }
            // Lets a test mark the player as gliding without equipping an elytra.
            @Override public boolean isFallFlying() { return flying; }
            // Discarding also takes the player off the server's player list that placeNewPlayer joined.
            @Override public void discard() { super.discard(); h.getLevel().getServer().getPlayerList().remove(this); }
            // Returns false for every damage source, so damage in these tests is never skipped
            // because of invulnerability.
            public boolean isInvulnerableTo(ServerLevel level,
                    DamageSource source) {
                return false;
            }
        };
        var connection = new Connection(PacketFlow.SERVERBOUND);
        // Building the EmbeddedChannel around the connection gives that connection a channel
        // before the player is placed.
        new EmbeddedChannel(connection);
        h.getLevel().getServer().getPlayerList().placeNewPlayer(connection, p, cookie);
        // The game mode is set after joining.
        p.setGameMode(mode);
        // With 200 health, players survive several boss hits, and damage checks measure down from
        // 200.
        p.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200f);
        p.setHealth(200f);
        p.setPos(h.absoluteVec(new Vec3(16, 2, 19)));
        p.setNoGravity(true);
        return p;
    }

    /**
     * Checks the boss's base stats on a boss that is not in the level. Health must be 1500; the
     * assertion text compares this with a 1024 cap.
     */
    private static void stats(GameTestHelper h) {
        var b = boss(h, false);
        h.assertTrue(b.getMaxHealth() == 1_500f && b.getHealth() == 1_500f, "Boss must really have 1500 HP, not vanilla's 1024 cap");
        h.assertTrue(b.getAttributeValue(Attributes.ARMOR) == 20
                && b.getAttributeValue(Attributes.ARMOR_TOUGHNESS) == 12, "Netherite armor and toughness");
        h.assertTrue(b.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE) == 1,
                "Complete attack knockback immunity");
        h.assertTrue(b.getAttributeValue(Attributes.EXPLOSION_KNOCKBACK_RESISTANCE) == 1,
                "Complete explosion knockback immunity");
        // The boss's own movement is set, then knockback is applied; the movement vector must come
        // out unchanged.
        var ownMovement = new Vec3(0.1, 0.2, 0.3);
        b.setDeltaMovement(ownMovement);
        b.knockback(6, 1, 0, h.getLevel().damageSources().generic(), 6);
        h.assertTrue(b.getDeltaMovement().equals(ownMovement),
                "External knockback must not change the boss's own movement");
        // Phase thresholds are inclusive: 1500 and 1000 give the three phase-one moves, 999 and
        // 501 give six moves, and 500 and 1 give nine.
        for (float hp : new float[]{1500, 1000})
            h.assertTrue(BossMove.available(hp).equals(List.of(BossMove.SLAM, BossMove.CLEAVE, BossMove.COMBO)), "Phase one boundary");
        h.assertTrue(BossMove.available(999).size() == 6 && BossMove.available(501).size() == 6, "Phase two boundary");
        h.assertTrue(BossMove.available(500).size() == 9 && BossMove.available(1).size() == 9, "Phase three boundary");
        // The spawn egg's entity data must name the boss type.
        var data = new ItemStack(Obsidrath.EGG.get()).get(DataComponents.ENTITY_DATA);
        h.assertTrue(data != null && data.type() == Obsidrath.BOSS.get(), "Custom egg must spawn the boss");
        h.assertTrue(b.action() == ObsidrathBoss.SLEEP, "Spawn must sleep");
        b.discard(); h.succeed();
    }

    /**
     * Sets NORMAL difficulty and runs the checks at tick 3, after the player has joined.
     */
    private static void combat(GameTestHelper h) {
        h.getLevel().getServer().setDifficulty(Difficulty.NORMAL, true);
        var p = player(h); h.runAtTickTime(3, () -> combat(h, p));
    }

    /**
     * For each move, a fresh boss at 1000 HP faces a player at min(3, 0.8 × range) in +z. One
     * hitArea call must hit once, take exactly m.damage, and heal half of it. For example, a
     * 20-damage move leaves the player at 180 and the boss at 1010.
     */
    private static void combat(GameTestHelper h, ServerPlayer p) {
        for (BossMove m : BossMove.values()) {
            var b = boss(h, false); b.setHealth(1_000); p.setPos(b.position().add(0, 0, Math.min(3, m.range * .8)));
            p.setDeltaMovement(Vec3.ZERO); p.setHealth(200);
            // The damage cooldown is reset so the previous iteration's hit cannot block this one.
            p.damageCooldownTime = 0;
            int hits = b.hitArea(h.getLevel(), m, b.position(), m.range, true);
            h.assertTrue(hits == 1 && Math.abs(p.getHealth() - (200 - m.damage)) < .001,
                    "Raw hit damage for " + m + ": " + p.getHealth());
            float expectedHealth = 1_000 + m.damage * 0.5f;
            h.assertTrue(Math.abs(b.getHealth() - expectedHealth) < .001,
                    "Fifty percent lifesteal for " + m);
            // A second call with the same move on the same boss must not hit again or heal again.
            b.hitArea(h.getLevel(), m, b.position(), m.range, true);
            h.assertTrue(Math.abs(p.getHealth() - (200 - m.damage)) < .001,
                    "Same strike must not hit twice");
            h.assertTrue(Math.abs(b.getHealth() - expectedHealth) < .001,
                    "No duplicate lifesteal for " + m);
            b.discard();
        }

        // A doTick after equipping netherite armor lets the player take it into account before the
        // hit.
        var b = boss(h, false); b.setHealth(1_000);
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.NETHERITE_HELMET));
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.NETHERITE_CHESTPLATE));
        p.setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.NETHERITE_LEGGINGS));
        p.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.NETHERITE_BOOTS));
        p.doTick();
        p.setHealth(200);
        p.damageCooldownTime = 0;
        b.hitArea(h.getLevel(), BossMove.LEAP, b.position(), 5.5, false);
        float lost = 200 - p.getHealth();
        // The loss must land between 20 and 52, and the heal must be half of it. For example,
        // losing 30 heals the boss to 1015.
        h.assertTrue(lost > 20 && lost < 52,
                "Strong boss hit must still respect netherite armor: " + lost);
        h.assertTrue(Math.abs(b.getHealth() - (1_000 + lost * 0.5f)) < .001,
                "Lifesteal uses damage after armor reduction");

        // With the player 3 blocks in −z, behind the boss, a CLEAVE must hit nothing.
        var behind = boss(h, false); behind.setHealth(1_000);
        p.setPos(behind.position().add(0, 0, -3)); p.setHealth(200);
        h.assertTrue(behind.hitArea(h.getLevel(), BossMove.CLEAVE, behind.position(), 5, true) == 0,
                "Frontal cleave must not hit behind boss");
        h.assertTrue(behind.getHealth() == 1_000, "No lifesteal on a missed frontal strike");

        // The player is 20 blocks away, well beyond the 7-block CORE_BURST radius.
        var distant = boss(h, false); distant.setHealth(1_000);
        p.setPos(distant.position().add(20, 0, 0));
        h.assertTrue(distant.hitArea(h.getLevel(), BossMove.CORE_BURST, distant.position(), 7, false) == 0,
                "Area range limit");
        h.assertTrue(distant.getHealth() == 1_000, "No lifesteal out of range");

        // Starting at 1499.9, any heal must clamp to the 1500 maximum.
        var capped = boss(h, false); capped.setHealth(1_499.9f);
        p.setPos(capped.position().add(0, 0, 2)); p.setHealth(200);
        capped.hitArea(h.getLevel(), BossMove.LEAP, capped.position(), 4, false);
        h.assertTrue(capped.getHealth() == 1_500, "Lifesteal cannot exceed maximum HP");

        // At 1 HP the player can lose only 1, so the heal is 0.5, giving 1000.5 rather than half
        // of the full damage.
        var lethal = boss(h, false); lethal.setHealth(1_000);
        p.setHealth(1); lethal.hitArea(h.getLevel(), BossMove.LEAP, lethal.position(), 4, false);
        h.assertTrue(Math.abs(lethal.getHealth() - 1_000.5f) < .001,
                "Lethal strike heals from actual HP lost, not overkill");
        capped.discard(); lethal.discard(); b.discard(); behind.discard(); distant.discard(); p.discard();
        h.succeed();
    }

    /**
     * Checks the wake and death sequence. The default player, 3 blocks away, must start the
     * awakening by tick 4, and hurtServer must return false while it runs.
     */
    private static void wakeDeath(GameTestHelper h) {
        var b = boss(h, true); var p = player(h);
        h.assertTrue(b.action() == ObsidrathBoss.SLEEP, "Initial dormant pose");
        h.runAtTickTime(4, () -> {
            h.assertTrue(b.action() == ObsidrathBoss.AWAKEN, "Nearby player must trigger awaken");
            h.assertTrue(!b.hurtServer(h.getLevel(), h.getLevel().damageSources().playerAttack(p), 100),
                    "Awakening must finish before combat");
        });
        h.runAtTickTime(65, () -> {
            // The check expects a non-negative action value once the wake animation is over.
            h.assertTrue(b.action() >= 0, "Wake animation must finish");
            b.setHealth(0); b.die(h.getLevel().damageSources().playerAttack(p));
            h.assertTrue(b.action() == ObsidrathBoss.DEATH, "Lethal damage must trigger death pose");
        });
        // The boss dies at 65. It must still exist at 110 and be removed by 130.
        h.runAtTickTime(110, () -> h.assertTrue(!b.isRemoved(), "Do not remove boss during disintegration"));
        h.runAtTickTime(130, () -> { h.assertTrue(b.isRemoved(), "Remove only after 60 death ticks"); p.discard(); h.succeed(); });
    }

    /**
     * The boss wakes at tick 0 and a COMBO starts at tick 62. Health must stay at 200 at 67, be at
     * most 176 by 72 (24 lost), and at most 152 by 81.
     */
    private static void attackTimings(GameTestHelper h) {
        var b = boss(h, true); var p = player(h); b.wake();
        h.runAtTickTime(62, () -> { p.setPos(b.position().add(0, 0, 3)); p.setHealth(200);
            h.assertTrue(b.beginAttack(BossMove.COMBO, p), "Combo must start in ready phase"); });
        h.runAtTickTime(67, () -> h.assertTrue(p.getHealth() == 200, "No hit during windup"));
        h.runAtTickTime(72, () -> h.assertTrue(p.getHealth() <= 176, "First combo impact"));
        h.runAtTickTime(81, () -> { h.assertTrue(p.getHealth() <= 152, "Second combo impact"); b.discard(); p.discard(); h.succeed(); });
    }

    /**
     * Checks that moves unlock by phase and that the boss really moves.
     */
    private static void movementPhases(GameTestHelper h) {
        var b = boss(h, true); var p = player(h); b.setPos(h.absoluteVec(new Vec3(12, 2, 12)));
        p.setPos(b.position().add(0, 0, 12)); b.wake(); Vec3 origin = b.position();
        // At tick 62 health is still 1500, so phase one must refuse STOMP. 450 HP puts the boss in
        // phase three, where CHARGE unlocks.
        h.runAtTickTime(62, () -> { h.assertTrue(!b.beginAttack(BossMove.STOMP, p), "Phase one must reject stomp"); b.setHealth(450); h.assertTrue(b.beginAttack(BossMove.CHARGE, p), "Phase three must unlock charge"); });
        // By tick 80 the boss must have speed .31 and more than 3 blocks of horizontal travel from
        // its start.
        h.runAtTickTime(80, () -> { h.assertTrue(b.getAttributeValue(Attributes.MOVEMENT_SPEED) == .31, "Low HP run speed");
            h.assertTrue(b.position().subtract(origin).horizontalDistance() > 3, "Charge must physically advance"); });
        h.runAtTickTime(100, () -> { p.setPos(b.position().add(0, 0, 8)); p.setHealth(200);
            // A leap started at 100 must be airborne at 112 and back on the ground by 144.
            h.assertTrue(b.beginAttack(BossMove.LEAP, p), "Leap must start after charge recovery"); });
        h.runAtTickTime(112, () -> {
            h.assertTrue(b.getY() > origin.y + .5 && !b.onGround(), "Leap must really leave the ground");
        });
        h.runAtTickTime(144, () -> { h.assertTrue(b.onGround(), "Leap must land, not hover"); b.discard(); p.discard(); h.succeed(); });
    }

    /**
     * Checks that boss state survives a save and load.
     */
    private static void persistence(GameTestHelper h) {
        var b = boss(h, false); b.setHealth(777); b.wake();
        // The resistances are lowered before saving. The loaded boss must report 1 for both again.
        b.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(.4);
        b.getAttribute(Attributes.EXPLOSION_KNOCKBACK_RESISTANCE).setBaseValue(.0);
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, h.getLevel().registryAccess());
        b.saveWithoutId(out);
        var restored = boss(h, false);
        restored.load(TagValueInput.create(ProblemReporter.DISCARDING, h.getLevel().registryAccess(), out.buildResult()));
        h.assertTrue(restored.getHealth() == 777 && restored.getMaxHealth() == 1_500, "Persist real boss health");
        h.assertTrue(restored.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE) == 1
                && restored.getAttributeValue(Attributes.EXPLOSION_KNOCKBACK_RESISTANCE) == 1,
                "Upgrade existing saved bosses to full knockback immunity");
        // 777 falls in the 501–999 band, so the phase must be 2.
        h.assertTrue(restored.action() == ObsidrathBoss.AWAKEN && restored.phase() == 2, "Persist awaken and phase");
        b.discard(); restored.discard(); h.succeed();
    }

    /**
     * Checks that walls block boss hits. A stone wall at z 17, x 14 to 18 and y 2 to 8, stands
     * between the boss at z 16 and the player at z 19. The boss is not added to the level, but
     * hitArea still uses the level's blocks.
     */
    private static void blockedHits(GameTestHelper h) {
        var b = boss(h, false); var p = player(h); b.setHealth(1_000);
        for (int y = 2; y <= 8; y++) for (int x = 14; x <= 18; x++) h.setBlock(x, y, 17, Blocks.STONE);
        h.runAtTickTime(3, () -> { h.assertTrue(b.hitArea(h.getLevel(), BossMove.CORE_BURST, b.position(), 7, false) == 0, "Solid walls must block boss damage");
            h.assertTrue(b.getHealth() == 1_000, "Blocked damage must not heal the boss"); b.discard(); p.discard(); h.succeed(); });
    }

    /**
     * Checks peaceful difficulty. A boss spawned at 150 starts a COMBO at 212 and gets three
     * companions. Difficulty then switches to peaceful.
     */
    private static void peaceful(GameTestHelper h) {
        h.runAtTickTime(150, () -> { var b = boss(h, true); var p = player(h); b.wake(); b.setHealth(777);
            h.runAtTickTime(212, () -> { p.setPos(b.position().add(0, 0, 3)); p.setHealth(200);
                h.assertTrue(b.beginAttack(BossMove.COMBO, p), "Begin combat before peaceful switch");
                h.assertTrue(b.replenishGhosts(h.getLevel()) == 3, "Prepare ghost companions for peaceful switch");
                // checkDespawn is called directly because it is where vanilla removes hostile mobs
                // on peaceful.
                h.getLevel().getServer().setDifficulty(Difficulty.PEACEFUL, true); b.checkDespawn();
                h.assertTrue(!b.isRemoved(), "Peaceful must not remove an existing boss");
                h.assertTrue(!b.hurtServer(h.getLevel(), h.getLevel().damageSources().playerAttack(p), 100), "Peaceful melee immunity");
                h.assertTrue(!b.hurtServer(h.getLevel(), h.getLevel().damageSources().generic(), 100), "Peaceful environmental immunity");
            });
            // Six ticks later, the boss must have kept its HP and must have dropped both its
            // attack and its target.
            h.runAtTickTime(218, () -> {
                h.assertTrue(!b.isRemoved() && b.getHealth() == 777, "Preserve boss and HP on peaceful");
                h.assertTrue(b.action() == ObsidrathBoss.READY && b.getTarget() == null, "Cancel attack and target");
                h.assertTrue(p.getHealth() == 200, "Interrupted combo must not deal delayed damage");
                var ghosts = ghosts(h, b);
                h.assertTrue(ghosts.size() == 3, "Companions also persist on peaceful");
                for (var g : ghosts) {
                    g.checkDespawn();
                    h.assertTrue(!g.isRemoved() && g.getTarget() == null,
                            "Peaceful ghosts are passive");
                    h.assertTrue(!g.hurtServer(h.getLevel(),
                            h.getLevel().damageSources().playerAttack(p), 100),
                            "Peaceful ghost immunity");
                    g.discard();
                }
                h.assertTrue(!b.beginAttack(BossMove.SLAM, p), "Cannot start attacks on peaceful");
                h.assertTrue(b.hitArea(h.getLevel(), BossMove.CORE_BURST, b.position(), 7, false) == 0, "No peaceful area damage");

                // The sleeper is not in the level. On peaceful, wake must return false and leave
                // it asleep.
                var sleeper = boss(h, false); sleeper.checkDespawn();
                h.assertTrue(!sleeper.isRemoved() && !sleeper.wake() && sleeper.action() == ObsidrathBoss.SLEEP,
                        "Sleeping boss persists without waking");
                // Reloading into a new boss and running checkDespawn must keep the saved 777 HP.
                TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, h.getLevel().registryAccess());
                b.saveWithoutId(out); var restored = boss(h, false);
                restored.load(TagValueInput.create(ProblemReporter.DISCARDING, h.getLevel().registryAccess(), out.buildResult()));
                restored.checkDespawn();
                h.assertTrue(!restored.isRemoved() && restored.getHealth() == 777,
                        "Persist peaceful boss through save/load");
                sleeper.discard(); restored.discard();

                // Back on NORMAL, attacks and damage must work again.
                h.getLevel().getServer().setDifficulty(Difficulty.NORMAL, true);
                h.assertTrue(b.beginAttack(BossMove.COMBO, p), "Combat resumes after leaving peaceful");
                h.assertTrue(b.hurtServer(h.getLevel(), h.getLevel().damageSources().playerAttack(p), 100)
                        && b.getHealth() < 777, "Boss becomes vulnerable again");
                b.discard(); p.discard(); h.succeed();
            });
        });
    }

    /**
     * Checks leaping toward distant players. The boss starts at (8, 2, 5) with the player 12
     * blocks in +z.
     */
    private static void pursuit(GameTestHelper h) {
        var b = boss(h, true);
        var p = player(h);
        b.setPos(h.absoluteVec(new Vec3(8, 2, 5)));
        p.setPos(b.position().add(0, 0, 12));
        b.wake();
        h.runAtTickTime(62, () -> {
            h.assertTrue(b.currentMove() != BossMove.LEAP && b.currentMove() != BossMove.CHARGE,
                    "Keep phase-one attack unlocks");
            // 800 HP puts the boss in phase two, and the player moves to 16 blocks. A LEAP is
            // expected by tick 83, with horizontal speed above .65 by 94.
            b.setHealth(800);
            p.setPos(b.position().add(0, 0, 16));
        });
        h.runAtTickTime(83, () -> h.assertTrue(b.currentMove() == BossMove.LEAP,
                "Prefer leap against a distant target"));
        h.runAtTickTime(94, () -> h.assertTrue(!b.onGround()
                && b.getDeltaMovement().horizontalDistance() > .65,
                "Long-range leap must close distance faster"));
        // At 130 the first leap must be over, and the player moves 16 blocks in +x.
        h.runAtTickTime(130, () -> {
            p.setPos(b.position().add(16, 0, 0));
            p.setHealth(200);
            h.assertTrue(b.currentMove() == null, "Finish first leap before second pursuit");
        });
        h.runAtTickTime(161, () -> {
            // At 161 a new LEAP must be running, with actionTicks below 25, so it started
            // recently.
            h.assertTrue(b.currentMove() == BossMove.LEAP && b.actionTicks() < 25,
                    "Repeat leap without requiring an intervening melee attack");
            b.discard();
            p.discard();
            h.succeed();
        });
    }

    /**
     * Checks passive regeneration. Five bosses float at y 100, 4 blocks apart, readied and with AI
     * off. A creative player hovers at y 110. Creative players do not count as fighters, so the
     * solo rates are expected. A sleeper at 300 HP is placed far away.
     */
    private static void regeneration(GameTestHelper h) {
        h.runAtTickTime(250, () -> {
            var p = player(h, GameType.CREATIVE);
            p.setPos(h.absoluteVec(new Vec3(16, 110, 16)));
            var bosses = new ArrayList<ObsidrathBoss>();
            float[] health = {1_200, 1_000, 500, 500.5f, 1_499};
            for (int i = 0; i < health.length; i++) {
                var b = boss(h, true);
                b.setPos(h.absoluteVec(new Vec3(10 + i * 4, 100, 16)));
                b.setNoGravity(true);
                b.setHealth(health[i]);
                ready(b, h);
                b.setNoAi(true);
                bosses.add(b);
            }
            var sleeper = boss(h, true);
            sleeper.setPos(h.absoluteVec(new Vec3(-128, 20, -128)));
            sleeper.setNoGravity(true);
            sleeper.setHealth(300);

            // Thirty-eight ticks after setup, nothing may have healed.
            h.runAtTickTime(288, () -> {
                for (int i = 0; i < health.length; i++) h.assertTrue(bosses.get(i).getHealth()
                        == health[i], "No regeneration before 40 awake ticks");
                h.assertTrue(sleeper.action() == ObsidrathBoss.SLEEP && sleeper.getHealth() == 300,
                        "Dormant boss must not regenerate");
            });
            // First pulse: 1200→1203 and 1000→1003 (+3 above 500), 500→506 (+6 at 500 inclusive),
            // 500.5→503.5 (+3), and 1499→1500 (capped).
            h.runAtTickTime(295, () -> {
                float[] expected = {1_203, 1_003, 506, 503.5f, 1_500};
                for (int i = 0; i < expected.length; i++) h.assertTrue(bosses.get(i).getHealth()
                        == expected[i], "First regeneration pulse for HP " + health[i]
                        + ": " + bosses.get(i).getHealth());
            });
            // Forty ticks later, 506 rises by only 3 to 509 because it is now above 500. The
            // player is then removed.
            h.runAtTickTime(335, () -> {
                float[] expected = {1_206, 1_006, 509, 506.5f, 1_500};
                for (int i = 0; i < expected.length; i++) h.assertTrue(bosses.get(i).getHealth()
                        == expected[i], "Second pulse, inclusive thresholds and HP cap: "
                        + bosses.get(i).getHealth());
                p.discard();
            });
            // A third pulse, with no players nearby, must still add the same amounts.
            h.runAtTickTime(375, () -> {
                float[] expected = {1_209, 1_009, 512, 509.5f, 1_500};
                for (int i = 0; i < expected.length; i++) {
                    h.assertTrue(bosses.get(i).getHealth() == expected[i],
                            "Passive regeneration continues idle without players or targets");
                    bosses.get(i).discard();
                }
                h.assertTrue(sleeper.getHealth() == 300, "No out-of-combat healing for a sleeping boss");
                sleeper.discard();
                h.succeed();
            });
        });
    }

    /**
     * Checks how regeneration scales with the number of fighters. A survival player and an
     * adventure player stand 3 blocks from the boss. The creative and spectator players remain at
     * the default spot, also near the boss.
     */
    private static void regenerationScaling(GameTestHelper h) {
        h.runAtTickTime(1_055, () -> {
            var b = boss(h, true);
            ready(b, h);
            b.setNoAi(true);
            b.setHealth(800);

            var first = player(h);
            var second = player(h, GameType.ADVENTURE);
            var creative = player(h, GameType.CREATIVE);
            var spectator = player(h, GameType.SPECTATOR);
            first.setPos(b.position().add(0, 0, 3));
            second.setPos(b.position().add(3, 0, 0));

            // Group rates: 800 and 1000 give 6, 1000.5 gives 3, and 500 gives 10.
            h.assertTrue(b.regenerationPerPulse() == 6, "Two local fighters retain phase-two group healing");
            b.setHealth(1_000);
            h.assertTrue(b.regenerationPerPulse() == 6, "Group: inclusive 1000 HP threshold");
            b.setHealth(1_000.5f);
            h.assertTrue(b.regenerationPerPulse() == 3, "Group: above 1000 HP");
            b.setHealth(500);
            h.assertTrue(b.regenerationPerPulse() == 10, "Group: inclusive 500 HP threshold");
            b.setHealth(800);

            // The first pulse took 800 to 806. With the second player 49 blocks away, the solo
            // rates apply: above 500 gives 3, and 500 gives 6.
            h.runAtTickTime(1_099, () -> {
                h.assertTrue(b.getHealth() == 806, "Actual group regeneration after 40 ticks");
                second.setPos(b.position().add(49, 0, 0));
                h.assertTrue(b.regenerationPerPulse() == 3,
                        "Distant player, creative and spectator do not strengthen solo regeneration");
                b.setHealth(500.5f);
                h.assertTrue(b.regenerationPerPulse() == 3, "Solo: no stronger regeneration above 500 HP");
                b.setHealth(500);
                h.assertTrue(b.regenerationPerPulse() == 6, "Solo: phase-two healing only starts at 500 HP");
                b.setHealth(806);
            });

            // 806+3 = 809 shows the next pulse used the solo rate. Afterwards, a dead player must
            // not count as a fighter, and reviving them must restore the group rate.
            h.runAtTickTime(1_139, () -> {
                h.assertTrue(b.getHealth() == 809, "Next pulse immediately uses solo rate after another fighter leaves");
                second.setPos(b.position().add(3, 0, 0));
                b.setHealth(500);
                first.setHealth(0);
                h.assertTrue(b.regenerationPerPulse() == 6, "Dead nearby players do not strengthen regeneration");
                first.setHealth(200);
                h.assertTrue(b.regenerationPerPulse() == 10, "Returning second living fighter restores group rate");
            });

            // The pulse from 500 at the group rate gives 510.
            h.runAtTickTime(1_179, () -> {
                h.assertTrue(b.getHealth() == 510, "Actual phase-three group pulse remains 10 HP");
                first.discard();
                second.discard();
                creative.discard();
                spectator.discard();
                b.discard();
                h.succeed();
            });
        });
    }

    /**
     * Checks target choice among players. The runner is 8 blocks in +z and the attacker 12 blocks
     * in +x.
     */
    private static void nearestPlayer(GameTestHelper h) {
        var b = boss(h, true);
        var runner = player(h);
        var attacker = player(h);
        float[] committedYaw = new float[1];
        b.setPos(h.absoluteVec(new Vec3(10, 2, 10)));
        runner.setPos(b.position().add(0, 0, 8));
        attacker.setPos(b.position().add(12, 0, 0));
        b.wake();

        h.runAtTickTime(65, () -> {
            h.assertTrue(b.getTarget() == runner,
                    "Initially choose nearest survival player");
            // The runner moves to 18 blocks and the attacker to 3. Within the next 13 ticks, the
            // target must switch to the attacker.
            runner.setPos(b.position().add(18, 0, 0));
            attacker.setPos(b.position().add(0, 0, 3));
        });
        h.runAtTickTime(78, () -> {
            h.assertTrue(b.getTarget() == attacker,
                    "Switch from fleeing target to nearby attacker within ten ticks");
            h.assertTrue(b.beginAttack(BossMove.COMBO, attacker),
                    "Start a committed attack on nearby target");
            committedYaw[0] = b.getYRot();
            // After a COMBO starts facing the attacker, the runner moves 2 blocks behind the boss.
            runner.setPos(b.position().add(0, 0, -2));
            runner.setHealth(200);
            attacker.setHealth(200);
        });
        h.runAtTickTime(90, () -> {
            h.assertTrue(b.getTarget() == runner,
                    "Update pursuit target even while finishing an attack");
            // The target must change to the runner while the yaw stays within .01 of its value at
            // the start. The attacker must still take at least 24 damage, and the runner none.
            h.assertTrue(Math.abs(b.getYRot() - committedYaw[0]) < .01,
                    "Do not snap the current swing toward a new target behind the boss");
            h.assertTrue(attacker.getHealth() <= 176
                    && runner.getHealth() == 200,
                    "Committed combo still strikes forward");
            // At zero health the runner must be replaced by tick 93.
            runner.setHealth(0);
        });
        h.runAtTickTime(93, () -> {
            h.assertTrue(b.getTarget() == attacker,
                    "Immediately replace a dead target");
            // Creative and spectator players 1 block away are nearer than the attacker, but the
            // target must not change to them.
            var creative = player(h, GameType.CREATIVE);
            var spectator = player(h, GameType.SPECTATOR);
            creative.setPos(b.position().add(0, 0, 1));
            spectator.setPos(b.position().add(0, 0, -1));
            h.runAtTickTime(108, () -> {
                h.assertTrue(b.getTarget() == attacker,
                        "Ignore nearer creative and spectator players");
                creative.discard();
                spectator.discard();
                runner.discard();
                attacker.discard();
                b.discard();
                h.succeed();
            });
        });
    }

    /**
     * Living ghosts inside the boss box grown 40 blocks, matched with == on boss(). A reloaded
     * copy of the boss therefore matches none of them.
     */
    private static List<ObsidianGhost> ghosts(GameTestHelper h, ObsidrathBoss boss) {
        return h.getLevel().getEntitiesOfClass(ObsidianGhost.class,
                boss.getBoundingBox().inflate(40), g -> g.isAlive() && g.boss() == boss);
    }

    /**
     * Checks companion summoning. The player hovers 10 blocks above the boss.
     */
    private static void ghostSummoning(GameTestHelper h) {
        h.runAtTickTime(250, () -> {
            var b = boss(h, true);
            var p = player(h);
            p.setPos(b.position().add(0, 10, 0));
            b.wake();
            b.setHealth(1_001);
            // 1001 HP summons nothing; 1000 HP summons 3.
            h.runAtTickTime(312, () -> {
                h.assertTrue(b.replenishGhosts(h.getLevel()) == 0,
                        "No companions above 1000 HP");
                b.setHealth(1_000);
                h.assertTrue(b.replenishGhosts(h.getLevel()) == 3,
                        "Summon three companions at 1000 HP");
            });
            h.runAtTickTime(314, () -> {
                var initial = ghosts(h, b);
                h.assertTrue(initial.size() == 3, "Exactly three living companions");
                for (var g : initial) h.assertTrue(g.getMaxHealth() == 20
                        && g.getAttributeValue(Attributes.ATTACK_DAMAGE) == 6,
                        "Killable 20 HP companions with six attack damage");

                // 100 damage kills the 20 HP ghosts, leaving one.
                initial.get(0).hurtServer(h.getLevel(),
                        h.getLevel().damageSources().playerAttack(p), 100);
                initial.get(1).hurtServer(h.getLevel(),
                        h.getLevel().damageSources().playerAttack(p), 100);
                h.assertTrue(ghosts(h, b).size() == 1,
                        "Killed companions do not respawn immediately");

                // At 900 HP a CORE_BURST starts at tick 314. Replenishment is expected between 15
                // and 23 ticks later.
                b.setHealth(900);
                h.assertTrue(b.beginAttack(BossMove.CORE_BURST, p),
                        "Core burst starts after losing two companions");
            });
            h.runAtTickTime(329, () -> h.assertTrue(ghosts(h, b).size() == 1,
                    "No summon before the explosion frame"));
            h.runAtTickTime(337, () -> {
                h.assertTrue(ghosts(h, b).size() == 3,
                        "Core burst replenishes one survivor with two new companions");
                h.assertTrue(b.replenishGhosts(h.getLevel()) == 0 && ghosts(h, b).size() == 3,
                        "Repeated summons never exceed three");

                // The reloaded boss is not in the level, yet it must summon 0, so its saved slots
                // still count as filled.
                var out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING,
                        h.getLevel().registryAccess());
                b.saveWithoutId(out);
                var restored = boss(h, false);
                restored.load(TagValueInput.create(ProblemReporter.DISCARDING,
                        h.getLevel().registryAccess(), out.buildResult()));
                h.assertTrue(restored.replenishGhosts(h.getLevel()) == 0,
                        "Persist reserved companion UUID slots across reload");
                restored.discard();

                // Death must remove the companions in the same tick.
                b.setHealth(0);
                b.die(h.getLevel().damageSources().playerAttack(p));
                h.assertTrue(ghosts(h, b).isEmpty(),
                        "Companions disappear when their boss dies");
                p.discard();
                b.discard();
                h.succeed();
            });
        });
    }

    /**
     * Checks ghosts against players flying with elytra. The gliding flyer is 7 blocks up and 10
     * out, and the ground player is 4 blocks out.
     */
    private static void ghostCombat(GameTestHelper h) {
        h.runAtTickTime(250, () -> {
            var b = boss(h, true);
            var ground = player(h);
            var flyer = player(h, GameType.SURVIVAL, true);
            ground.setPos(b.position().add(0, 0, 4));
            flyer.setPos(b.position().add(0, 7, 10));
            b.wake();
            b.setHealth(800);
            h.runAtTickTime(312, () -> {
                // The boss's AI is off from 312, so only the ghosts act.
                b.setNoAi(true);
                h.assertTrue(b.replenishGhosts(h.getLevel()) == 3,
                        "Prepare flight AI companions");
            });
            h.runAtTickTime(340, () -> {
                var companions = ghosts(h, b);
                h.assertTrue(companions.size() == 3, "All three companions are alive");
                for (var g : companions) h.assertTrue(
                        g.getTarget() == flyer && g.angry() && g.isCharging(),
                        "Continuously pursue a high elytra flyer instead of normal flank/retreat cycles");
                // One ghost is moved to (0, 25, 20), about 32 blocks from the boss. By 343 every
                // ghost must be within 15 blocks.
                companions.get(0).setPos(b.position().add(0, 25, 20));
            });
            h.runAtTickTime(343, () -> {
                for (var g : ghosts(h, b)) h.assertTrue(g.distanceToSqr(b) <= 225.001,
                        "Hard three-dimensional 15 block leash");
                // At (0, 20, 20) the flyer is about 28.3 blocks away, beyond the leash, so targets
                // must go back to the ground player without rage.
                flyer.setPos(b.position().add(0, 20, 20));
            });
            h.runAtTickTime(358, () -> {
                for (var g : ghosts(h, b)) {
                    h.assertTrue(g.getTarget() == ground && !g.angry(),
                            "Do not follow flyers beyond the boss leash");
                }
                ground.setHealth(200);
            });
            h.runAtTickTime(520, () -> {
                float lost = 200 - ground.getHealth();
                // The loss must be a whole multiple of 6. For example, 18 gives 3.0, while 15
                // would give 2.5 and fail.
                h.assertTrue(lost > 0 && Math.abs(lost / 6 - Math.round(lost / 6)) < .001,
                        "Ghost attack deals six actual raw damage, got " + lost);
                for (var g : ghosts(h, b)) {
                    h.assertTrue(g.distanceToSqr(b) <= 225.001, "Maintain leash while fighting");
                    g.discard();
                }
                ground.discard();
                flyer.discard();
                b.discard();
                h.succeed();
            });
        });
    }

    /**
     * Checks the height at which flight counts as above the boss's chest. The flyer starts 1 block
     * below chestY, 9 blocks away.
     */
    private static void ghostFlightHeight(GameTestHelper h) {
        h.runAtTickTime(250, () -> {
            var b = boss(h, true);
            var ground = player(h);
            var flyer = player(h, GameType.SURVIVAL, true);

            ground.setPos(b.position().add(0, 0, 3));
            flyer.setPos(b.getX(), b.chestY() - 1, b.getZ() + 9);
            b.wake();
            b.setHealth(800);
            h.runAtTickTime(312, () -> {
                b.setNoAi(true);
                h.assertTrue(!b.isFlyingAboveChest(flyer),
                        "Low elytra flight must not qualify");
                h.assertTrue(!b.isFlyingAboveChest(ground),
                        "Non-gliding player must not qualify");
                h.assertTrue(b.replenishGhosts(h.getLevel()) == 3,
                        "Prepare companions for flight height test");
            });
            h.runAtTickTime(340, () -> {
                for (var g : ghosts(h, b)) h.assertTrue(g.getTarget() == ground && !g.angry(),
                        "Low flight has no anger or priority over a nearer ground player");
                // At 0.01 above chestY the flyer must count, and every ghost must target it in
                // rage.
                flyer.setPos(b.getX(), b.chestY() + 0.01, b.getZ() + 9);
            });
            h.runAtTickTime(345, () -> {
                h.assertTrue(b.isFlyingAboveChest(flyer),
                        "Above-chest elytra flight qualifies");
                for (var g : ghosts(h, b)) h.assertTrue(g.getTarget() == flyer && g.angry(),
                        "Above-chest flight enables priority and anger");
                // Exactly at chestY the flyer must not count: the comparison is strict.
                flyer.setPos(b.getX(), b.chestY(), b.getZ() + 9);
            });
            h.runAtTickTime(351, () -> {
                h.assertTrue(!b.isFlyingAboveChest(flyer),
                        "The exact chest level is not above the chest");
                for (var g : ghosts(h, b)) {
                    double nearest = Math.min(g.distanceTo(ground), g.distanceTo(flyer));
                    h.assertTrue(!g.angry() && g.getTarget() != null
                                    && g.distanceTo(g.getTarget()) <= nearest + 1,
                            "At chest level stop rage and select the nearest player without flight priority");
                }

                // Put the flyer just below the chest; the boss is raised afterwards to check
                // that the height threshold follows the boss, not a fixed world Y.
                ground.setPos(b.position().add(25, 0, 0));
                flyer.setPos(b.getX(), b.chestY() - 1, b.getZ() + 5);
            });
            h.runAtTickTime(357, () -> {
                for (var g : ghosts(h, b)) h.assertTrue(
                        g.getTarget() == flyer && !g.angry(),
                        "Low flyers can still be attacked normally without rage");
                // Raising the boss 5 blocks leaves the flyer 6 blocks below the new chest.
                b.setPos(b.position().add(0, 5, 0));
            });
            h.runAtTickTime(363, () -> {
                h.assertTrue(!b.isFlyingAboveChest(flyer),
                        "Threshold follows the boss world position, not a fixed world Y");
                for (var g : ghosts(h, b)) {
                    h.assertTrue(!g.angry(), "No rage below the relocated boss chest");
                    g.discard();
                }
                ground.discard();
                flyer.discard();
                b.discard();
                h.succeed();
            });
        });
    }

    /**
     * Checks the pyramid structure. If obsidrath.capturePlayerPyramid is set, it only runs
     * NativePlayerCapture and ends. Otherwise it checks selectGround, then the tiles for every
     * rotation, then the palettes, then placement at tick 1050.
     */
    private static void pyramid(GameTestHelper h) {
        if (Boolean.getBoolean("obsidrath.capturePlayerPyramid")) {
            try {
                NativePlayerCapture.capture(h.getLevel());
                h.succeed();
                return;
            } catch (Exception exception) {
                throw new IllegalStateException("Native player-world capture failed", exception);
            }
        }
        var level = h.getLevel();
        var manager = level.getServer().getStructureTemplateManager();

        // In the accepted expected values, the result is 108 above the highest sample: 70→178,
        // 90→198, and land 64 over water 59→172. At 125 the result is lowered to 228. 128 still
        // gives 228, a gap of 100. 129 and 300 are rejected with Integer.MIN_VALUE.
        int[] gentle = {64, 66, 65, 70, 67};
        h.assertTrue(PyramidStructure.selectGround(gentle, gentle, -64, 320) == 178,
                "Prefer 40 blocks of clearance above the highest sample");
        int[] steep = {64, 90};
        h.assertTrue(PyramidStructure.selectGround(steep, steep, -64, 320) == 198,
                "Float above slopes instead of flattening them");
        h.assertTrue(PyramidStructure.selectGround(new int[]{64}, new int[]{59}, -64, 320) == 172,
                "Island can float above water without filling it");
        h.assertTrue(PyramidStructure.selectGround(new int[]{300}, new int[]{300}, -64, 320)
                == Integer.MIN_VALUE, "Respect world height");
        h.assertTrue(PyramidStructure.selectGround(new int[]{125}, new int[]{125}, -64, 320) == 228,
                "Lower origin to fit the complete template without clipping");
        h.assertTrue(PyramidStructure.selectGround(new int[]{128}, new int[]{128}, -64, 320) == 228,
                "Exactly minimum clearance still fits the full height");
        h.assertTrue(PyramidStructure.selectGround(new int[]{129}, new int[]{129}, -64, 320)
                == Integer.MIN_VALUE, "Skip sites where lowering would violate clearance");

        var context = StructurePieceSerializationContext.fromLevel(level);
        // Each rotation must give TILE_COUNT tiles of 16×160×16. Each tile's tag must reload with
        // the same bounds and rotation.
        for (Rotation rotation : Rotation.values()) {
            var tiles = PyramidStructure.tiles(manager, BlockPos.ZERO, rotation);
            h.assertTrue(tiles.size() == PyramidStructure.TILE_COUNT,
                    "All 120 pyramid tiles for each rotation");
            for (var tile : tiles) {
                h.assertTrue(tile.template().getSize().equals(new Vec3i(16, 160, 16)),
                        "Full floating pyramid tile decoded");
                var round = new PyramidStructure.Tile(manager, tile.createTag(context));
                h.assertTrue(round.getBoundingBox().equals(tile.getBoundingBox())
                                && round.getRotation() == rotation,
                        "Pyramid rotation and bounds persist");
            }
        }

        // Every tile palette must name existing blocks with valid state properties.
        try {
            // Palette files form a 10×12 grid, 120 files. An entry without an id is checked as
            // minecraft:unknown.
            for (int z = 0; z < 12; z++) for (int x = 0;
                 x < 10; x++) {
                var id = Identifier.fromNamespaceAndPath("obsidrath",
                        "structure/player_pyramid_exact/tile_" + x + "_" + z + ".nbt");
                try (var input = level.getServer().getResourceManager().getResourceOrThrow(id).open()) {
                    var nbt = NbtIo.readCompressed(input, NbtAccounter.unlimitedHeap());
                    for (var state : nbt.getListOrEmpty("palette").compoundStream().toList()) {
                        var name = Identifier.parse(state.getStringOr("id", "minecraft:unknown"));
                        var blocks = BuiltInRegistries.BLOCK;
                        h.assertTrue(blocks.containsKey(name), "Pyramid palette block exists: " + name);
                        StateDefinition<Block, BlockState> definition = blocks.getValue(name).getStateDefinition();
                        var properties = state.getCompoundOrEmpty("properties");
                        for (String key : properties.keySet()) {
                            Property<?> property = definition.getProperty(key);
                            // Each property must exist on the block, and its string must parse. A
                            // missing value is checked as the empty string.
                            h.assertTrue(property != null && property.getValue(properties.getStringOr(key, "")).isPresent(),
                                    "Pyramid state is valid: " + name + " " + key);
                        }
                    }
                }
            }
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }

        // Grass and dirt are placed at offset (2, -1, 2). Processing tile_0_0 must leave them as
        // they are.
        h.runAtTickTime(1_050, () -> {
            BlockPos pos = h.absolutePos(new BlockPos(8, 2, 8));
            Rotation rotation = Rotation.NONE;

            BlockPos untouched = pos.offset(2, -1, 2);
            level.setBlockAndUpdate(untouched, Blocks.GRASS_BLOCK.defaultBlockState());
            level.setBlockAndUpdate(untouched.below(), Blocks.DIRT.defaultBlockState());
            var outside = new PyramidStructure.Tile(manager, Identifier.fromNamespaceAndPath(
                    "obsidrath", "player_pyramid_exact/tile_0_0"), pos, rotation);
            // Block coordinates shifted right by 4 give the chunk coordinates.
            var chunk = new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4);
            outside.postProcess(level, level.structureManager(), level.getChunkSource().getGenerator(),
                    level.getRandom(), outside.getBoundingBox(), chunk, pos);
            h.assertTrue(level.getBlockState(untouched).is(Blocks.GRASS_BLOCK)
                            && level.getBlockState(untouched.below()).is(Blocks.DIRT),
                    "Exterior terrain is untouched, not replaced with air or platform");

            // This tile holds the boss marker and must spawn exactly one sleeping boss.
            var tile = new PyramidStructure.Tile(manager, Identifier.fromNamespaceAndPath(
                    "obsidrath", "player_pyramid_exact/tile_5_7"), pos, rotation);
            tile.postProcess(level, level.structureManager(), level.getChunkSource().getGenerator(),
                    level.getRandom(), tile.getBoundingBox(), chunk, pos);
            // The search box is 24 blocks wide on each side and 96 high, so it can reach the boss
            // marker.
            var area = new AABB(pos).inflate(24, 96, 24);
            var bosses = level.getEntitiesOfClass(ObsidrathBoss.class, area);
            h.assertTrue(bosses.size() == 1 && bosses.getFirst().action() == ObsidrathBoss.SLEEP
                            && bosses.getFirst().getHealth() == 1_500f,
                    "Pyramid spawns one sleeping full-health boss");
            // Repeated post-processing and saving must not spawn another boss.
            tile.postProcess(level, level.structureManager(), level.getChunkSource().getGenerator(),
                    level.getRandom(), tile.getBoundingBox(), chunk, pos);
            // Processing twice, plus once more through a reloaded tile, must still leave a single
            // boss.
            new PyramidStructure.Tile(manager, tile.createTag(context))
                    .postProcess(level, level.structureManager(), level.getChunkSource().getGenerator(),
                            level.getRandom(), tile.getBoundingBox(), chunk, pos);
            h.assertTrue(level.getEntitiesOfClass(ObsidrathBoss.class, area).size() == 1,
                    "No duplicate pyramid boss after repeated generation or saving");
            bosses.forEach(Entity::discard);
            h.succeed();
        });
    }

    /**
     * Checks the citadel structure. Each rotation must give 99 tiles, matching the 9×11 grid of
     * palette files below, each 16×80×16, and saving and loading must keep bounds and rotation.
     */
    private static void citadel(GameTestHelper h) {
        var level = h.getLevel();
        var manager = level.getServer().getStructureTemplateManager();
        var context = StructurePieceSerializationContext.fromLevel(level);
        for (Rotation rotation : Rotation.values()) {
            var tiles = CitadelStructure.tiles(manager, BlockPos.ZERO, rotation);
            h.assertTrue(tiles.size() == 99,
                    "Exactly 99 citadel tiles for every rotation");
            for (var tile : tiles) {
                h.assertTrue(tile.template().getSize().equals(new Vec3i(16, 80, 16)),
                        "Full-size structure template");
                var loaded = new CitadelStructure.Tile(manager, tile.createTag(context));
                h.assertTrue(loaded.getBoundingBox().equals(tile.getBoundingBox())
                                && loaded.getRotation() == rotation,
                        "Rotated chunk bounds survive saving/loading");
            }
        }

        try {
            // Every palette entry must name a registered block and carry only valid property
            // values.
            for (int z = 0; z < 11; z++)
                for (int x = 0; x < 9; x++) {
                    var id = Identifier.fromNamespaceAndPath("obsidrath",
                            "structure/citadel/tile_" + x + "_" + z + ".nbt");
                    try (var input = level.getServer().getResourceManager()
                            .getResourceOrThrow(id).open()) {
                        var nbt = NbtIo.readCompressed(input, NbtAccounter.unlimitedHeap());
                        for (var state : nbt.getListOrEmpty("palette")
                                .compoundStream().toList()) {
                            var name = Identifier.parse(state.getStringOr("id", "minecraft:unknown"));
                            var blocks = BuiltInRegistries.BLOCK;
                            h.assertTrue(blocks.containsKey(name),
                                    "Every palette block exists in 26.3: " + name);
                            StateDefinition<Block, BlockState> definition =
                                    blocks.getValue(name).getStateDefinition();
                            var properties = state.getCompoundOrEmpty("properties");
                            for (String key : properties.keySet()) {
                                Property<?> property = definition.getProperty(key);
                                h.assertTrue(property != null && property.getValue(
                                                properties.getStringOr(key, "")).isPresent(),
                                        "Valid block property " + name + " " + key);
                            }
                        }
                    }
                }
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }

        // At tick 950, tile_4_7 is processed without rotation. It must produce exactly one
        // sleeping boss at full 1500 HP.
        h.runAtTickTime(950, () -> {
            var pos = h.absolutePos(new BlockPos(8, 2, 8));
            var tile = new CitadelStructure.Tile(manager, Identifier.fromNamespaceAndPath(
                    "obsidrath", "citadel/tile_4_7"), pos, Rotation.NONE);
            var box = tile.getBoundingBox();
            var chunk = new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4);
            var generator = level.getChunkSource().getGenerator();
            tile.postProcess(level, level.structureManager(), generator, level.getRandom(),
                    box, chunk, pos);

            // The physical marker must instantiate the actual sleeping boss exactly once.
            var area = new AABB(pos).inflate(24, 64, 24);
            var bosses = level.getEntitiesOfClass(ObsidrathBoss.class, area);
            h.assertTrue(bosses.size() == 1 && bosses.getFirst().action() == ObsidrathBoss.SLEEP,
                    "One sleeping boss from the structure marker");
            h.assertTrue(bosses.getFirst().getHealth() == 1_500f,
                    "Structure boss starts with full health");
            // The block at offset (2, 14, 2) must have a full collision shape.
            h.assertTrue(level.getBlockState(pos.offset(2, 14, 2)).isCollisionShapeFullBlock(level,
                            pos.offset(2, 14, 2)), "The loaded palette actually places the combat floor");

            // A second processing pass and a reloaded tile must leave the count at one.
            tile.postProcess(level, level.structureManager(), generator, level.getRandom(),
                    box, chunk, pos);
            var round = new CitadelStructure.Tile(manager, tile.createTag(context));
            round.postProcess(level, level.structureManager(), generator, level.getRandom(),
                    box, chunk, pos);
            h.assertTrue(level.getEntitiesOfClass(ObsidrathBoss.class, area).size() == 1,
                    "Repeated placement and save/load do not duplicate the boss");
            bosses.getFirst().discard();
            h.succeed();
        });
    }

    /**
     * Checks the boss's sounds. A listener records the name and game time of every sound played
     * within 0.1 blocks of the boss while it is set and not removed. Move i starts at 320 + 60i
     * and is checked at start + duration + 2; ordinal 2, for example, starts at 440.
     */
    private static void bossSounds(GameTestHelper h) {
        final ObsidrathBoss[] b = new ObsidrathBoss[1];
        final ServerPlayer[] p = new ServerPlayer[1];
        // Name and game time of one recorded sound.
        record Played(String name, long time) {}
        var played = new ArrayList<Played>();
        PlayLevelSoundEvent.AtPosition.BUS.addListener(e -> {
            if (b[0] != null && !b[0].isRemoved() && e.getLevel() == h.getLevel()
                    && e.getPosition().distanceToSqr(b[0].position()) < .01 && e.getSound() != null)
                played.add(new Played(e.getSound().value().location().toString(), e.getLevel().getGameTime()));
        });

        h.runAtTickTime(250, () -> {
            b[0] = boss(h, true);
            p[0] = player(h, GameType.CREATIVE);
            p[0].setPos(b[0].position().add(0, 0, 3));
            b[0].wake();
            b[0].setHealth(400);
            h.assertTrue(played.stream().anyMatch(s -> s.name().equals("obsidrath:boss.awaken")),
                    "Broadcast custom awakening sound");
        });

        for (var move : BossMove.values()) {
            int start = 320 + move.ordinal() * 60;
            final long[] started = new long[1];
            h.runAtTickTime(start, () -> {
                played.clear();
                started[0] = h.getLevel().getGameTime();
                // 400 HP is below 500, so every move is available.
                b[0].setHealth(400); // Phase three unlocks every attack.
                h.assertTrue(b[0].beginAttack(move, p[0]), "Start sound timing test for " + move);
            });
            h.runAtTickTime(start + move.duration + 2, () -> {
                String impact = BossSounds.impact(move).location().toString();
                var hits = played.stream().filter(s -> s.name().equals(impact)).toList();
                // There must be one impact sound per entry in hits, each at exactly hits[i] ticks
                // after the start. For LEAP, anything from hits[i] to 31 ticks is allowed.
                h.assertTrue(hits.size() == move.hits.length,
                        "One impact sound for each strike of " + move);
                for (int i = 0; i < move.hits.length; i++) {
                    long elapsed = hits.get(i).time() - started[0];
                    h.assertTrue(elapsed == move.hits[i]
                                    || (move == BossMove.LEAP && elapsed >= move.hits[i] && elapsed <= 31),
                            "Impact sound follows actual damage timing for " + move
                                    + ": " + elapsed);
                }
                // The charge sound must play on the start tick itself.
                if (move == BossMove.CORE_BURST) {
                    h.assertTrue(played.stream().anyMatch(s -> s.name().equals("obsidrath:boss.core_charge")
                                    && s.time() == started[0]),
                            "Charge cue begins before energy release");
                }
                h.assertTrue(played.stream().allMatch(s -> s.name().startsWith("obsidrath:")),
                        "No fallback vanilla boss sounds");
            });
        }

        h.runAtTickTime(850, () -> {
            played.clear();
            b[0].hurtServer(h.getLevel(), b[0].damageSources().generic(), 10);
            h.assertTrue(played.stream().anyMatch(s -> s.name().equals("obsidrath:boss.hurt")),
                    "Custom armor fracture when damaged");
            // Lethal genericKill damage must give exactly one death sound.
            b[0].hurtServer(h.getLevel(), b[0].damageSources().genericKill(), 100_000);
            h.assertTrue(played.stream().filter(s -> s.name().equals("obsidrath:boss.death")).count() == 1,
                    "Exactly one custom death sound");
            for (var ghost : ghosts(h, b[0])) ghost.discard();
            p[0].discard();
            b[0].discard();
            // Clearing the reference makes the listener stop recording.
            b[0] = null;
            h.succeed();
        });
    }

    /**
     * Checks how ghosts move during normal attacks. The boss's AI is off from 312, and every tick
     * from 340 to 740 the ghosts' charges, strikes and distances are sampled.
     */
    private static void ghostManeuvers(GameTestHelper h) {
        final ObsidrathBoss[] bossRef = new ObsidrathBoss[1];
        final ServerPlayer[] playerRef = new ServerPlayer[1];
        var wasCharging = new HashMap<UUID, Boolean>();
        var approaches = new HashMap<UUID, List<Double>>();
        var lastStrike = new HashMap<UUID, Integer>();
        var retreated = new HashSet<UUID>();
        final int[] distantNonChargeTicks = new int[1];
        final float[] previousHealth = {200};

        h.runAtTickTime(250, () -> {
            var b = boss(h, true);
            var p = player(h);
            bossRef[0] = b;
            playerRef[0] = p;
            p.setPos(b.position().add(0, 0, 4));
            p.setHealth(200);
            b.wake();
            b.setHealth(800);
        });
        h.runAtTickTime(312, () -> {
            var b = bossRef[0];
            b.setNoAi(true);
            h.assertTrue(b.replenishGhosts(h.getLevel()) == 3, "Prepare normal flight cycles");
        });
        for (int t = 340; t <= 740; t++) {
            int now = t;
            h.runAtTickTime(t, () -> {
                var b = bossRef[0];
                var p = playerRef[0];
                // A health drop is credited to a ghost only if getLastHurtByMob is an
                // ObsidianGhost.
                if (p.getHealth() < previousHealth[0]
                        && p.getLastHurtByMob() instanceof ObsidianGhost striker) {
                    lastStrike.put(striker.getUUID(), now);
                }
                previousHealth[0] = p.getHealth();

                for (var g : ghosts(h, b)) {
                    h.assertTrue(!g.angry() && g.distanceToSqr(b) <= 225.001,
                            "Normal maneuvers respect the boss leash without rage");
                    var id = g.getUUID();
                    boolean charging = g.isCharging();
                    // When a charge begins, the ghost's angle around the player is recorded.
                    if (charging && !wasCharging.getOrDefault(id, false)) {
                        approaches.computeIfAbsent(id, ignored -> new ArrayList<>())
                                .add(Math.atan2(g.getZ() - p.getZ(), g.getX() - p.getX()));
                    }
                    wasCharging.put(id, charging);

                    if (!charging && g.distanceToSqr(p) >= 9) {
                        distantNonChargeTicks[0]++;
                        Integer strike = lastStrike.get(id);
                        // A ghost counts as retreated when it is not charging, at least 3 blocks
                        // away, and 8 to 40 ticks past its last strike.
                        if (strike != null && now - strike >= 8 && now - strike <= 40) retreated.add(id);
                    }
                }
            });
        }
        h.runAtTickTime(742, () -> {
            var b = bossRef[0];
            var p = playerRef[0];
            // Tick samples summed over all ghosts; more than 50 of them must be away from the
            // player and not charging.
            h.assertTrue(distantNonChargeTicks[0] > 50,
                    "Spend time away from the player rather than continuously pressing into them");
            h.assertTrue(!retreated.isEmpty(),
                    "Physically retreat at least three blocks after a successful hit");
            boolean changedAngle = approaches.values().stream().anyMatch(angles -> {
                for (int i = 1; i < angles.size(); i++) {
                    double delta = angles.get(i) - angles.get(i - 1);
                    // atan2(sin, cos) wraps the difference into (−π, π]. For example, −3.0 to 3.0
                    // is about −0.28 rad rather than 6.0. More than 0.6 rad counts as a new
                    // direction.
                    if (Math.abs(Math.atan2(Math.sin(delta), Math.cos(delta))) > .6) return true;
                }
                return false;
            });
            h.assertTrue(changedAngle,
                    "Repeat dives from distinctly different approach directions");
            h.assertTrue(p.getHealth() < 200,
                    "Normal attack passes still deal damage");
            for (var g : ghosts(h, b)) g.discard();
            p.discard();
            b.discard();
            h.succeed();
        });
    }
}
