/*
 * Shows every registered setting whose search matches the query, as setting rows in one card, each
 * labelled with its category and section. build runs the search and stores the result count, and
 * description reads that count back for the page header.
 */
package com.calvoria.gui.screens;

import com.calvoria.config.Setting;
import com.calvoria.gui.UI;
import com.calvoria.gui.components.Card;
import com.calvoria.gui.components.Column;
import com.calvoria.gui.components.Element;
import com.calvoria.gui.components.SettingRow;

import java.util.List;

/** The Search page: settings matching the query. */
public final class SearchPage extends Page {

    private final String query;
    private int count;

    /**
     * The query is trimmed once here, and the trimmed form is used for both the search and the
     * header text.
     */
    public SearchPage(String query) { this.query = query.trim(); }

    @Override
    public String title() { return "Search"; }

    @Override
    public String description() {
        // count is set only by build, so before the first build this always reports no matches.
        return count == 0 ? "No settings match \"" + query + "\""
                : count + (count == 1 ? " setting matches" : " settings match") + " \"" + query + "\"";
    }

    @Override
    public Element build(UI ui, SpectraWindow window) {
        Column col = new Column(8);
        List<Setting<?>> results = ui.core.registry().search(query);
        count = results.size();
        if (results.isEmpty()) {
            Card empty = new Card("Nothing found",
                    "Try a shorter word, e.g. \"accent\", \"glow\", \"scale\" or \"notification\".");
            col.add(empty);
            return col;
        }
        // One untitled card holds all results, and the breadcrumb on each row shows where the
        // setting normally lives.
        Card card = new Card(null, null);
        for (Setting<?> s : results) {
            SettingRow row = new SettingRow(s);
            row.breadcrumb = s.section().category().name() + " › " + s.section().name();
            card.add(row);
        }
        col.add(card);
        return col;
    }
}
