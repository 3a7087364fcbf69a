/*
 * Checks RuOK's load and save against a file written before the first RuOK.get. Values in the file
 * override the defaults, keys the file lacks keep their defaults, and save writes both changed and
 * loaded values back. The file must exist before any RuOK.get, because the loaded instance is kept
 * for the rest of the run.
 */
package team.teampotato.ruok;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import team.teampotato.ruok.config.RuOK;

class ConfigTest {
    @BeforeAll
    static void init() throws Exception {
        TestWorld.init();
        Files.createDirectories(TestWorld.config().getParent());
        Files.writeString(TestWorld.config(), "{\"MaxParticleDistance\":48,\"SoftCull\":false,\"BlackListedParticle\":[\"minecraft:flame\"]}");
    }

    @Test
    void configSaveAndLoad() throws Exception {
        RuOK c = RuOK.get();
        assertEquals(48, c.MaxParticleDistance);
        assertFalse(c.SoftCull);
        assertEquals(List.of("minecraft:flame"), c.BlackListedParticle);
        // EntityDistance is absent from the file, so 64 comes from the field's default.
        assertEquals(64, c.EntityDistance);
        c.EntityDistance = 99;
        RuOK.save();
        JsonObject j = JsonParser.parseString(Files.readString(TestWorld.config())).getAsJsonObject();
        assertEquals(99, j.get("EntityDistance").getAsInt());
        assertEquals(48, j.get("MaxParticleDistance").getAsInt());
        assertEquals("minecraft:flame", j.getAsJsonArray("BlackListedParticle").get(0).getAsString());
    }
}
