// Stand-in for Minecraft's MinecraftServer (host engine, not on Maven Central): one overworld, its tick loop, players and data.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class MinecraftServer {
    private final Path worldPath;
    private final ResourceManager resourceManager = new ResourceManager("data");
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final ReloadableServerRegistries.Holder reloadableRegistries;
    private final RecipeManager recipeManager;
    private final StructureTemplateManager structureTemplateManager;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final ClockManager clockManager = new ClockManager();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final List<ServerGamePacketListenerImpl> connections = new ArrayList<>();
    private Difficulty difficulty = Difficulty.NORMAL;
    private int tickCount;
    private boolean running = true;

    /** Loads the data-driven registries, creates the overworld and lets mods register commands. */
    public MinecraftServer(Path worldPath) {
        this.worldPath = worldPath;
        registryAccess.add(Registries.ENCHANTMENT);
        WorldgenData.load(registryAccess, resourceManager);
        reloadableRegistries = new ReloadableServerRegistries.Holder(resourceManager);
        recipeManager = new RecipeManager(resourceManager);
        structureTemplateManager = new StructureTemplateManager(resourceManager, worldPath.resolve("generated"));
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        RegisterCommandsEvent.BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public Path getWorldPath() { return worldPath; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public StructureTemplateManager getStructureTemplateManager() { return structureTemplateManager; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public ClockManager clockManager() { return clockManager; }
    public Difficulty getDifficulty() { return difficulty; }
    /**
     * The forced flag is ignored, since this stub has no difficulty lock; the game changes a
     * locked difficulty only when forced.
     */
    public void setDifficulty(Difficulty difficulty, boolean forced) { this.difficulty = difficulty; }
    /**
     * Always true here, where the game reads this from its server settings.
     */
    public boolean isPvpAllowed() { return true; }
    public int getTickCount() { return tickCount; }
    public boolean isRunning() { return running; }
    /**
     * Does nothing in this stub; the game applies these values to the overworld's weather.
     */
    public void setWeatherParameters(int clearTime, int rainTime, boolean raining, boolean thundering) {}

    /** Runs the task on the server thread, at the start of the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** A connection whose player the server ticks, as it does for a connected game client. */
    public void addConnection(ServerGamePacketListenerImpl connection) { connections.add(connection); }

    public void tickServer() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        tickCount++;
        for (ServerLevel level : getAllLevels()) level.tick();
        for (ServerGamePacketListenerImpl connection : List.copyOf(connections)) connection.tick();
        TickEvent.ServerTickEvent.Post.BUS.post(new TickEvent.ServerTickEvent.Post(this));
    }

    /** Posts the stopping event, logs every player out and saves the data. */
    public void stopServer() {
        if (!running) return;
        running = false;
        ServerStoppingEvent.BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) playerList.remove(player);
        saveAll();
    }

    public void saveAll() { for (ServerLevel level : getAllLevels()) level.getDataStorage().saveAll(); }
}
