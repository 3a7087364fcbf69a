/*
 * Shows a client screen for adding and removing particle types from the whitelist and blacklist in
 * the RuOK config. The mode buttons choose which list the rows edit, and the search box and the
 * All/On/Off filter buttons narrow which registry entries get a row. Any change of mode, filter or
 * search rebuilds the whole particle list widget from the particle registry. Row toggles write
 * straight into the config's lists. Leaving the screen saves the config and reloads
 * ParticleRender's lists. Widgets hand tooltips to setTooltip during a frame, and renderTooltip
 * draws the stored one once and then clears it.
 */
package team.teampotato.ruok.gui.aui.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import team.teampotato.ruok.config.RuOK;
import team.teampotato.ruok.gui.aui.data.BooleanConsumer;
import team.teampotato.ruok.gui.aui.tooltip.TooltipData;
import team.teampotato.ruok.gui.aui.tooltip.TooltipUtil;
import team.teampotato.ruok.gui.aui.widget.AuiButtonWidget;
import team.teampotato.ruok.gui.aui.widget.controls.OptionFactory;
import team.teampotato.ruok.gui.aui.widget.controls.SliderTextFieldWidget;
import team.teampotato.ruok.gui.aui.widget.options.OptionsWidget;
import team.teampotato.ruok.util.particle.ParticleRender;

public class ParticleConfigScreen extends Screen {
    private final Minecraft mc = Minecraft.m_91087_();
    private final Font textRenderer = mc.f_91062_;

    private enum Mode { WHITELIST, BLACKLIST }
    /**
     * Chooses which of the two lists the rows read and write.
     */
    private Mode mode = Mode.WHITELIST;
    private final List<String> white;
    private final List<String> black;

    private OptionsWidget particleListWidget;
    private static final int BOTTOM_BAR_HEIGHT = 36;
    private final Screen screen;
    private SliderTextFieldWidget searchBox;

    public ParticleConfigScreen(Screen screen) {
        super(Component.m_237115_("ruok.options.gui.title.particle"));
        this.screen = screen;
        // These hold the config's own list references, so toggling a row changes the config in
        // memory before any save.
        this.white = RuOK.get().WhiteListedParticle;
        this.black = RuOK.get().BlackListedParticle;
    }

    private String searchText = "";
    private static final Component SEARCH_LABEL = Component.m_237115_("ruok.options.gui.search.particle");

    private void initSearchBox() {
        int h = 20;
        int boxWidth = 140;
        int labelWidth = textRenderer.m_92852_(SEARCH_LABEL);
        int padding = 6;
        int totalWidth = labelWidth + padding + boxWidth;
        // Right-aligns the label and box 10px from the edge; e.g. screen width 400 and label width
        // 50 give totalWidth 196, x 194, and the box at 250.
        int x = this.f_96543_ - totalWidth - 10;
        int y = 10;
        this.searchBox = new SliderTextFieldWidget(textRenderer, x + labelWidth + padding, y, boxWidth, h, Component.m_237113_(""));
        // A new box starts empty, so the query it replaces stops filtering too.
        this.searchText = "";
        // The query is lowercased once here, and each keystroke rebuilds the list.
        this.searchBox.setChangedListener(s -> { this.searchText = s.toLowerCase(); refreshParticleList(); });
        this.m_142416_(this.searchBox);
    }

    @Override
    protected void m_7856_() {
        initModeButtons();
        initSearchBox();
        initParticleList();
        initFilterButtons();
        initBottomButtons();
    }

    private void initModeButtons() {
        int x = 10;
        int y = 10;
        int w = 80;
        int h = 20;
        // The getter lights only the current mode's button, and a false value is ignored, so
        // clicking the active button cannot leave no mode selected.
        this.m_142416_(ConfigButtonWidget.builder(
                Component.m_237115_("ruok.options.gui.white"),
                x, y, w, h,
                () -> mode == Mode.WHITELIST,
                val -> { if (val) { mode = Mode.WHITELIST; refreshParticleList(); } },
                new TooltipData(Component.m_237115_("ruok.options.gui.white.tooltip"), List.of())
        ));
        this.m_142416_(ConfigButtonWidget.builder(
                Component.m_237115_("ruok.options.gui.black"),
                x + w + 6, y, w, h,
                () -> mode == Mode.BLACKLIST,
                val -> { if (val) { mode = Mode.BLACKLIST; refreshParticleList(); } },
                new TooltipData(Component.m_237115_("ruok.options.gui.black.tooltip"), List.of())
        ));
    }

