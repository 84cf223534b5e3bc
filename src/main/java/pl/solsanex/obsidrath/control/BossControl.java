/*
 * Lets a creative-mode player with game-master permission take over an Obsidrath boss: it saves
 * the player's state, hides the player, makes them invulnerable and puts their camera on the boss,
 * then uses the client's input packets to steer the boss and fire its moves. One Session object
 * per link is stored in two maps, keyed by player UUID and by boss UUID, so either side can find
 * the other. Each boss tick applies the latest input, and each server tick rechecks every session
 * and sends state every second tick. Leaving clears both maps, picks a free spot near the boss and
 * restores the saved state. A copy of that state is kept in the player's persistent data so a
 * login can restore it if it is still there.
 */
package pl.solsanex.obsidrath.control;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetHeldSlotPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionCheck;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.DismountHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import pl.solsanex.obsidrath.BossMove;
import pl.solsanex.obsidrath.ObsidrathBoss;

@Mod.EventBusSubscriber(modid = "obsidrath")
public final class BossControl {
    /**
     * Key of the persistent-data tag that holds a copy of the saved state; restore removes it, so
     * finding it at login means restore has not run since control began.
     */
    private static final String RETURN = "ObsidrathControlReturn";
    /**
     * Indexed by player UUID. It shares each Session with BOSSES: begin adds to both and leave
     * removes from both.
     */
    private static final Map<UUID, Session> PLAYERS = new HashMap<>();
    private static final Map<UUID, Session> BOSSES = new HashMap<>();
    /**
     * Client-side check used for non-server players; the default reports that nobody is
     * controlling until it is replaced.
     */
    public static Predicate<Player> clientActive = p -> false;

    public static boolean controlling(Player p) {
        return p instanceof ServerPlayer sp ? active(sp) : clientActive.test(p);
    }

    /**
     * Per-link state. The random token must come back in every input packet, so packets carrying
     * another session's token are dropped.
     */
    private static final class Session {
        final ServerPlayer player;
        final ObsidrathBoss boss;
        final UUID token = UUID.randomUUID();
        final CompoundTag saved;
        ControlNetwork.Input input;
        /**
         * Long.MIN_VALUE never equals a real game time, so the first packet always resets the
         * per-tick counter.
         */
        long lastInput = Long.MIN_VALUE, lastPacket = Long.MIN_VALUE;
        int slot, packetsThisTick;
        Session(ServerPlayer p, ObsidrathBoss b, CompoundTag s) { player = p; boss = b; saved = s; }
    }

    /**
     * Checked again on every input and in valid, so losing creative mode or permission ends
     * control.
     */
    public static boolean allowed(ServerPlayer player) {
        return player.isCreative() && player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }
    public static boolean active(ObsidrathBoss boss) { return BOSSES.containsKey(boss.getUUID()); }
    public static boolean active(ServerPlayer player) { return PLAYERS.containsKey(player.getUUID()); }
    public static UUID token(ServerPlayer player) { Session s = PLAYERS.get(player.getUUID()); return s == null ? null : s.token; }

    /**
     * Returns false without a message if the boss is dead, removed, in another level or more than
     * 10 blocks away, since 100 is 10 squared.
     */
    public static boolean begin(ServerPlayer player, ObsidrathBoss boss) {
        if (!allowed(player)) return fail(player, "control.obsidrath.denied");
        if (!boss.isAlive() || boss.isRemoved() || player.level() != boss.level()
                || player.distanceToSqr(boss) > 100.0D) return false;
        // A player may drive only one boss, and a boss may have only one driver.
        if (active(player) || active(boss)) return fail(player, "control.obsidrath.busy");
        CompoundTag saved = new CompoundTag();
        saved.putString("dimension", player.level().dimension().identifier().toString());
        saved.putDouble("x", player.getX()); saved.putDouble("y", player.getY());
        saved.putDouble("z", player.getZ()); saved.putFloat("yaw", player.getYRot()); saved.putFloat("pitch", player.getXRot());
        saved.putInt("slot", player.getInventory().getSelectedSlot()); saved.putBoolean("invisible", player.isInvisible());
        saved.putBoolean("invulnerable", player.isPermanentlyInvulnerable()); saved.putBoolean("noPhysics", player.noPhysics);
        saved.putBoolean("flying", player.getAbilities().flying);
        // The copy keeps the persistent tag separate from the session's own saved tag.
        player.getPersistentData().put(RETURN, saved.copy());
        Session s = new Session(player, boss, saved);
        // Both maps are filled before the player is changed, so events fired from here on already
        // see an active session.
        PLAYERS.put(player.getUUID(), s); BOSSES.put(boss.getUUID(), s); boss.enterControl(); boss.controllerId(player.getId());
        player.setInvisible(true); player.setPermanentlyInvulnerable(true); player.noPhysics = true;
        player.getAbilities().flying = true; player.onUpdateAbilities(); player.setCamera(boss);
        // The first state packet gives the client the token it must echo in its input.
        player.setYRot(boss.getYRot()); player.setXRot(boss.getXRot()); send(s); return true;
    }

