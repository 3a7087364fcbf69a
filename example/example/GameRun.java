// The game's part, on the stand-ins in stubs/: builds a small world, constructs the mod as Forge does, runs a
// few frames and ticks calling the mod where its mixins hook into the game, opens the config screen as Forge's
// mods list does, and prints what each job computed.
package example;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.client.particle.TrackingEmitter;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import team.teampotato.ruok.RuOKMod;
import team.teampotato.ruok.config.RuOK;
import team.teampotato.ruok.util.TaskManager;
import team.teampotato.ruok.util.entity.EntityCullRender;
import team.teampotato.ruok.util.entity.EntityDebugUtil;
import team.teampotato.ruok.util.entity.EntityUtils;
import team.teampotato.ruok.util.particle.ParticleRender;
import team.teampotato.ruok.util.particle.ParticleTaskManager;
import team.teampotato.ruok.util.particle.ParticleUtil;
import team.teampotato.ruok.util.particle.fast.FastVoxel;

/**
 * Builds a small world around a player, constructs the mod, renders three frames with the mod's
 * culling hooks, prints what was drawn and culled, then runs particle spawns and async particle
 * ticks. After that it drives the config screen through the mods list's factory and ends with
 * tasks that throw. Steps depend on earlier ones: the config file is deleted before the mod loads
 * it, and ParticlePerformance is set before the particle ticks.
 */
public class GameRun {
    private static final Minecraft mc = Minecraft.m_91087_();

