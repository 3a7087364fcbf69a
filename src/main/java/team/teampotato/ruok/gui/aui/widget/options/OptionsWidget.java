/*
 * Lays out a list of row widgets in one column and scrolls it by a pixel offset. Each draw and
 * each click repositions rows from the scroll offset through place, so no row keeps a stale
 * position. setBounds resizes the visible area and clamps the scroll again. The height starts as
 * the full height of all rows, so nothing scrolls until setBounds shrinks it.
 */
package team.teampotato.ruok.gui.aui.widget.options;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * A scrolling column of rows, one every itemHeight pixels. Only rows wholly inside the bounds are drawn, and a
 * click goes to the row under the mouse.
 */
public class OptionsWidget extends AbstractWidget {
    private final List<AbstractWidget> rows;
    private final int itemHeight;
    /**
     * Pixels scrolled from the top, kept within 0 to maxScroll.
     */
    private double scroll;

    public OptionsWidget(Minecraft client, int x, int y, int width, List<AbstractWidget> rows, int itemHeight) {
        super(x, y, width, rows.size() * itemHeight, Component.m_237113_(""));
        this.rows = rows;
        this.itemHeight = itemHeight;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        m_252865_(left);
        m_253211_(top);
        this.f_93618_ = right - left;
        this.f_93619_ = bottom - top;
        // Clamped again because changing the area changes the maximum.
        this.scroll = Mth.m_14008_(scroll, 0, maxScroll());
    }

    private double maxScroll() {
        // Example: 12 rows of 20 in a 100-pixel area give 140; a list shorter than its area gives
        // 0.
        return Math.max(0, rows.size() * itemHeight - m_93694_());
    }

    /** Places row i at its scrolled position and gives it the list's width. */
    private AbstractWidget place(int i) {
        AbstractWidget row = rows.get(i);
        row.m_252865_(m_252754_());
        row.m_253211_(m_252907_() + i * itemHeight - (int) scroll);
        return row;
    }

    @Override
    protected void m_87963_(GuiGraphics context, int mouseX, int mouseY, float delta) {
        boolean inside = this.f_93622_;
        for (int i = 0; i < rows.size(); i++) {
            AbstractWidget row = place(i);
            // Rows cut by the top or bottom edge are skipped, not clipped.
            if (row.m_252907_() < m_252907_() || row.m_252907_() + itemHeight > m_252907_() + m_93694_()) continue;
            // When the mouse is outside the list, rows get -1, -1 so none sees the mouse over it.
            row.m_88315_(context, inside ? mouseX : -1, inside ? mouseY : -1, delta);
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // One wheel step moves one row: a delta of 1 scrolls up by itemHeight pixels.
        scroll = Mth.m_14008_(scroll - delta * itemHeight, 0, maxScroll());
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!m_5953_(mouseX, mouseY)) return false;
        // Maps the mouse to a row index from the unscrolled top. With scroll 30 and rows 20 high,
        // a click 15 below the top gives (15 + 30) / 20, which is row 2.
        int i = (int) ((mouseY - m_252907_() + scroll) / itemHeight);
        // The row is placed first so its own hit test sees its current position.
        return i < rows.size() && place(i).m_6375_(mouseX, mouseY, button);
    }
}
