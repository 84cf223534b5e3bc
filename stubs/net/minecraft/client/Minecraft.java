// Stand-in for Minecraft's client (host engine, not on Maven Central): options, key handling the way the game does it, a player on the integrated server, frames.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.tutorial.Tutorial;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ClientInformation;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.model.geometry.IGeometryLoader;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.FMLPaths;

public class Minecraft {
    private static Minecraft instance;
    public final Options options = new Options();
    public final Gui gui = new Gui(this);
    public final net.minecraft.client.gui.Font font = new net.minecraft.client.gui.Font();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    private final ResourceManager resourceManager = new ResourceManager("assets");
    private final SoundManager soundManager = new SoundManager(resourceManager);
    private final ItemModelResolver itemModelResolver = new ItemModelResolver(resourceManager);
    private final Tutorial tutorial = new Tutorial();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private EntityRenderDispatcher entityRenderDispatcher;
    private ModelManager modelManager;
    private ClientPacketListener connection;
    private IntegratedServer singleplayerServer;
    private Entity cameraEntity;
    private boolean running = true;

    public Minecraft() { instance = this; }

    public static Minecraft getInstance() { return instance; }

    /** Builds the renderers and bakes the models from what mods registered. */
    public void loadResources(Map<EntityType<?>, EntityRendererProvider<?>> renderers, Map<Identifier, IGeometryLoader> loaders) {
        entityRenderDispatcher = new EntityRenderDispatcher(renderers, new EntityRendererProvider.Context(resourceManager));
        modelManager = new ModelManager(resourceManager, loaders);
    }

    /** Joins the server with a new player over an in-memory connection, as the game does for its own world; the open screen closes. */
    public void joinIntegratedServer(IntegratedServer server, GameProfile profile, GameType type) {
        if (connection != null) disconnect();
        gui.setScreen(null);
        Connection client = new Connection(PacketFlow.CLIENTBOUND), toServer = new Connection(PacketFlow.SERVERBOUND);
        Connection.connectLocal(client, toServer);
        connection = new ClientPacketListener(this, client);
        singleplayerServer = server;
        level = new ClientLevel(server.overworld());
        ServerPlayer serverPlayer = new ServerPlayer(server, server.overworld(), profile, ClientInformation.createDefault());
        player = new LocalPlayer(level, serverPlayer);
        cameraEntity = player;
        gameMode = new MultiPlayerGameMode(connection);
        server.getPlayerList().placeNewPlayer(toServer, serverPlayer, CommonListenerCookie.createInitial(profile, false));
        server.addConnection(serverPlayer.connection);
        serverPlayer.setGameMode(type);
    }

    /** Leaves the world: the logging-out event, then the world's boss bars and messages are dropped. */
    public void disconnect() {
        net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut.BUS.post(new net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut());
        gui.hud().getBossOverlay().events().clear();
        gui.setOverlayMessage(null);
        connection = null;
        player = null;
        level = null;
    }

    /** A new world of one's own: with commands allowed, its owner is an operator at gamemaster level. */
    public void startSingleplayer(String name, LevelSettings settings) {
        var server = new IntegratedServer(FMLPaths.GAMEDIR.get().resolve("saves").resolve(name));
        server.setDifficulty(settings.difficultySettings().difficulty(), true);
        joinIntegratedServer(server, new GameProfile(UUID.randomUUID(), "Player"), settings.gameType());
        if (settings.allowCommands())
            server.getPlayerList().op(server.getPlayerList().getPlayer(player.getUUID()).nameAndId(),
                    Optional.of(LevelBasedPermissionSet.GAMEMASTER), Optional.empty());
    }

    public void execute(Runnable task) { tasks.add(task); }
    public void stop() { running = false; }
    public boolean isRunning() { return running; }
    public ClientPacketListener getConnection() { return connection; }
    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }
    public Entity getCameraEntity() { return cameraEntity; }
    public void setCameraEntity(Entity entity) { cameraEntity = entity == null ? player : entity; }
    public WorldOpenFlows createWorldOpenFlows() { return new WorldOpenFlows(this); }
    public Tutorial getTutorial() { return tutorial; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public SoundManager getSoundManager() { return soundManager; }
    public ItemModelResolver getItemModelResolver() { return itemModelResolver; }
    public ModelManager getModelManager() { return modelManager; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    /** One step of the game loop: the server's tick, the client's tick, one frame. */
    public void runTick() {
        // Here the integrated server is ticked inline, once before each client tick, whereas in
        // the game it runs on its own thread at its own pace.
        if (singleplayerServer != null) singleplayerServer.tickServer();
        tick();
        // Every frame is drawn with a fixed partial tick of 1, unlike the game, whose DeltaTracker
        // gives the fraction of a tick that has passed since the last one.
        gameRenderer.render(DeltaTracker.ONE);
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (player != null) {
            player.tick();
            if (gui.screen() == null) handleKeybinds();
        }
        TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
    }

    /** Hotbar keys select a slot (and tell the server), use and attack clicks act, other keys are drained. */
    public void handleKeybinds() {
        for (int i = 0; i < 9; i++)
            while (options.keyHotbarSlots[i].consumeClick()) {
                player.getInventory().setSelectedSlot(i);
                connection.getConnection().send(new ServerboundSetCarriedItemPacket(i));
            }
        while (options.keyTogglePerspective.consumeClick())
            options.setCameraType(CameraType.values()[(options.getCameraType().ordinal() + 1) % CameraType.values().length]);
        // In the game these keys open the inventory, drop the held item, swap the hands' items and
        // pick the targeted block; here their clicks are only consumed.
        while (options.keyInventory.consumeClick() | options.keyDrop.consumeClick() | options.keySwapOffhand.consumeClick()
                | options.keyPickItem.consumeClick()) {}
        while (options.keyUse.consumeClick()) startUseItem();
        while (options.keyAttack.consumeClick()) startAttack();
        continueAttack(gui.screen() == null && options.keyAttack.isDown());
    }

    /** Hits the entity under the crosshair, if any; returns whether something was attacked. */
    public boolean startAttack() {
        Entity target = pickEntity();
        if (target == null) return false;
        gameMode.attack(player, target);
        return true;
    }

    /** Breaking blocks is not rebuilt. */
    public void continueAttack(boolean held) {}

    /** Uses the held item on the entity under the crosshair; when that does nothing, uses it in the air. */
    public void startUseItem() {
        Entity target = pickEntity();
        if (target != null && gameMode.interact(player, target, new net.minecraft.world.phys.EntityHitResult(target, target.position()),
                InteractionHand.MAIN_HAND).consumesAction()) return;
        // Only the main hand is tried here, whereas the game tries the main hand and then the
        // offhand, and also uses the item on a targeted block.
        gameMode.useItem(player, InteractionHand.MAIN_HAND);
    }

    /** The nearest entity on the look ray within 3 blocks, other than the player itself. */
    private Entity pickEntity() {
        Vec3 eye = player.getEyePosition(), look = player.getLookAngle();
        // Points every 0.1 blocks along the look ray are tested with a box 0.3 blocks out on each
        // side, and blocks do not stop the search, unlike the game's pick, which casts against
        // entity hitboxes and is cut short by a block hit.
        for (double d = 0; d <= 3; d += 0.1) {
            Vec3 point = eye.add(look.scale(d));
            for (Entity entity : level.getEntitiesOfClass(Entity.class, new net.minecraft.world.phys.AABB(point, point).inflate(0.3)))
                if (!entity.getUUID().equals(player.getUUID())) return entity;
        }
        return null;
    }
}
