package team.teampotato.ruok.gui.aui.widget.controls;

import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import team.teampotato.ruok.gui.aui.data.BooleanConsumer;
import team.teampotato.ruok.gui.aui.screen.ConfigButtonWidget;
import team.teampotato.ruok.gui.aui.tooltip.TooltipData;

public final class OptionFactory {
    /**
     * Every boolean row is 20 pixels high, whatever layout the caller uses.
     */
    private static final int ROW_HEIGHT = 20;

    /** One row: the label and its on/off mark; a click flips the value through the setter. */
    public static AbstractWidget ofBoolean(Component label, int x, int y, int width, BooleanSupplier getter, BooleanConsumer setter, TooltipData tooltip) {
        return ConfigButtonWidget.builder(label, x, y, width, ROW_HEIGHT, getter, setter, tooltip);
    }
}
