// Stand-in for Forge 47 (Minecraft 1.20.1)'s net.minecraftforge.client.ConfigScreenHandler: a mod's config
// screen factory, given the game and the mods list.
package net.minecraftforge.client;

import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class ConfigScreenHandler {
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) {}
}
