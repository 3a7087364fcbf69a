// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.GuiGraphics, a renderer: it draws nothing, but keeps
// each text draw, placed by the pose, so that a run can print what a screen shows.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    public final List<String> texts = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public int m_280182_() {
        return minecraft.m_91268_().m_85445_();
    }

    public int m_280206_() {
        return minecraft.m_91268_().m_85446_();
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    /**
     * Calls the flat fill with the top colour only, so no gradient is drawn, unlike the game,
     * which draws a vertical gradient.
     */
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        m_280509_(x1, y1, x2, y2, colorFrom);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        int[] at = pose.apply(x, y);
        String scale = pose.scale() == 1 ? "" : String.format("x%.1f ", pose.scale());
        texts.add(at[0] + "," + at[1] + " " + scale + text.getString());
        return x + font.m_92852_(text);
    }
}
