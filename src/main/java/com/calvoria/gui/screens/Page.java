package com.calvoria.gui.screens;

import com.calvoria.gui.UI;
import com.calvoria.gui.components.Button;
import com.calvoria.gui.components.Element;

import java.util.List;

/**
 * A page in the SPECTRA window. Pages build an {@link Element} tree on demand.
 */
public abstract class Page {

    /** The page title. */
    public abstract String title();

    /** Shown under the title. */
    public abstract String description();

    /** Builds the page content. */
    public abstract Element build(UI ui, SpectraWindow window);

    /** Extra header buttons; none by default. */
    public List<Button> headerActions(UI ui, SpectraWindow window) { return List.of(); }
}
