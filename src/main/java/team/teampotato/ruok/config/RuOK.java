/*
 * Holds the mod's settings as public fields in one lazily created instance shared by every caller
 * of get. The first get loads config/ruok.json from the game directory through Gson, writing the
 * defaults if the file is absent. save writes the current instance back, so field changes persist
 * only once save runs.
 */
package team.teampotato.ruok.config;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import net.minecraft.client.Minecraft;

import team.teampotato.ruok.RuOKMod;

/**
 * The mod's settings, kept in config/ruok.json under the game directory. Fields are read and set directly;
 * RuOK.save writes them back.
 */
public class RuOK {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Volatile so that a thread seeing a non-null instance also sees its loaded fields; get reads
     * it once into a local.
     */
    private static volatile RuOK instance;

    public boolean AsyncCompute = true;

    public List<String> blackListedEntities = new ArrayList<>();
    public List<String> whiteListedEntities = new ArrayList<>();
    public List<String> BlackTagListEntity = new ArrayList<>();
    public List<String> WhiteTagListEntity = new ArrayList<>();
    public boolean DynamicEntityBudget = false;
    public int MaxEntityEntities = 1024;
    public int EntityDistance = 64;
    public int MinDistance = 8;
    public boolean SoftCull = true;

    public List<String> BlackListedParticle = new ArrayList<>();
    public List<String> WhiteListedParticle = new ArrayList<>();
    public boolean ParticlePerformance = false;
    public boolean BlockBreakParticle = true;
    public boolean VisibleCulling = true;
    public int MaxParticleDistance = 32;
    public int ParticleCountLimit = 1000;

    public static RuOK get() {
        RuOK config = instance;
        if (config == null) {
            synchronized (RuOK.class) {
                // Rechecked under the lock so that two threads racing past the first check load
                // only once.
                if (instance == null) instance = load();
                config = instance;
            }
        }
        return config;
    }

    public static void save() {
        write(get());
    }

    private static Path path() {
        return Minecraft.m_91087_().f_91069_.toPath().resolve("config").resolve("ruok.json");
    }

    /** A missing file gives the defaults and writes them; an unreadable one gives the defaults. */
    private static RuOK load() {
        Path path = path();
        if (Files.notExists(path)) {
            RuOK defaults = new RuOK();
            write(defaults);
            return defaults;
        }
        try (Reader reader = Files.newBufferedReader(path)) {
            RuOK config = GSON.fromJson(reader, RuOK.class);
            // Gson returns null for an empty file, which falls back to defaults. Keys absent from
            // the file keep their field initializers, because Gson builds the object through the
            // no-argument constructor.
            return config != null ? config : new RuOK();
        } catch (IOException | JsonParseException e) {
            // A broken file is left as it is, and the defaults are used in memory until a save
            // overwrites it.
            RuOKMod.LOGGER.error("Could not read {}, using defaults", path, e);
            return new RuOK();
        }
    }

    private static void write(RuOK config) {
        Path path = path();
        try {
            // Creates the config directory first, since the writer fails if it is missing.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(config, writer);
            }
        } catch (IOException e) {
            RuOKMod.LOGGER.error("Could not write {}", path, e);
        }
    }
}
