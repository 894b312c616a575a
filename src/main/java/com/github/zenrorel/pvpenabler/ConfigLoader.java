/*
 * Loads the settings once from a JSON file in the config directory and caches them in a static
 * field, so later calls return the same object. The first call creates the directory and a default
 * file when they are missing. It then parses the file with Gson, falling back to defaults on any
 * read or parse error. Finally it rewrites the file pretty-printed, so keys absent from it appear
 * with their default values.
 */
package com.github.zenrorel.pvpenabler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigLoader
{
    /**
     * Null until the first loadConfig call; saveConfig serializes this field, so it must be set
     * before saving.
     */
    private static PvPEnablerConfig config;

    public static PvPEnablerConfig loadConfig()
    {
        if (config == null)
        {
            // Relative path, resolved against the process working directory.
            Path configFilePath = Paths.get("config", "cobblemon-pvpenabler.json");
            File configFile = configFilePath.toFile();

            if (!configFile.getParentFile().exists())
            {
                boolean dirCreated = configFile.getParentFile().mkdirs();

                if (dirCreated)
                    System.out.println("Created config directory.");
            }

            if (!configFile.exists())
                createDefaultConfig(configFile);

            config = loadConfigFromFile(configFilePath);
            // Runs even when parsing failed, so an unreadable file is replaced by the defaults
            // returned from loadConfigFromFile.
            saveConfig(configFile);
        }
        return config;
    }

    private static PvPEnablerConfig loadConfigFromFile(Path path)
    {
        try (FileReader reader = new FileReader(path.toFile()))
        {
            Gson gson = new Gson();
            // Gson builds the object through the no-argument constructor, so keys missing from the
            // JSON keep the field initializers.
            PvPEnablerConfig loaded = gson.fromJson(reader, PvPEnablerConfig.class);
            // An empty file deserializes to null
            return loaded != null ? loaded : new PvPEnablerConfig();
        }
        catch (JsonIOException | JsonSyntaxException | IOException e)
        {
            System.out.println("Error loading config from file: " + path + ", using default values.");
            e.printStackTrace();
            return new PvPEnablerConfig();
        }
    }

    private static void createDefaultConfig(File configFile)
    {
        try (FileWriter writer = new FileWriter(configFile))
        {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            PvPEnablerConfig defaultConfig = new PvPEnablerConfig();
            gson.toJson(defaultConfig, writer);
            System.out.println("Created default config file: " + configFile.getPath());
        }
        catch (IOException e)
        {
            System.out.println("Failed to create default config file: " + configFile.getPath());
            e.printStackTrace();
        }
    }

    private static void saveConfig(File configFile)
    {
        try (FileWriter writer = new FileWriter(configFile))
        {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            gson.toJson(config, writer);

            System.out.println("Config file updated with new fields.");
        }
        catch (IOException e)
        {
            System.out.println("Failed to update config file.");
            e.printStackTrace();
        }
    }
}
