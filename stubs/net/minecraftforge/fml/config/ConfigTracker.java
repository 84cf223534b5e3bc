// Stand-in for Forge's ConfigTracker (loader, not on Maven Central): TOML files through night-config.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.common.ForgeConfigSpec;

/** Creates each registered config file with its defaults when missing, and reads its values from it. */
public final class ConfigTracker {
    private static final List<ModConfig> CONFIGS = new CopyOnWriteArrayList<>();

    public static void register(ModConfig config) { CONFIGS.add(config); }

    public static void loadConfigs(ModConfig.Type type, Path directory) {
        for (ModConfig config : CONFIGS) {
            if (config.getType() != type) continue;
            Path file = directory.resolve(config.getFileName());
            try {
                Files.createDirectories(directory);
                // Only a missing file is written with defaults; Forge also corrects an existing
                // file whose entries are missing or invalid, and saves it.
                if (!Files.exists(file)) {
                    CommentedConfig defaults = CommentedConfig.inMemory();
                    for (ForgeConfigSpec.BooleanValue value : config.getSpec().values()) {
                        defaults.set(value.path(), value.getDefault());
                        if (value.comment() != null) defaults.setComment(value.path(), " " + value.comment().replace("\n", "\n "));
                    }
                    new TomlWriter().write(defaults, file, WritingMode.REPLACE);
                }
                CommentedConfig read = new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR);
                config.getSpec().load(read);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot load config " + file, e);
            }
        }
    }

    public static void unloadConfigs(ModConfig.Type type, Path directory) {
        for (ModConfig config : CONFIGS)
            if (config.getType() == type) config.getSpec().unload();
    }

    private ConfigTracker() {}
}
