/*
 * Checks that constructing RuOKMod creates the config file and registers a config-screen factory
 * whose screen function yields a ParticleConfigScreen.
 */
package team.teampotato.ruok;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ConfigScreenHandler.ConfigScreenFactory;
import net.minecraftforge.fml.ModLoadingContext;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import team.teampotato.ruok.gui.aui.screen.ParticleConfigScreen;

class ModStartTest {
    @BeforeAll
    static void init() {
        TestWorld.init();
    }

    @Test
    void modStart() {
        // TestWorld.init runs only once per JVM, so this holds only if no other test in the same
        // run has constructed RuOKMod first.
        assertFalse(Files.exists(TestWorld.config()));
        new RuOKMod();
        assertTrue(Files.exists(TestWorld.config()));
        ConfigScreenFactory f = ModLoadingContext.get().getCustomExtension(ConfigScreenFactory.class).orElseThrow();
        // The anonymous Screen subclass only serves as the parent handed to the factory.
        assertInstanceOf(ParticleConfigScreen.class, f.screenFunction().apply(TestWorld.mc, new Screen(Component.m_237113_("p")) {}));
    }
}