    public static void main(String[] args) throws Exception {
        // The world: the player at the origin looking along +Z, stone between the camera and a zombie.
        ClientLevel level = new ClientLevel();
        // renderFrame walks the entities of the level stored here, so the player and every spawned
        // entity must be added to it.
        mc.f_91073_ = level;
        LocalPlayer player = new LocalPlayer();
        player.m_6034_(0, 64, 0);
        level.m_104739_(player.m_19879_(), player);
        mc.f_91074_ = player;
        Camera camera = mc.f_91063_.m_109153_();
        // The camera sits 1.6 above the player's feet at y 64; zero rotation faces +Z, as the
        // comment above says.
        camera.m_90584_(new Vec3(0, 65.6, 0));
        camera.m_90572_(0, 0);
        // The two stacked stones at z 10 lie between the camera and the zombie at z 14. The stone
        // at 3, 63, 5 is the floor for the falling particle further down.
        level.m_46597_(new BlockPos(0, 64, 10), Blocks.f_50069_.m_49966_());
        level.m_46597_(new BlockPos(0, 65, 10), Blocks.f_50069_.m_49966_());
        level.m_46597_(new BlockPos(3, 63, 5), Blocks.f_50069_.m_49966_());
        // The player is index 0 and the cow at 6, 64, 20 is index 3, which the tracking emitter
        // later follows.
        List<Entity> entities = List.of(player,
                spawn(level, "zombie", 1, 64, 5), spawn(level, "zombie", 0, 64, 14), spawn(level, "cow", 6, 64, 20),
                spawn(level, "cow", 0, 64, -20), spawn(level, "armor_stand", 0, 64, 100), spawn(level, "ender_dragon", -30, 70, 30));
        // Prints the setup with the cull cone that getSafeCullFov derives from the FOV option and
        // the window size.
        System.out.printf("world: camera %s facing %s, fov %s (cull cone %.1f), window %dx%d%n", camera.m_90583_(),
                Vec3.m_82498_(camera.m_90589_(), camera.m_90590_()), mc.f_91066_.m_231837_().m_231551_(),
                team.teampotato.ruok.util.render.CameraUtil.getSafeCullFov(), mc.m_91268_().m_85441_(), mc.m_91268_().m_85442_());

        // Removing the file first makes the mod's first RuOK.get take the missing-file path, which
        // writes the defaults. The next print then reports that the file exists.
        Files.deleteIfExists(mc.f_91069_.toPath().resolve("config/ruok.json"));
        // Constructed as the mod loader would, which loads the config and registers the config
        // screen factory used further down.
        new RuOKMod();
        System.out.println("mod start: config " + mc.f_91069_.toPath().resolve("config/ruok.json") + " exists: "
                + Files.exists(mc.f_91069_.toPath().resolve("config/ruok.json")));

        List<String> drawn = new ArrayList<>();
        // Three frames are rendered; only the list from the last one is printed.
        for (int frame = 0; frame < 3; frame++) {
            drawn = renderFrame();
            Thread.sleep(50);
            mc.m_18699_();
        }
        System.out.println("view list: " + names(EntityUtils.getVisibleEntities()));
        System.out.println("drawn: " + drawn);
        System.out.println(EntityUtils.getDebugInfo().getString() + " | " + EntityUtils.getRenderTime().getString());
        // Tests every entity, the player included, against both checks outside a frame, to compare
        // with what renderFrame drew.
        List<String> culled = new ArrayList<>(), occluded = new ArrayList<>();
        for (Entity e : entities) {
            if (EntityUtils.VisibleCull.isCull(e)) culled.add(name(e));
            if (EntityUtils.VisibleCull.isEntityOccluded(e, camera)) occluded.add(name(e));
        }
        System.out.println("view cull: " + culled + ", occluded: " + occluded);

        // Turns the flag on before the debug tick, then lists each particle the level recorded as
        // spawned, as its registry id at its position.
        EntityDebugUtil.DEBUG = true;
        EntityDebugUtil.tickEntityViewDebug();
        List<String> markers = new ArrayList<>();
        for (Level.SpawnedParticle p : level.spawnedParticles) markers.add(BuiltInRegistries.f_257034_.m_7981_(p.options().m_6012_()) + "@" + p.pos());
        System.out.println("debug markers: " + markers);

        // Particles spawned: ParticleEngine.add is hooked at its head.
        ParticleEngine engine = new ParticleEngine();
        // Each raw spawn passes through the head hook, which may cancel it before the engine sees
        // it. The flames differ only in distance and side of the camera; the last one is a block
        // break particle.
        SimpleParticleType flame = particleType("flame");
        spawnRaw(engine, "flame ahead", new GameParticle(level, 0, 66, 6, 0));
        spawnRaw(engine, "flame behind", new GameParticle(level, 0, 66, -6, 0));
        spawnRaw(engine, "flame 50 blocks ahead", new GameParticle(level, 0, 66, 50, 0));
        spawnRaw(engine, "block break", new TerrainParticle(level, 1, 65, 4, 0, 0, 0, Blocks.f_50069_.m_49966_()));
        // Smoke goes through the other hook, the one for particles the engine builds from options.
        spawnFromOptions(engine, "smoke", new GameParticle(level, 1, 66, 6, 0));

        // The engine's tick with ParticlePerformance on: the mod ticks the particles on its workers.
        RuOK.get().ParticlePerformance = true;
        // Starts at x 3.5, z 5.5, above the stone at 3, 63, 5, whose top face is at y 64.
        GameParticle falling = new GameParticle(level, 3.5, 66, 5.5, 0);
        // Added straight to the engine, bypassing the spawn hook; the emitter on the cow at index
        // 3 goes into the collection passed as the tick's second argument.
        engine.m_107344_(falling);
        engine.f_107290_.add(new TrackingEmitter(level, entities.get(3), flame));
        // Twenty ticks, 20 ms apart. Each tick first applies any finished results, then submits
        // new work from the engine's collections.
        for (int tick = 0; tick < 20; tick++) {
            ParticleTaskManager.pollAndApplyResultsIfPresent(engine.f_107289_, engine.f_107290_);
            ParticleTaskManager.trySubmitProcess(engine.f_107289_, engine.f_107290_, engine.f_107291_, null);
            Thread.sleep(20);
        }
        System.out.println("async tick: sheets " + engine.f_107289_ + " emitters " + engine.f_107290_.size()
                + " | " + ParticleTaskManager.buildDebugInfo().getString());
        System.out.printf("fast collision: a particle fell from y 66 onto stone at y 63..64 and rests at y %.3f%n", falling.getY());
        // The box's front face at z 9.6 is 0.4 from the stone's face at z 10, and its y range 65.2
        // to 65.4 lies inside that stone's 65 to 66.
        System.out.println("fast collision: a move of +1 z from z 9.5 toward the stone at z 10 resolves to "
                + FastVoxel.adjustMovementForCollisions(new AABB(-0.1, 65.2, 9.4, 0.1, 65.4, 9.6), 0, 0, 1, level));
        long key = ParticleUtil.regionKeyForPos(new BlockPos(-4, 64, -1));
        // The key is printed in hex next to the origin regionOrigin derives from it.
        System.out.printf("region key of [-4, 64, -1]: %016x, region origin %s%n", key, ParticleUtil.regionOrigin(key));

        // Forge's mods list: its Config button opens the mod's screen over the list.
        Screen modsList = new Screen(Component.m_237113_("Mods")) {};
        mc.m_91152_(modsList);
        // Looks up the factory RuOKMod registered and builds the config screen with the list as
        // its parent, as the list's Config button would.
        mc.m_91152_(ModLoadingContext.get().getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class)
                .orElseThrow().screenFunction().apply(mc, modsList));
        Screen screen = mc.f_91080_;
        System.out.println("screen: " + draw(screen, -1, -1));
        // Clicks Black, then clicks 60 pixels right of the Search: label to reach the field and
        // focus it, so the three typed characters go in.
        click(screen, "Black");
        click(screen, "Search:", 60);
        for (char c : "smo".toCharArray()) screen.m_5534_(c, 0);
        List<String> texts = draw(screen, -1, -1);
        System.out.println("screen after Black and typing smo: " + texts);
        // Finds where the smoke row's text was drawn and clicks exactly there, then redraws with
        // the mouse on that spot to show its hover state.
        int[] row = at(texts, "minecraft.smoke");
        screen.m_6375_(row[0], row[1], 0);
        System.out.println("screen hovering the row it clicked: " + draw(screen, row[0], row[1]));
        click(screen, "Back");
        // Checks that Back made the mods list current again, and prints the saved file on one
        // line.
        System.out.println("after Back: the screen is the mods list: " + (mc.f_91080_ == modsList) + ", saved config: "
                + Files.readString(mc.f_91069_.toPath().resolve("config/ruok.json")).replaceAll("\\s+", " "));
        // The same smoke spawn as before, now after the screen's edits.
        spawnFromOptions(engine, "smoke", new GameParticle(level, 1, 66, 6, 0));

