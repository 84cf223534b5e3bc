/*
 * Client half of boss control. State packets reach receive, installed at setup, which starts,
 * refreshes or ends a session keyed by token. While a session is active, local walking is
 * suppressed, and hotbar keys and scrolling change the selected slot. Each client tick sends the
 * movement keys, the view rotation, the slot and a one-shot attack flag, and each render frame
 * keeps third person and turns the boss to the player's view. reset restores the saved camera and
 * clears everything when the session ends or the player logs out.
 */
package pl.solsanex.obsidrath.client;

import java.util.UUID;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderAvatarEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import pl.solsanex.obsidrath.ObsidrathBoss;
import pl.solsanex.obsidrath.control.BossControl;
import pl.solsanex.obsidrath.control.ControlNetwork;

/** Client side of boss control: camera, input forwarding and hiding the controlling player. */
@Mod.EventBusSubscriber(modid = "obsidrath", value = Dist.CLIENT)
public final class ControlClient {
    /**
     * A non-null token means a session is active; receive compares it to tell a new session from
     * an update.
     */
    private static UUID token;
    private static int entity = -1;
    private static int slot;
    private static int action;
    /**
     * Indexed by slot 0..8; replaced by a copy of each received state.
     */
    private static int[] cooldowns = new int[9];
    /**
     * Set by attack(), sent once, then cleared on the next tick.
     */
    private static boolean attack;
    /**
     * Camera mode in use before the first session, restored by reset.
     */
    private static CameraType previousCamera;

    public static boolean active() { return token != null; }
    public static int slot() { return slot; }
    public static int cooldown() { return cooldown(slot); }
    public static int cooldown(int entrySlot) { return cooldowns[entrySlot]; }
    public static int action() { return action; }
    public static int entityId() { return entity; }

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        ControlNetwork.clientReceiver = ControlClient::receive;
        // Reports control as active only for the local player during a session.
        BossControl.clientActive = player -> active() && player == Minecraft.getInstance().player;
    }

    private static void receive(ControlNetwork.State state) {
        // A negative entity ends a session, but only when its token matches the current one, so an
        // end for another session is ignored.
        if (state.entity() < 0) {
            if (state.token().equals(token)) reset();
            return;
        }
        var minecraft = Minecraft.getInstance();
        if (!state.token().equals(token)) {
            // Saved only when no session was running, so switching directly to another boss keeps
            // the original camera instead of third person.
            if (!active()) previousCamera = minecraft.options.getCameraType();
            slot = state.slot();
            attack = false;
            if (minecraft.player != null && minecraft.level != null
                    && minecraft.level.getEntity(state.entity()) instanceof ObsidrathBoss boss) {
                // Copies the boss's facing to the player, so the first render frame does not snap
                // the boss to the old view.
                minecraft.player.setYRot(boss.getYRot());
                minecraft.player.setXRot(boss.getXRot());
            }
        }
        token = state.token();
        entity = state.entity();
        cooldowns = state.cooldowns().clone();
        action = state.action();
        minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
    }

    public static void reset() {
        if (previousCamera != null) Minecraft.getInstance().options.setCameraType(previousCamera);
        token = null;
        entity = -1;
        attack = false;
        previousCamera = null;
        cooldowns = new int[9];
    }

    public static void attack() { if (active()) attack = true; }

    public static void keys() {
        if (!active()) return;
        Options options = Minecraft.getInstance().options;
        // Each queued hotbar press selects its slot, so the last press wins. The drained keys
        // below are discarded so drop, swap, inventory, pick and perspective do nothing while
        // controlling.
        for (int i = 0; i < 9; i++) while (options.keyHotbarSlots[i].consumeClick()) slot = i;
        while (options.keyDrop.consumeClick()) {}
        while (options.keySwapOffhand.consumeClick()) {}
        while (options.keyInventory.consumeClick()) {}
        while (options.keyPickItem.consumeClick()) {}
        while (options.keyTogglePerspective.consumeClick()) {}
    }

    @SubscribeEvent
    public static void movement(MovementInputUpdateEvent event) {
        if (!active()) return;
        // Movement goes to the server through the Input packet instead, so the player's own body
        // stays still.
        event.getInput().keyPresses = Input.EMPTY;
        event.getInput().moveVector = Vec2.ZERO;
        event.getEntity().setShiftKeyDown(false);
    }

    @SubscribeEvent
    public static boolean scroll(InputEvent.MouseScrollingEvent event) {
        if (!active() || Minecraft.getInstance().gui.screen() != null) return false;
        // Scrolling up (positive delta) lowers the slot, and floorMod wraps it: from slot 0,
        // floorMod(-1, 9) = 8. Returning true claims the scroll while a session is active and no
        // screen is open.
        if (event.getDeltaY() != 0.0D) slot = Math.floorMod(slot - (int) Math.signum(event.getDeltaY()), 9);
        return true;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent.Post event) {
        var minecraft = Minecraft.getInstance();
        if (!active() || minecraft.player == null || minecraft.getConnection() == null) return;
        boolean play = minecraft.gui.screen() == null;
        var options = minecraft.options;
        // Up gives +1, down -1 and both 0; any open screen zeroes movement, jump, sneak and
        // attack.
        float forward = play ? (options.keyUp.isDown() ? 1 : 0) - (options.keyDown.isDown() ? 1 : 0) : 0.0F;
        float strafe = play ? (options.keyLeft.isDown() ? 1 : 0) - (options.keyRight.isDown() ? 1 : 0) : 0.0F;
        // Yaw is wrapped into -180..180 and pitch clamped to -90..90 before sending.
        ControlNetwork.send(new ControlNetwork.Input(token, forward, strafe,
                play && options.keyShift.isDown(), play && options.keyJump.isDown(),
                Mth.wrapDegrees(minecraft.player.getYRot()),
                Mth.clamp(minecraft.player.getXRot(), -90.0F, 90.0F),
                slot, play && attack));
        // A click made while a screen is open is dropped here rather than sent later.
        attack = false;
    }

    @SubscribeEvent
    public static void frame(TickEvent.RenderTickEvent.Pre event) {
        var minecraft = Minecraft.getInstance();
        if (!active() || minecraft.level == null || minecraft.player == null) return;
        // Camera stays third-person; the body follows the camera while no move is playing.
        minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        if (minecraft.level.getEntity(entity) instanceof ObsidrathBoss boss) {
            // The boss turns with the player only while no move plays, so a move keeps its own
            // facing; pitch always follows. Setting the previous values equal to the current ones
            // removes interpolation between frames.
            if (boss.currentMove() == null) {
                boss.setYRot(minecraft.player.getYRot());
                boss.yRotO = boss.getYRot();
                boss.yHeadRotO = boss.yHeadRot = boss.getYRot();
                boss.yBodyRotO = boss.yBodyRot = boss.getYRot();
            }
            boss.setXRot(minecraft.player.getXRot());
            boss.xRotO = boss.getXRot();
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) { reset(); }

    /** Cancels rendering of a player who controls a nearby boss. */
    @SubscribeEvent
    public static boolean hideController(RenderAvatarEvent.Pre event) {
        var level = Minecraft.getInstance().level;
        if (level == null) return false;
        var state = event.getState();
        // Hides the avatar if any boss within 8 blocks on each axis names this avatar's id as its
        // controller.
        var box = new AABB(state.x - 8, state.y - 8, state.z - 8,
                state.x + 8, state.y + 8, state.z + 8);
        return !level.getEntitiesOfClass(ObsidrathBoss.class, box,
                boss -> boss.controllerId() == state.id).isEmpty();
    }

    private ControlClient() {}
}
