/*
 * Hosts HudEditor as a class_437: every lifecycle, render and input override forwards to the
 * editor, passing a GuiGraphicsCanvas, the screen size and the gui scale when drawing. Closing
 * always goes through method_25419, which notifies the editor and then switches back to the parent
 * screen.
 */
package com.calvoria.platform;

import com.calvoria.core.SpectraCore;
import com.calvoria.gui.HudEditor;
import com.calvoria.modules.hud.HudData;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** The screen shell for the shared {@link HudEditor}: it owns no editing state — drawing,
 *  hit-testing and input handling live in the editor over a {@code Canvas}. */
public final class HudEditorScreen extends class_437 {

    private final class_437 parent;
    private final HudEditor editor;

    /**
     * The editor receives a supplier rather than a value, and it tests for a player each time it
     * is called, so data switches between live and sample without rebuilding the screen.
     */
    public HudEditorScreen(class_437 parent) {
        super(class_2561.method_43470("SPECTRA HUD Editor"));
        this.parent = parent;
        // Live HUD data in a world, sample data otherwise.
        this.editor = new HudEditor(SpectraCore.get(), () ->
                class_310.method_1551().field_1724 != null ? HudLayer.data() : HudData.sample());
    }

    @Override
    protected void method_25426() {
        // Tells the editor whether it was opened without a world behind it.
        editor.setDrawContext(this.field_22787.field_1687 == null);
    }

    @Override public void method_25394(class_332 graphics, int mouseX, int mouseY, float dt) {
        // super draws first, so the editor is painted on top of it.
        super.method_25394(graphics, mouseX, mouseY, dt);
        editor.render(new GuiGraphicsCanvas(graphics, this.field_22793), this.field_22789, this.field_22790,
                mouseX, mouseY, this.field_22787.method_22683().method_4495());
    }

    @Override public void method_25420(class_332 graphics, int mouseX, int mouseY, float dt) {
        // Only draw the screen background when there's no world behind the editor.
        if (this.field_22787.field_1687 == null) super.method_25420(graphics, mouseX, mouseY, dt);
    }

    @Override public boolean method_25402(class_11909 event, boolean doubled) {
        // A true result from the editor closes the screen through method_25419, so onClose runs
        // and the parent is restored.
        if (editor.mouseClicked(event.comp_4798(), event.comp_4799(), event.method_74245())) this.method_25419();
        // Always consumed.
        return true;
    }

    @Override public boolean method_25403(class_11909 event, double dx, double dy) {
        editor.mouseDragged(event.comp_4798(), event.comp_4799());
        return true;
    }

    @Override public boolean method_25406(class_11909 event) {
        editor.mouseReleased();
        return true;
    }

    @Override public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        editor.mouseScrolled(mouseX, mouseY, vertical);
        return true;
    }

    @Override public boolean method_25404(class_11908 event) {
        // Keys the editor does not handle fall through to the default screen handling.
        if (editor.keyPressed(event.comp_4795())) return true;
        return super.method_25404(event);
    }

    @Override public void method_25419() {
        editor.onClose();
        // onClose runs before the screen switch, while this screen is still current.
        this.field_22787.method_1507(parent);
    }

    @Override public boolean method_25421() {
        return false;  // don't pause singleplayer
    }
}
