/*
 * Positions and draws the hover tooltips of the mod's config screen. A ClientTooltipPositioner
 * picks the top-left corner from the screen size, the mouse and the measured box. drawTooltip
 * measures the text, asks the positioner for a position, then paints the box and the lines.
 */
package team.teampotato.ruok.gui.aui.tooltip;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.network.chat.Component;

import org.joml.Vector2i;
import org.joml.Vector2ic;

public final class TooltipUtil {
    private static final int LINE_HEIGHT = 10;
    private static final int PADDING = 3;

    /** Places a tooltip up and to the right of the mouse, kept inside the screen. */
    public static final ClientTooltipPositioner NEAR_MOUSE = (screenWidth, screenHeight, mouseX, mouseY, width, height) ->
            new Vector2i(Math.max(PADDING, Math.min(mouseX + 12, screenWidth - width - PADDING)),
                    Math.max(PADDING, Math.min(mouseY - 12, screenHeight - height - PADDING)));

    /** Draws the title, then each line below it, on a dark box where the positioner puts it. */
    public static void drawTooltip(GuiGraphics context, Font font, Component text, List<Component> lines, int mouseX, int mouseY, ClientTooltipPositioner positioner) {
        int width = font.m_92852_(text);
        for (Component line : lines) width = Math.max(width, font.m_92852_(line));
        // The title counts as one line, at 10 pixels each: two lines below it give 30.
        int height = LINE_HEIGHT * (lines.size() + 1);
        Vector2ic pos = positioner.m_262814_(context.m_280182_(), context.m_280206_(), mouseX, mouseY, width, height);
        int x = pos.x();
        int y = pos.y();
        // The background extends 3 pixels past the text on every side, matching the positioner's
        // 3-pixel margin.
        context.m_280509_(x - PADDING, y - PADDING, x + width + PADDING, y + height + PADDING, 0xF0100010);
        context.m_280614_(font, text, x, y, 0xFFFFFF, true);
        for (int i = 0; i < lines.size(); i++) {
            context.m_280614_(font, lines.get(i), x, y + LINE_HEIGHT * (i + 1), 0xA0A0A0, true);
        }
    }
}
