// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner:
// picks where a tooltip of a given size goes.
package net.minecraft.client.gui.screens.inventory.tooltip;

import org.joml.Vector2ic;

public interface ClientTooltipPositioner {
    Vector2ic m_262814_(int screenWidth, int screenHeight, int mouseX, int mouseY, int tooltipWidth, int tooltipHeight);
}
