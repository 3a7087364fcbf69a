package team.teampotato.ruok.gui.aui.tooltip;

import java.util.List;

import net.minecraft.network.chat.Component;

/** A tooltip's title and the lines below it. */
public record TooltipData(Component text, List<Component> textList) {}
