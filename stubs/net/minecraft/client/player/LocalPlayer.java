// Stand-in for Minecraft's LocalPlayer (host engine, not on Maven Central): the client's player; it mirrors its server player's position and items.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.client.event.MovementInputUpdateEvent;

public class LocalPlayer extends Player {
    public final ClientInput input = new ClientInput();
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getGameProfile());
        this.serverPlayer = serverPlayer;
        setId(serverPlayer.getId());
        setPos(serverPlayer.position());
    }

    @Override public GameType gameMode() { return serverPlayer.gameMode(); }

    /** Reads the movement keys (then posts the Forge event) and takes position and items from the server. */
    @Override
    public void tick() {
        var options = Minecraft.getInstance().options;
        input.keyPresses = new Input(options.keyUp.isDown(), options.keyDown.isDown(), options.keyLeft.isDown(),
                options.keyRight.isDown(), options.keyJump.isDown(), options.keyShift.isDown(), false);
        input.moveVector = new Vec2((options.keyLeft.isDown() ? 1 : 0) - (options.keyRight.isDown() ? 1 : 0),
                (options.keyUp.isDown() ? 1 : 0) - (options.keyDown.isDown() ? 1 : 0));
        MovementInputUpdateEvent.BUS.post(new MovementInputUpdateEvent(this, input));
        setShiftKeyDown(input.keyPresses.shift());
        baseTick();
        // The server player's position overwrites this one every tick; Minecraft's local player
        // moves itself from its input.
        setPos(serverPlayer.position());
        for (int slot = 0; slot < 36; slot++) getInventory().setItem(slot, serverPlayer.getInventory().getItem(slot));
    }
}
