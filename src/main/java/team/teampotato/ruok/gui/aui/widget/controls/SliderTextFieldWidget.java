/*
 * A minimal text input for the config screen. Typing and Backspace edit a string kept in the
 * widget, and each edit reports the whole new text to a single listener, which the owner sets.
 * Input is taken only while the widget has focus.
 */
package team.teampotato.ruok.gui.aui.widget.controls;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** A one-line text field: while focused, typed characters go in and Backspace takes the last one out. */
public class SliderTextFieldWidget extends AbstractWidget {
    /**
     * GLFW's key code for Backspace.
     */
    private static final int KEY_BACKSPACE = 259;
    private final Font font;
    private String text = "";
    /**
     * Does nothing until setChangedListener replaces it; edits made before then still change the
     * text but are not reported.
     */
    private Consumer<String> changedListener = s -> {};

    public SliderTextFieldWidget(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** Called with the whole text after each change. */
    public void setChangedListener(Consumer<String> listener) {
        this.changedListener = listener;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Control characters are refused; returning false tells the caller the input was not used.
        if (!m_93696_() || Character.isISOControl(codePoint)) return false;
        setText(text + codePoint);
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Backspace on empty text changes nothing and reports the key as unused.
        if (!m_93696_() || keyCode != KEY_BACKSPACE || text.isEmpty()) return false;
        setText(text.substring(0, text.length() - 1));
        return true;
    }

    private void setText(String text) {
        this.text = text;
        changedListener.accept(text);
    }

    @Override
    protected void m_87963_(GuiGraphics context, int mouseX, int mouseY, float delta) {
        int x = m_252754_(), y = m_252907_();
        context.m_280509_(x, y, x + m_5711_(), y + m_93694_(), m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.m_280509_(x + 1, y + 1, x + m_5711_() - 1, y + m_93694_() - 1, 0xFF000000);
        // A trailing underscore is drawn as a cursor while the field has focus.
        context.m_280614_(font, Component.m_237113_(m_93696_() ? text + "_" : text), x + 4, y + (m_93694_() - 8) / 2, 0xE0E0E0, false);
    }
}