    private static boolean fail(ServerPlayer player, String key) {
        player.sendOverlayMessage(Component.translatable(key)); return false;
    }

    public static void input(ServerPlayer player, ControlNetwork.Input input) {
        Session s = PLAYERS.get(player.getUUID());
        // Packets with a wrong token or out-of-range values are ignored without ending the
        // session.
        if (s == null || !s.token.equals(input.token()) || !input.valid()) return;
        if (!allowed(player)) { leave(player); return; }
        long now = player.level().getGameTime();
        // At most four input packets are handled per game tick.
        if (s.lastPacket != now) s.packetsThisTick = 0;
        // For example, a fifth packet arriving in the same game tick returns here and changes
        // nothing.
        if (++s.packetsThisTick > 4) return; s.lastPacket = now;
        if (!valid(s)) { leave(player); return; }
        // Only stored here; tickBoss turns the stored input into movement on the boss's own tick.
        s.input = input; s.slot = input.slot(); s.lastInput = now;
        if (input.attack()) {
            s.boss.controlLook(input.yaw(), input.pitch());
            // The slot, kept within 0 to 8 by Input.valid, picks the move by its position in
            // BossMove.values().
            boolean accepted = s.boss.controlAttack(BossMove.values()[s.slot]);
            // Debug output, printed only when the obsidrath.verifyControl system property is true.
            if (Boolean.getBoolean("obsidrath.verifyControl"))
                System.out.println("CONTROL_ATTACK " + BossMove.values()[s.slot] + " accepted=" + accepted
                        + " cooldown=" + s.boss.controlCooldown() + " action=" + s.boss.action());
            // Sends state right away so the client sees the new cooldown and action without
            // waiting for the periodic send.
            send(s);
        }
    }

    /**
     * Also fails once the player's camera is no longer the boss, so anything that resets the
     * camera ends the session.
     */
    private static boolean valid(Session s) { return allowed(s.player) && s.player.isAlive() && !s.player.isRemoved()
            && s.boss.isAlive() && !s.boss.isRemoved() && s.player.level() == s.boss.level()
            && s.player.getCamera() == s.boss; }

    public static void tickBoss(ObsidrathBoss boss) {
        Session s = BOSSES.get(boss.getUUID()); if (s == null) return;
        if (!valid(s)) { leave(s.player); return; }
        // Input counts as fresh for 5 ticks. With the last input at tick 100, tick 105 still moves
        // the boss, but at tick 106 movement drops to zero and the look stays as it was.
        ControlNetwork.Input i = s.input; boolean fresh = i != null && boss.level().getGameTime() - s.lastInput <= 5L;
        if (fresh) boss.controlLook(i.yaw(), i.pitch());
        boss.controlMovement(fresh ? i.forward() : 0.0F, fresh ? i.strafe() : 0.0F, fresh && i.run(), fresh && i.jump());
    }

    /**
     * Ends the session of whoever controls this boss; it does nothing if the boss has no driver.
     */
    public static void endBoss(ObsidrathBoss boss) {
        Session s = BOSSES.get(boss.getUUID());
        if (s != null) leave(s.player);
    }

