/*
 * Base push button for the mod's config screen, which ConfigButtonWidget extends. A click runs the
 * given action with the button itself. Rendering draws a translucent box and a centered label,
 * scaled by hoverScale while hovered. When the current screen is a ParticleConfigScreen, rendering
 * also passes it this button's tooltip to show.
 */
package team.teampotato.ruok.gui.aui.widget;

import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import team.teampotato.ruok.gui.aui.screen.ParticleConfigScreen;
import team.teampotato.ruok.gui.aui.tooltip.TooltipData;
import team.teampotato.ruok.gui.aui.tooltip.TooltipUtil;

/** A push button: a click runs the action; while hovered its label grows by hoverScale and its tooltip shows. */
public class AuiButtonWidget extends AbstractWidget {
    private final TooltipData tooltip;
    private final Consumer<AuiButtonWidget> onPress;
    private final float hoverScale;

    protected AuiButtonWidget(int x, int y, int width, int height, Component text, TooltipData tooltip, Consumer<AuiButtonWidget> onPress, float hoverScale) {
        super(x, y, width, height, text);
        this.tooltip = tooltip;
        this.onPress = onPress;
        this.hoverScale = hoverScale;
    }

    public static AuiButtonWidget builder(int x, int y, int width, int height, Component text, TooltipData tooltip, Consumer<AuiButtonWidget> onPress, float hoverScale) {
        return new AuiButtonWidget(x, y, width, height, text, tooltip, onPress, hoverScale);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // The action runs without looking at the mouse coordinates.
        onPress.accept(this);
    }

    @Override
    public void m_88315_(GuiGraphics context, int mouseX, int mouseY, float delta) {
        super.m_88315_(context, mouseX, mouseY, delta);
        if (this.f_93622_ && Minecraft.m_91087_().f_91080_ instanceof ParticleConfigScreen screen) {
            // Only a ParticleConfigScreen receives the tooltip; under any other screen the button
            // shows none.
            screen.setTooltip(tooltip, TooltipUtil.NEAR_MOUSE, m_93696_());
        }
    }

    @Override
    protected void m_87963_(GuiGraphics context, int mouseX, int mouseY, float delta) {
        drawBox(context);
        Font font = Minecraft.m_91087_().f_91062_;
        float scale = this.f_93622_ ? hoverScale : 1.0f;
        PoseStack pose = context.m_280168_();
        // Push and pop bracket the transform so that it does not carry over into later drawing.
        pose.m_85836_();
        // Moves the origin to the button's center and scales about it, so the label grows around
        // its midpoint. The label is drawn at minus half its width and 4 above that center.
        pose.m_252880_(m_252754_() + m_5711_() / 2f, m_252907_() + m_93694_() / 2f, 0);
        pose.m_85841_(scale, scale, 1);
        context.m_280614_(font, m_6035_(), -font.m_92852_(m_6035_()) / 2, -4, 0xFFFFFF, true);
        pose.m_85849_();
    }

    protected void drawBox(GuiGraphics context) {
        // Hovered boxes are a lighter grey with higher alpha; the rest are half-transparent black.
        context.m_280509_(m_252754_(), m_252907_(), m_252754_() + m_5711_(), m_252907_() + m_93694_(), this.f_93622_ ? 0xC0404040 : 0x80000000);
    }
}
