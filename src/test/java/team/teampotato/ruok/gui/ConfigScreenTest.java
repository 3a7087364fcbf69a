/*
 * Drives the particle config screen end to end through its drawn text. It opens the screen via the
 * registered factory, switches to blacklist mode and toggles one particle row, and filters rows by
 * typed search text and by on/off state. It then checks the hover tooltip and closes back to the
 * parent, confirming the choice was saved and now blocks smoke. The helpers find widgets by
 * rendering a frame and parsing each recorded text as a position followed by the label.
 */
package team.teampotato.ruok.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.ConfigScreenHandler.ConfigScreenFactory;
import net.minecraftforge.fml.ModLoadingContext;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import team.teampotato.ruok.RuOKMod;
import team.teampotato.ruok.TestWorld;
import team.teampotato.ruok.config.RuOK;
import team.teampotato.ruok.util.particle.ParticleRender;

class ConfigScreenTest {
    /**
     * Set inside the test; every helper renders and clicks this one screen.
     */
    static Screen screen;

    @BeforeAll
    static void init() {
        TestWorld.init();
        new RuOKMod();
    }

    /**
     * Renders one frame with the mouse at (mx, my) and returns the texts GuiGraphics recorded; the
     * position (-1, -1) keeps the mouse off the screen.
     */
    static List<String> draw(int mx, int my) {
        GuiGraphics g = new GuiGraphics(TestWorld.mc);
        screen.m_88315_(g, mx, my, 0);
        return g.texts;
    }

    static int[] at(String text) {
        for (String t : draw(-1, -1)) {
            // Splits only at the first space, so an entry like "10,20 Black" gives x 10, y 20 and
            // the label Black.
            String[] s = t.split(" ", 2);
            if (s[1].equals(text)) return new int[] {Integer.parseInt(s[0].split(",")[0]), Integer.parseInt(s[0].split(",")[1])};
        }
        // Fails the test with the missing label as its message.
        throw new AssertionError(text);
    }

    static void click(String text) {
        int[] p = at(text);
        // Clicks one pixel inside the label's recorded corner, and m_6375_ must report the click
        // as handled.
        assertTrue(screen.m_6375_(p[0] + 1, p[1] + 1, 0), text);
    }

    static List<String> rows() {
        // Particle rows are the drawn texts that start with "minecraft.", that is, ids shown with
        // a dot where the config stores a colon.
        return draw(-1, -1).stream().map(t -> t.split(" ", 2)[1]).filter(t -> t.startsWith("minecraft.")).toList();
    }

    static boolean smokeAdded() {
        ParticleEngine e = new ParticleEngine();
        // Passes one smoke particle through the add hook into a fresh engine; a non-empty
        // f_107291_ afterwards means the hook let it through.
        ParticleRender.onAddParticle(e, new TerrainParticle(TestWorld.level, 0, 0, 0, 0, 0, 0, null), (ParticleOptions) BuiltInRegistries.f_257034_.m_6612_(new ResourceLocation("smoke")).get());
        return !e.f_107291_.isEmpty();
    }

    @Test
    void configScreen() throws Exception {
        Screen parent = new Screen(Component.m_237113_("mods")) {};
        screen = ModLoadingContext.get().getCustomExtension(ConfigScreenFactory.class).orElseThrow().screenFunction().apply(TestWorld.mc, parent);
        TestWorld.mc.m_91152_(screen);
        assertTrue(smokeAdded());
        // Six particle rows are listed before any filter is applied.
        assertEquals(6, rows().size());
        // In blacklist mode, clicking the smoke row adds "minecraft:smoke" to BlackListedParticle
        // and leaves the white list empty.
        click("Black");
        click("minecraft.smoke");
        assertEquals(List.of("minecraft:smoke"), RuOK.get().BlackListedParticle);
        assertTrue(RuOK.get().WhiteListedParticle.isEmpty());

        int[] s = at("Search:");
        // Clicks 60 pixels right of the Search: label to focus the field beside it before typing.
        screen.m_6375_(s[0] + 60, s[1], 0);
        for (char c : "smo".toCharArray()) screen.m_5534_(c, 0);
        assertEquals(List.of("minecraft.smoke"), rows());
        // Key 259 is the GLFW backspace; three presses remove "smo" and bring back all six rows.
        for (int i = 0; i < 3; i++) screen.m_7933_(259, 0, 0);
        assertEquals(6, rows().size());

        // The On filter shows only enabled entries, here just smoke, and Off shows the other five.
        click("On");
        assertEquals(List.of("minecraft.smoke"), rows());
        click("Off");
        assertEquals(5, rows().size());
        assertFalse(rows().contains("minecraft.smoke"));
        // Resets the filter so flame's row is drawn for the hover check.
        click("All");

        int[] r = at("minecraft.flame");
        // With the mouse away, no tooltip is drawn; hovering flame's row draws its id and the
        // switch hint.
        assertFalse(draw(-1, -1).stream().anyMatch(t -> t.endsWith("Click to switch")));
        assertTrue(draw(r[0], r[1]).stream().anyMatch(t -> t.endsWith(" minecraft:flame")));
        assertTrue(draw(r[0], r[1]).stream().anyMatch(t -> t.endsWith(" Click to switch")));

        // Back must return to the parent and persist the lists, after which the hook rejects
        // smoke.
        click("Back");
        assertSame(parent, TestWorld.mc.f_91080_);
        assertTrue(Files.readString(TestWorld.config()).contains("minecraft:smoke"));
        assertFalse(smokeAdded());
    }
}