    /**
     * Returns false when there is no session, so the many callers may call it more than once
     * without harm.
     */
    public static boolean leave(ServerPlayer player) {
        Session s = PLAYERS.remove(player.getUUID()); if (s == null) return false;
        BOSSES.remove(s.boss.getUUID()); s.boss.exitControl();
        // Works on a copy so chooseExit can overwrite the position without touching the session's
        // saved tag.
        CompoundTag exit = s.saved.copy();
        chooseExit(player, s.boss, exit);
        restore(player, exit);
        // An entity id of -1 with zeroed cooldowns tells the client that control has ended.
        ControlNetwork.send(player, new ControlNetwork.State(s.token, -1, 0, new int[9], 0)); return true;
    }

    /**
     * Searches radii 3, 4.5 and 6. At each radius it tries height offsets from -8 to +8, and at
     * each height 16 directions 22.5 degrees apart, starting straight behind the boss, since yaw
     * minus a quarter turn gives the offset (sin yaw, -cos yaw). If no spot passes, the exit keeps
     * the original saved position.
     */
    private static void chooseExit(ServerPlayer player, ObsidrathBoss boss, CompoundTag exit) {
        if (!(boss.level() instanceof ServerLevel level)) return;
        double behind = Math.toRadians(boss.getYRot()) - Math.PI / 2.0D;
        for (double radius : new double[]{3.0D, 4.5D, 6.0D}) {
            for (int offset = 0; offset <= 16; offset++) {
                // Height offsets alternate: 0, -1, +1, -2, +2, ...
                int dy = offset == 0 ? 0 : offset % 2 == 1 ? -(offset + 1) / 2 : offset / 2;
                for (int direction = 0; direction < 16; direction++) {
                    double angle = behind + direction * Math.PI / 8.0D;
                    BlockPos block = BlockPos.containing(boss.getX() + Math.cos(angle) * radius,
                            boss.getY() + dy, boss.getZ() + Math.sin(angle) * radius);
                    // Skips unloaded chunks and spots without room for two blocks of height under
                    // the build limit.
                    if (!level.hasChunkAt(block) || block.getY() < level.getMinY()
                            || block.getY() + 2 >= level.getMaxY()) continue;
                    Vec3 pos = DismountHelper.findSafeDismountLocation(EntityTypes.PLAYER,
                            level, block, true);
                    if (pos == null) continue;
                    if (clearExit(player, boss, level, pos)) {
                        exitPosition(exit, level, boss, pos);
                        return;
                    }
                }
            }
        }
        // The fallback ring, 4 blocks out at the boss's own height, needs no ground below, so it
        // is tried only for players who may fly, and flight is then switched on.
        if (!player.getAbilities().mayfly) return;
        for (int direction = 0; direction < 16; direction++) {
            double angle = behind + direction * Math.PI / 8.0D;
            Vec3 pos = boss.position().add(Math.cos(angle) * 4.0D, 0.0D, Math.sin(angle) * 4.0D);
            if (pos.y < level.getMinY() || pos.y + 2.0D >= level.getMaxY()
                    || !level.hasChunkAt(BlockPos.containing(pos))) continue;
            if (clearExit(player, boss, level, pos)) {
                exitPosition(exit, level, boss, pos);
                exit.putBoolean("flying", true);
                return;
            }
        }
    }

    /**
     * The player's standing box at pos must not overlap the boss, must lie inside the world
     * border, must hit no blocks or entities that collide, and must hold no liquid.
     */
    private static boolean clearExit(ServerPlayer player, ObsidrathBoss boss, ServerLevel level, Vec3 pos) {
        AABB box = player.getLocalBoundsForPose(Pose.STANDING).move(pos);
        return !box.intersects(boss.getBoundingBox()) && level.getWorldBorder().isWithinBounds(box)
                && level.noCollision(player, box) && !level.containsAnyLiquid(box);
    }

    /**
     * The player faces the boss's heading with a level pitch.
     */
    private static void exitPosition(CompoundTag exit, ServerLevel level, ObsidrathBoss boss, Vec3 pos) {
        exit.putString("dimension", level.dimension().identifier().toString());
        exit.putDouble("x", pos.x); exit.putDouble("y", pos.y); exit.putDouble("z", pos.z);
        exit.putFloat("yaw", boss.getYRot()); exit.putFloat("pitch", 0.0F);
    }