    private void initParticleList() {
        // The previous list is removed before a new one is built, so repeated refreshes never
        // stack list widgets.
        if (particleListWidget != null) {
            this.m_169411_(particleListWidget);
        }

        int startX = 10;
        int startY = 40;
        int width = this.f_96543_ - 20;
        // The list ends 36px above the bottom, leaving room for the filter buttons and Back
        // button.
        int bottom = this.f_96544_ - BOTTOM_BAR_HEIGHT;

        List<AbstractWidget> buttons = new ArrayList<>();
        for (ParticleType<?> type : BuiltInRegistries.f_257034_) {
            ResourceLocation id = BuiltInRegistries.f_257034_.m_7981_(type);
            if (id == null) continue;
            String key = id.toString();
            Component display = Component.m_237115_(id.m_214298_());
            if (!searchText.isEmpty()) {
                String s = searchText.toLowerCase();
                // An entry matches if the query appears in either its id or its translated name.
                if (!(key.toLowerCase().contains(s) || display.getString().toLowerCase().contains(s))) continue;
            }

            // Whether a particle counts as "on" depends on the current mode, so switching modes
            // can change which rows the On/Off filters keep.
            boolean enabled = mode == Mode.WHITELIST ? white.contains(key) : black.contains(key);
            if ((filter == Filter.ENABLED && !enabled) || (filter == Filter.DISABLED && enabled)) continue;

            // The getter reads the list on each call rather than capturing the value, so the row
            // stays in sync after it is toggled.
            BooleanSupplier getter = () -> mode == Mode.WHITELIST ? white.contains(key) : black.contains(key);
            BooleanConsumer setter = val -> {
                if (mode == Mode.WHITELIST) {
                    // A contains check stops duplicate entries when adding, and remove deletes one
                    // matching entry when turning off.
                    if (val) { if (!white.contains(key)) white.add(key); } else white.remove(key);
                } else {
                    if (val) { if (!black.contains(key)) black.add(key); } else black.remove(key);
                }
            };
            TooltipData tooltip = new TooltipData(Component.m_237113_(key), List.of(Component.m_237115_("ruok.options.gui.click.switch")));
            buttons.add(OptionFactory.ofBoolean(display, 0, 0, width, getter, setter, tooltip));
        }

        this.particleListWidget = new OptionsWidget(Minecraft.m_91087_(), startX, startY, width, buttons, 22);
        // Limits the visible area to the space from y 40 down to the bottom bar.
        this.particleListWidget.setBounds(startX, startY, startX + width, bottom);
        this.m_142416_(particleListWidget);
    }

    private void initBottomButtons() {
        int padding = 8;
        int buttonWidth = 80;
        int buttonHeight = 20;

        int x = this.f_96543_ - buttonWidth - padding;
        int y = this.f_96544_ - buttonHeight - padding;

        TooltipData data = new TooltipData(Component.m_237115_("ruok.options.gui.back"), List.of(Component.m_237115_("ruok.options.gui.back.tooltip")));
        AbstractWidget widget = AuiButtonWidget.builder(
                x, y, buttonWidth, buttonHeight,
                Component.m_237115_("ruok.options.gui.back"),
                data,
                v -> {
                    // The back button saves and reloads the lists as onClose does, but switches
                    // screens directly.
                    RuOK.save();
                    ParticleRender.reloadLists();
                    // Returns to the screen passed to the constructor.
                    this.mc.m_91152_(this.screen);
                },
                1.1f
        );
        this.m_142416_(widget);
    }

    private void refreshParticleList() {
        initParticleList();
    }

    private void drawSearchLabel(GuiGraphics ctx) {
        if (this.searchBox == null) return;

        // Places the label 6px left of the box, the same padding initSearchBox reserved.
        int labelX = this.searchBox.m_252754_() - 6 - textRenderer.m_92852_(SEARCH_LABEL);
        // Centres 8px-high text on the box; a 20px box gives an offset of (20-8)/2 = 6.
        int labelY = this.searchBox.m_252907_() + (this.searchBox.m_93694_() - 8) / 2;
        ctx.m_280614_(textRenderer, SEARCH_LABEL, labelX, labelY, 0xE0E0E0, false);
    }

