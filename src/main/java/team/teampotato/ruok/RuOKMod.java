/*
 * The mod's entry point, constructed once by Forge. It loads the settings through RuOK.get, which
 * writes a default config file if none exists. It then registers a config screen factory that
 * builds a ParticleConfigScreen with the calling screen as its parent.
 */
package team.teampotato.ruok;

import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import team.teampotato.ruok.config.RuOK;
import team.teampotato.ruok.gui.aui.screen.ParticleConfigScreen;

@Mod(RuOKMod.MOD_ID)
public class RuOKMod {
    public static final String MOD_ID = "ruok";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public RuOKMod() {
        RuOK.get();
        // The mods list's Config button opens the particle list editor over the mods list.
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> new ParticleConfigScreen(parent)));
    }
}
