// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.Font: every character is 6 pixels wide.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public int m_92852_(Component text) {
        // Counts 6 per character, unlike the game, which sums each glyph's width.
        return text.getString().length() * 6;
    }
}