        // Task counters are printed before and after ten tasks that each throw.
        System.out.println(TaskManager.getDebugInfo().getString());
        List<CompletableFuture<Void>> failing = new ArrayList<>();
        // The anonymous subclass is needed because the four-argument RuntimeException constructor
        // is protected. It builds an exception with no cause, no suppression and no stack trace.
        Runnable fail = () -> { throw new RuntimeException("example failure", null, false, false) {}; };
        for (int i = 0; i < 10; i++) failing.add(TaskManager.runAsync(fail));
        CompletableFuture.allOf(failing.toArray(CompletableFuture[]::new)).join();
        mc.m_18699_();
        System.out.println(TaskManager.getDebugInfo().getString());
        TaskManager.autoShutdown();
    }

    /** A world particle whose move goes through the mod's collision, where its mixin hooks Particle.move. */
    static class GameParticle extends Particle {
        GameParticle(ClientLevel level, double x, double y, double z, double yd) {
            // The particle starts with vertical speed yd and no horizontal speed.
            super(level, x, y, z, 0, yd, 0);
            this.f_107226_ = 1.0f;
            this.f_107225_ = 100;
        }

        @Override
        public void m_6257_(double dx, double dy, double dz) {
            // The requested move is clipped against the level's block boxes first, so the parent
            // moves only by the clipped amounts.
            Vec3 move = FastVoxel.adjustMovementForCollisions(m_107277_(), dx, dy, dz, f_107208_);
            super.m_6257_(move.f_82479_, move.f_82480_, move.f_82481_);
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107430_;
        }
    }

    /** One frame of the level renderer, with the mod's hooks around each entity. */
    private static List<String> renderFrame() {
        // Frame tracking starts before any entity is tested, and the smoothed timing is updated
        // once, after the last one.
        EntityUtils.Track.beginFrame();
        EntityUtils.refViewEntity();
        EntityUtils.VisibleCull.asyncPrecomputeRealtimeCull();
        List<String> drawn = new ArrayList<>();
        for (Entity e : mc.f_91073_.m_104735_()) {
            // The three tests run in order, and the first that says cull skips the entity, so
            // later tests are not run for it.
            if (EntityCullRender.shouldCull(e, RuOK.get().EntityDistance) || EntityUtils.shouldCull(e) || EntityUtils.VisibleCull.isCull(e)) continue;
            // Start and end bracket only the entities that are drawn.
            EntityUtils.Track.startEntityRender();
            drawn.add(name(e));
            EntityUtils.Track.endEntityRender();
        }
        EntityUtils.Track.updateSmoothed();
        return drawn;
    }

    private static void spawnRaw(ParticleEngine engine, String what, Particle particle) {
        // A cancellable callback, like the one a head injection receives. Cancelling it keeps the
        // particle out of the engine.
        CallbackInfo ci = new CallbackInfo("add", true);
        ParticleRender.onAddParticleRaw(particle, ci);
        if (!ci.isCancelled()) engine.m_107344_(particle);
        System.out.println("particle " + what + ": " + (ci.isCancelled() ? "dropped" : "kept"));
    }

    /** Where the engine adds a particle it made from options. */
    private static void spawnFromOptions(ParticleEngine engine, String type, Particle particle) {
        ParticleOptions options = particleType(type);
        ParticleRender.onAddParticle(engine, particle, options);
        // This hook returns nothing, so the outcome is read back from the particle.
        System.out.println("particle " + type + " from options: " + (particle.m_107276_() ? "kept" : "dropped"));
    }

    private static SimpleParticleType particleType(String id) {
        // An id without a namespace resolves under minecraft; an unknown id throws.
        return (SimpleParticleType) BuiltInRegistries.f_257034_.m_6612_(new ResourceLocation(id)).orElseThrow();
    }

    private static Entity spawn(ClientLevel level, String type, double x, double y, double z) {
        Entity e = new Entity(BuiltInRegistries.f_256780_.m_6612_(new ResourceLocation(type)).orElseThrow());
        e.m_6034_(x, y, z);
        level.m_104739_(e.m_19879_(), e);
        return e;
    }

    private static String name(Entity e) {
        // For example, a zombie prints as zombie# followed by its id.
        return BuiltInRegistries.f_256780_.m_7981_(e.m_6095_()).toString().replace("minecraft:", "") + "#" + e.m_19879_();
    }

    private static List<String> names(List<Entity> entities) {
        return entities.stream().map(GameRun::name).toList();
    }

    private static List<String> draw(Screen screen, int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(mc);
        // Renders into a fresh GuiGraphics and returns the texts it recorded, each as x,y then the
        // text. Passing -1, -1 keeps the mouse off every widget.
        screen.m_88315_(graphics, mouseX, mouseY, 0);
        return graphics.texts;
    }

    /** Clicks a little right of where the text was drawn. */
    private static void click(Screen screen, String text, int... right) {
        int[] p = at(draw(screen, -1, -1), text);
        // Two pixels right and down from the text origin lands inside the text; the optional
        // offset moves further right, past a label into its field.
        screen.m_6375_(p[0] + 2 + (right.length > 0 ? right[0] : 0), p[1] + 2, 0);
    }

    private static int[] at(List<String> texts, String text) {
        for (String t : texts) {
            // Splits once so the text part may hold spaces: "40,12 Search:" gives 40 and 12.
            String[] parts = t.split(" ", 2);
            if (parts[1].equals(text)) {
                String[] xy = parts[0].split(",");
                return new int[] {Integer.parseInt(xy[0]), Integer.parseInt(xy[1])};
            }
        }
        // A label that was not drawn stops the run here.
        throw new IllegalStateException("not drawn: " + text);
    }
}
