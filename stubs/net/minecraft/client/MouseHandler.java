// Stand-in for Minecraft's MouseHandler (host engine, not on Maven Central): the wheel turns the hotbar unless a listener takes the scroll.
package net.minecraft.client;

import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraftforge.client.event.InputEvent;

public class MouseHandler {
    private final Minecraft minecraft;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public void onScroll(double deltaX, double deltaY) {
        // Scrolls with a screen open too; the real handler passes the scroll to the screen.
        if (InputEvent.MouseScrollingEvent.BUS.post(new InputEvent.MouseScrollingEvent(deltaX, deltaY)) || minecraft.player == null
                || deltaY == 0) return;
        var inventory = minecraft.player.getInventory();
        inventory.setSelectedSlot(Math.floorMod(inventory.getSelectedSlot() - (int) Math.signum(deltaY), 9));
        minecraft.getConnection().getConnection().send(new ServerboundSetCarriedItemPacket(inventory.getSelectedSlot()));
    }
}
