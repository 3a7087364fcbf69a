/*
 * Builds one client world that all tests share. It first points user.dir at a fresh temporary
 * directory, so the client's game directory and config path land there. It then places a player
 * and the camera, and offers helpers to spawn entities and to drain the game-thread task queue.
 * The client records the thread that creates it as its game thread, so whichever thread calls init
 * first becomes that thread.
 */
package team.teampotato.ruok;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** The game world the tests share: a player at (0,64,0), the camera at its eye facing +Z. */
public final class TestWorld {
    public static Minecraft mc;
    public static ClientLevel level;
    public static LocalPlayer player;

    public static synchronized void init() {
        // Later calls from other test classes reuse the same client, level and player, so entities
        // spawned by one test stay in the level for the next.
        if (mc != null) return;
        try {
            // Must come before m_91087_, because the client reads user.dir into f_91069_ when it
            // is constructed.
            System.setProperty("user.dir", Files.createTempDirectory("ruok").toString());
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        mc = Minecraft.m_91087_();
        level = new ClientLevel();
        player = new LocalPlayer();
        player.m_6034_(0, 64, 0);
        level.m_104739_(player.m_19879_(), player);
        mc.f_91073_ = level;
        mc.f_91074_ = player;
        // The player's feet are at y 64, and the eye is 1.62 higher, giving 65.62.
        mc.f_91063_.m_109153_().m_90584_(new Vec3(0, 65.62, 0));
        mc.f_91063_.m_109153_().m_90572_(0, 0);
    }

    public static Path config() {
        // Resolves under the temporary directory set in init, so each JVM run starts without a
        // config file.
        return mc.f_91069_.toPath().resolve("config/ruok.json");
    }

    public static Entity add(String type, double x, double y, double z) {
        Entity e = new Entity(BuiltInRegistries.f_256780_.m_6612_(new ResourceLocation(type)).get());
        e.m_6034_(x, y, z);
        level.m_104739_(e.m_19879_(), e);
        return e;
    }

    /** Runs the game thread's queue until done holds, for at most 2 s. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 10 ms give the roughly 2 s bound, and the condition is checked
        // before each round, so a condition that already holds returns without sleeping.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            mc.m_18699_();
            Thread.sleep(10);
        }
        // One last drain, so tasks queued during the final sleep run before the result is read.
        mc.m_18699_();
        return done.getAsBoolean();
    }
}
