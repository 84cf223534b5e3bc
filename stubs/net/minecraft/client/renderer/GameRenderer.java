// Stand-in for Minecraft's GameRenderer (host engine, not on Maven Central): one frame: entities and avatars through their renderers and events, first-person hands, the HUD.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.event.RenderAvatarEvent;
import net.minecraftforge.event.TickEvent;

public class GameRenderer {
    private final Minecraft minecraft;
    private final RenderTarget mainRenderTarget = new RenderTarget(854, 480);
    private final FirstPersonHandsAndItemsRenderer hands = new FirstPersonHandsAndItemsRenderer();
    private final List<Entity> rendered = new ArrayList<>();
    private GuiGraphicsExtractor lastGui;

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public RenderTarget mainRenderTarget() { return mainRenderTarget; }
    public FirstPersonHandsAndItemsRenderer hands() { return hands; }
    /** What the last frame drew: the entities and avatars, and the HUD. */
    public List<Entity> renderedEntities() { return rendered; }
    public GuiGraphicsExtractor lastGui() { return lastGui; }

    public void render(DeltaTracker delta) {
        var player = minecraft.player;
        if (player == null) return;
        float partial = delta.getGameTimeDeltaPartialTick(true);
        TickEvent.RenderTickEvent.Pre.BUS.post(new TickEvent.RenderTickEvent.Pre(partial));
        rendered.clear();
        Entity camera = minecraft.getCameraEntity();
        boolean firstPerson = minecraft.options.getCameraType().isFirstPerson();
        // Entities within 96 blocks of the camera are taken in this stub, with no frustum culling,
        // unlike Minecraft.
        for (Entity entity : minecraft.level.getEntitiesOfClass(Entity.class, new AABB(camera.position(), camera.position()).inflate(96))) {
            if (entity instanceof Player avatar) {
                if (avatar.getUUID().equals(player.getUUID()) || avatar.isInvisible()) continue;
                renderAvatar(avatar, partial);
            } else if (minecraft.getEntityRenderDispatcher().render(entity, partial)) rendered.add(entity);
        }
        if (!firstPerson || camera != player) renderAvatar(player, partial);
        else hands.submitHandsWithItems(partial, player);
        // The GUI size is fixed at half the target size in this stub, as at a GUI scale of 2;
        // Minecraft derives it from the window and the guiScale option.
        lastGui = new GuiGraphicsExtractor(mainRenderTarget.width() / 2, mainRenderTarget.height() / 2);
        minecraft.gui.hud().extract(lastGui, delta);
    }

    private void renderAvatar(Player avatar, float partial) {
        AvatarRenderState state = new AvatarRenderState();
        state.x = avatar.getX();
        state.y = avatar.getY();
        state.z = avatar.getZ();
        state.partialTick = partial;
        state.id = avatar.getId();
        if (!RenderAvatarEvent.Pre.BUS.post(new RenderAvatarEvent.Pre(state))) rendered.add(avatar);
    }
}