    /**
     * Shared by leave and login, so it relies only on the tag and on defaults for any missing
     * keys.
     */
    private static void restore(ServerPlayer player, CompoundTag saved) {
        player.setCamera(player); player.setInvisible(saved.getBooleanOr("invisible", false));
        player.setPermanentlyInvulnerable(saved.getBooleanOr("invulnerable", false));
        player.noPhysics = saved.getBooleanOr("noPhysics", false);
        // Flight is restored only if the player may still fly.
        player.getAbilities().flying = player.getAbilities().mayfly && saved.getBooleanOr("flying", false);
        player.onUpdateAbilities(); player.setDeltaMovement(Vec3.ZERO);
        // The clamp keeps the slot on the hotbar, 0 to 8.
        player.getInventory().setSelectedSlot(Math.clamp(saved.getIntOr("slot", 0), 0, 8));
        // Tells the client the selected slot, which is not otherwise sent here.
        player.connection.send(new ClientboundSetHeldSlotPacket(player.getInventory().getSelectedSlot()));
        ResourceKey<Level> dimension = ResourceKey.create(
                Registries.DIMENSION,
                Identifier.parse(saved.getStringOr("dimension", "minecraft:overworld")));
        ServerLevel level = player.level().getServer().getLevel(dimension);
        // If the dimension no longer exists or the player is dead, the other state is still
        // restored but the position is not.
        if (level != null && player.isAlive())
            player.teleportTo(level, saved.getDoubleOr("x", player.getX()), saved.getDoubleOr("y", player.getY()),
                    saved.getDoubleOr("z", player.getZ()), Set.of(),
                    saved.getFloatOr("yaw", 0.0F), saved.getFloatOr("pitch", 0.0F), false);
        // Removing the tag stops the next login from restoring again.
        player.getPersistentData().remove(RETURN);
    }

    private static void send(Session s) {
        ControlNetwork.send(s.player, new ControlNetwork.State(s.token, s.boss.getId(), s.slot, s.boss.controlCooldowns(), s.boss.action()));
    }

    /**
     * Loops over an array copy because leave removes entries from PLAYERS during the loop.
     */
    @SubscribeEvent public static void tick(TickEvent.ServerTickEvent.Post event) {
        for (Session s : PLAYERS.values().toArray(Session[]::new)) {
            if (!valid(s)) { leave(s.player); continue; }
            // State goes out on even server ticks, half the tick rate.
            if (event.server().getTickCount() % 2 == 0) send(s);
        }
    }

    /**
     * Registers /obsidrath leave for game masters; the command returns 1 even when the player was
     * not controlling.
     */
    @SubscribeEvent public static void commands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("obsidrath")
                .requires(Commands.hasPermission(new PermissionCheck.Require(Permissions.COMMANDS_GAMEMASTER)))
                .then(Commands.literal("leave").executes(ctx -> {
                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                    if (!leave(p)) ctx.getSource().sendFailure(Component.translatable("control.obsidrath.inactive"));
                    return 1;
                })));
    }

    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event) { if (event.getEntity() instanceof ServerPlayer p) leave(p); }
    /**
     * The result is true only while the player controls a boss, and for this boolean listener
     * style a true result cancels the pickup.
     */
    @SubscribeEvent public static boolean pickup(EntityItemPickupEvent event) { return controlling(event.getEntity()); }
    @SubscribeEvent public static void death(LivingDeathEvent event) { if (event.getEntity() instanceof ServerPlayer p) leave(p); }
    /**
     * Brings the player back to the saved state if the return tag is still present when they log
     * in.
     */
    @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer p && p.getPersistentData().contains(RETURN))
            restore(p, p.getPersistentData().getCompoundOrEmpty(RETURN));
    }
    /**
     * Any change of dimension ends control.
     */
    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) { if (event.getEntity() instanceof ServerPlayer p) leave(p); }
    @SubscribeEvent public static void stopping(ServerStoppingEvent event) {
        for (Session s : PLAYERS.values().toArray(Session[]::new)) leave(s.player);
    }
    private BossControl() {}
}