    private enum Filter { ALL, ENABLED, DISABLED }
    private Filter filter = Filter.ALL;

    private void initFilterButtons() {
        int x = 10;
        // With h 20 the buttons span height-28 to height-8, inside the 36px bottom bar.
        int y = this.f_96544_ - 28;
        int h = 20;
        int gap = 4;

        int textPadding = 12;
        int toggleWidth = 14;
        int toggleGap = 6;
        int minWidth = 60;

        Component allText = Component.m_237115_("ruok.options.gui.all");
        Component onText = Component.m_237115_("ruok.options.gui.on");
        Component offText = Component.m_237115_("ruok.options.gui.off");

        Font tr = Minecraft.m_91087_().f_91062_;
        int maxTextWidth = Math.max(tr.m_92852_(allText), Math.max(tr.m_92852_(onText), tr.m_92852_(offText)));
        // All three buttons share one width; a widest label of 30 gives 30+12+6+14 = 62, and
        // narrower labels fall back to 60.
        int w = Math.max(minWidth, maxTextWidth + textPadding + toggleGap + toggleWidth);

        this.m_142416_(createFilterButton(x, y, w, h, allText, Filter.ALL));
        this.m_142416_(createFilterButton(x + w + gap, y, w, h, onText, Filter.ENABLED));
        // Button x positions are 10, 10+w+4, and 10+2(w+4).
        this.m_142416_(createFilterButton(x + (w + gap) * 2, y, w, h, offText, Filter.DISABLED));
    }

    private AbstractWidget createFilterButton(int x, int y, int w, int h, Component text, Filter target) {
        return ConfigButtonWidget.builder(
                text,
                x, y, w, h,
                () -> filter == target,
                val -> { if (val) { filter = target; refreshParticleList(); } },
                new TooltipData(Component.m_237115_("ruok.options.gui.list.filter"), List.of(Component.m_237110_("ruok.options.gui.only.show", text)))
        );
    }

    @Override
    public void m_88315_(GuiGraphics context, int mouseX, int mouseY, float delta) {
        // Drawing order is background, search label, widgets, then the tooltip last so it sits on
        // top.
        this.drawBackground(context, mouseX, mouseY, delta);
        drawSearchLabel(context);
        super.m_88315_(context, mouseX, mouseY, delta);
        this.renderTooltip(context, mouseX, mouseY);
    }

    // Background is drawn by drawBackground before the widgets instead
    @Override
    public void m_280273_(GuiGraphics context) {
    }

    private void drawBackground(GuiGraphics context, int mouseX, int mouseY, float delta) {
        if (this.mc.f_91073_ != null) {
            // When mc.f_91073_ is non-null, a gradient is filled over the whole screen; otherwise
            // m_280039_ draws the background.
            context.m_280024_(0, 0, this.f_96543_, this.f_96544_, -1072689136, -804253680);
        } else {
            this.m_280039_(context);
        }
    }

    @Override
    public void m_7379_() {
        // Saves and reloads before closing, so edits take effect however the screen is left.
        RuOK.save();
        ParticleRender.reloadLists();
        super.m_7379_();
    }

    @Override
    public void m_262861_(List<FormattedCharSequence> tooltip, ClientTooltipPositioner positioner, boolean focused) {
        super.m_262861_(tooltip, positioner, focused);
    }

    public PositionedTooltip tooltip;

    public void setTooltip(TooltipData tooltip, ClientTooltipPositioner positioner, boolean focused) {
        // The first tooltip offered in a frame is kept; a later one replaces it only if it is
        // focused.
        if (this.tooltip == null || focused) {
            this.tooltip = new PositionedTooltip(tooltip, positioner);
        }
    }

    public PositionedTooltip getTooltip() {
        return this.tooltip;
    }


    public record PositionedTooltip(TooltipData tooltip, ClientTooltipPositioner positioner) {}

    public void renderTooltip(GuiGraphics context, int mouseX, int mouseY) {
        if (this.tooltip != null) {
            TooltipUtil.drawTooltip(context, this.textRenderer, this.tooltip.tooltip().text(), this.tooltip.tooltip.textList(), mouseX, mouseY, this.tooltip.positioner());
            // Cleared after drawing, so a tooltip shows only while a widget keeps setting it each
            // frame.
            this.tooltip = null;
        }
    }
}
