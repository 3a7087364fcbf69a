/*
 * Draws one boolean setting as a labeled row with an on/off mark at its right end, and flips the
 * setting on click. The supplier is read on every draw and on every click, so the mark follows
 * whatever the supplier returns; the widget keeps no copy of the value.
 */
package team.teampotato.ruok.gui.aui.screen;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import team.teampotato.ruok.gui.aui.data.BooleanConsumer;
import team.teampotato.ruok.gui.aui.tooltip.TooltipData;
import team.teampotato.ruok.gui.aui.widget.AuiButtonWidget;

/**
 * A toggle: the label 6 pixels in from the left and, 6 pixels further right, a 14 pixel on/off mark. A click
 * hands the opposite of the current value to the setter.
 */
public class ConfigButtonWidget extends AuiButtonWidget {
    private static final int PADDING = 6;
    private static final int TOGGLE_WIDTH = 14;
    private final BooleanSupplier getter;

    private ConfigButtonWidget(Component text, int x, int y, int width, int height, BooleanSupplier getter, BooleanConsumer setter, TooltipData tooltip) {
        // The press action reads the value at click time and passes its negation, so a click on an
        // off row passes true.
        super(x, y, width, height, text, tooltip, button -> setter.accept(!getter.getAsBoolean()), 1.0f);
        this.getter = getter;
    }

    public static ConfigButtonWidget builder(Component text, int x, int y, int width, int height, BooleanSupplier getter, BooleanConsumer setter, TooltipData tooltip) {
        return new ConfigButtonWidget(text, x, y, width, height, getter, setter, tooltip);
    }

    @Override
    protected void m_87963_(GuiGraphics context, int mouseX, int mouseY, float delta) {
        drawBox(context);
        // Centers 8-pixel-high text vertically: a 20-pixel row puts it 6 below the top.
        int textY = m_252907_() + (m_93694_() - 8) / 2;
        context.m_280614_(Minecraft.m_91087_().f_91062_, m_6035_(), m_252754_() + PADDING, textY, 0xFFFFFF, false);
        boolean on = getter.getAsBoolean();
        // Example: a row at x 10 that is 200 wide puts the mark at 10 + 200 - 6 - 14 = 190, ending
        // 6 pixels before the right edge.
        int toggleX = m_252754_() + m_5711_() - PADDING - TOGGLE_WIDTH;
        // The mark's box runs from one pixel above the text to 9 below it; it is green when on and
        // grey when off.
        context.m_280509_(toggleX, textY - 1, toggleX + TOGGLE_WIDTH, textY + 9, on ? 0xFF3FA03F : 0xFF505050);
        context.m_280614_(Minecraft.m_91087_().f_91062_, Component.m_237113_(on ? "I" : "O"), toggleX + 4, textY, 0xFFFFFF, false);
    }
}
