/*
 * Builds the theme settings page: a header reset action, a live preview that repaints every frame
 * from the current Theme, a clickable grid of preset palettes, one card per theme settings
 * section, and a panel for exporting and importing theme files. Drawing and enabled checks read
 * ui.theme() and ui.core each time they run, so changes from rows, presets or imports show without
 * rebuilding the page. The file panel caches a list of theme file paths and a selected index. The
 * dropdown, the Import button and doImport all share that list and index, and reload() keeps them
 * in step.
 */
package com.calvoria.gui.screens;

import com.calvoria.config.Setting;
import com.calvoria.config.SettingSection;
import com.calvoria.core.SpectraSettings;
import com.calvoria.core.theme.Theme;
import com.calvoria.gui.UI;
import com.calvoria.gui.components.Button;
import com.calvoria.gui.components.Card;
import com.calvoria.gui.components.Column;
import com.calvoria.gui.components.Container;
import com.calvoria.gui.components.Dropdown;
import com.calvoria.gui.components.Element;
import com.calvoria.gui.components.SettingRow;
import com.calvoria.gui.components.TextField;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;

/** Live preview; preset grid; every theme knob; export/import. Values apply as they're changed. */
public final class ThemePage extends Page {
	@Override
	public String title() {
		return "Theme Engine";
	}

	@Override
	public String description() {
		return "Every change previews instantly across the whole interface.";
	}

	@Override
	public java.util.List<Button> headerActions(UI ui, SpectraWindow window) {
		// "Reset theme" returns every Theme-file setting to its default — colours,
		// surfaces and motion. Interface and notification preferences are kept.
		// The reset asks for confirmation first.
		Button reset = new Button("Reset theme", Button.Kind.SECONDARY, () -> {
					ui.core.themes().resetTheme();
					ui.core.notifications().info("Theme reset",
							"Colors, surfaces and motion are back to Spectra Violet.");
				})
				.confirm("Confirm reset");
		// Evaluated lazily each time the button is checked: it is enabled only when at least one
		// theme-file section has a non-default value, and an empty section list leaves it
		// disabled.
		reset.enabled = () -> {
			for (var s : ui.core.settings().themeFileSections()) if (!s.allDefault()) return true;
			return false;
		};
		reset.tooltip("Resets colors, surfaces and motion. Interface and notification preferences are kept.");
		return java.util.List.of(reset);
	}

	@Override
	public Element build(UI ui, SpectraWindow window) {
		SpectraSettings s = ui.core.settings();
		Column col = new Column(8);

		// Live preview — a miniature of the native UI painted with the current theme.
		Card preview = new Card("Live preview", "A sample of every surface, drawn with the current theme.");
		preview.add(new Preview());
		col.add(preview);

		// Preset grid.
		Card presets = new Card("Presets", "Start from a built-in palette, then fine-tune any color below.");
		presets.add(new PresetGrid());
		col.add(presets);

		// Per-section settings, each with its own reset.
		for (SettingSection sec : s.theme.sections()) {
			Card card = new Card(sec.name(), sec.description());
			for (Setting<?> st : sec.settings()) {
				SettingRow row = card.add(new SettingRow(st));
				// Only the settings listed in dependsOn get an active predicate; every other row
				// keeps its default state.
				dependsOn(row, s, st);
			}
			// The reset is bound to this section, so other cards keep their values.
			Button reset = new Button("Reset", Button.Kind.GHOST, sec::resetAll);
			reset.enabled = () -> !sec.allDefault();
			reset.tooltip("Reset only the " + sec.name().toLowerCase(java.util.Locale.ROOT) + " settings");
			card.headerButton(reset);
			col.add(card);
		}

		Card files = new Card("Theme files",
				"Share looks as small .json files in config/spectra/themes.");
		files.add(new ThemeFiles(ui));
		col.add(files);
		return col;
	}

	/** Greys out knobs that do nothing in the current configuration. */
	private static void dependsOn(SettingRow row, SpectraSettings s, Setting<?> st) {
		// Matches by identity against the exact Setting instances held on SpectraSettings. The
		// predicates are suppliers read later, so flipping the controlling toggle greys or enables
		// the row at once.
		if (st == s.cornerRadius) {
			row.active = () -> !s.cornerStyle.is("sharp");
			row.inactiveReason = "Only used with rounded corners.";
		} else if (st == s.glowStrength) {
			row.active = s.accentGlow::value;
			row.inactiveReason = "Turn on Neon glow to adjust.";
		} else if (st == s.animationSpeed || st == s.openTransition) {
			row.active = s.animations::value;
			row.inactiveReason = "Animations are turned off.";
		} else if (st == s.tooltipDelay) {
			row.active = s.tooltips::value;
			row.inactiveReason = "Tooltips are turned off.";
		} else if (st == s.notificationDuration || st == s.notificationPosition) {
			row.active = s.notifications::value;
			row.inactiveReason = "Notifications are turned off (errors still show).";
		}
	}

	/** Mini window painted from the active theme — updates every frame, no reload needed. */
	private static final class Preview extends Element {
		@Override
		public float preferredHeight(float width) {
			return 96;
		}

		@Override
		public void render(UI ui, float mx, float my) {
			Gfx g = ui.g;
			Theme t = ui.theme();
			// Insets the stage 8 px on each side, 2 px at the top and 4 px at the bottom; at the
			// preferred height of 96 this gives ph = 90.
			float px = x + 8, py = y + 2, pw = w - 16, ph = h - 6;
			// Stage.
			int r = t.radiusFor(pw, ph);
			// OR-ing 0xFF000000 forces full alpha, so the stage ignores any alpha in the
			// background colour; the window panel instead fades through panelOpacity.
			g.roundRect(px, py, pw, ph, r, t.background() | 0xFF000000);
			// Window.
			float wx = px + 10, wy = py + 10, ww = pw - 20, wh = ph - 20;
			int wr = t.radiusFor(ww, wh);
			if (t.glow()) g.glow(wx, wy, ww, wh, wr, t.accent(), t.glowStrength() * 0.8f);
			g.roundRect(wx, wy, ww, wh, wr, ColorUtil.mulAlpha(t.panel() | 0xFF000000, t.panelOpacity()));
			g.roundOutline(wx, wy, ww, wh, wr, t.border());
			// Sidebar.
			float sw = Math.min(70, ww * 0.28f);
			g.rect(wx + sw, wy + 1, 1, wh - 2, t.border());
			g.logo(wx + 6, wy + 6, 12);
			g.textScaled("SPECTRA", wx + 21, wy + 9, 0.75f, t.text(), false);
			// Nav items.
			g.roundRect(wx + 4, wy + 24, sw - 8, 10, t.smallRadius(), ColorUtil.withAlpha(t.accent(), 46));
			g.rect(wx + 4, wy + 26, 2, 6, t.accent2());
			g.textScaled("Selected", wx + 10, wy + 26.5f, 0.66f, t.text(), false);
			g.textScaled("Item", wx + 10, wy + 39, 0.66f, t.textMuted(), false);
			g.textScaled("Item", wx + 10, wy + 50, 0.66f, t.textMuted(), false);
			// Content.
			float cx = wx + sw + 10, cw = ww - sw - 18;
			g.text("Heading", cx, wy + 7, t.text());
			g.textScaled("Muted description text", cx, wy + 19, 0.75f, t.textMuted(), false);
			// Toggle + slider.
			float ty = wy + 32;
			// Small controls use half their own height as the corner radius (5 for the 10 px
			// toggle) instead of the theme radius, so they stay pill-shaped whenever the theme has
			// any rounding.
			boolean round = t.radius() > 0;
			if (t.glow()) g.glow(cx, ty, 20, 10, round ? 5 : 0, t.accent(), t.glowStrength() * 0.5f);
			g.roundRect(cx, ty, 20, 10, round ? 5 : 0, t.accent() | 0xFF000000);
			g.roundRect(cx + 12, ty + 2, 6, 6, round ? 3 : 0, 0xFFFFFFFF);
			// The slider length is cw − 48, clamped to 20..140; for example cw = 100 gives 52, and
			// cw = 40 gives 20.
			float sx = cx + 28, slen = Math.max(20, Math.min(140, cw - 28 - 20));
			g.roundRect(sx, ty + 3, slen, 4, round ? 2 : 0, ColorUtil.mix(t.panelRaised(), t.text(), 0.08f) | 0xFF000000);
			// The fill always covers 62% of the track, and the 8 px knob below is centred on the
			// fill's end by the −4 offset.
			g.gradientH(sx, ty + 3, slen * 0.62f, 4, t.accent() | 0xFF000000, t.accent2() | 0xFF000000, 16);
			g.roundRect(sx + slen * 0.62f - 4, ty + 1, 8, 8, round ? 4 : 0, 0xFFFFFFFF);
			// Buttons.
			float by = wy + wh - 20;
			if (t.glow()) g.glow(cx, by, 52, 13, t.smallRadius(), t.accent(), t.glowStrength() * 0.5f);
			g.roundRect(cx, by, 52, 13, round ? t.smallRadius() : 0, t.accent() | 0xFF000000);
			g.textScaled("Primary", cx + 10, by + 3.5f, 0.75f,
					ColorUtil.contrastText(t.accent()), false);
			g.roundRect(cx + 58, by, 56, 13, round ? t.smallRadius() : 0, t.panelRaised() | 0xFF000000);
			g.roundOutline(cx + 58, by, 56, 13, round ? t.smallRadius() : 0, t.border());
			g.textScaled("Secondary", cx + 66, by + 3.5f, 0.75f, t.text(), false);
		}
	}

	/** Built-in palettes as click targets showing a swatch of their colours. */
	private static final class PresetGrid extends Element {
		/**
		 * Holds one easing animation per tile slot, indexed by preset position.
		 */
		private final com.calvoria.gui.animations.Anim[] hover =
				new com.calvoria.gui.animations.Anim[8];
		private static final float TILE_H = 34;

		PresetGrid() {
			for (int i = 0; i < hover.length; i++)
				hover[i] = new com.calvoria.gui.animations.Anim(0, 16);
		}

		private int cols() {
			// Four columns when wider than 420 px, otherwise two.
			return w > 420 ? 4 : 2;
		}

		@Override
		public float preferredHeight(float width) {
			int cols = width > 420 ? 4 : 2;
			// Height is computed for four tiles: ceil(4 / cols) rows of 34 + 6 px. Four columns
			// give 40, two give 80. It uses the width argument because w may not be laid out yet.
			return (float) Math.ceil(4.0 / cols) * (TILE_H + 6);
		}

		private float tileW() {
			// Subtracts 4 px of padding on each side and 6 px per gap; for example w = 500 with 4
			// columns gives (500 − 8 − 18) / 4 = 118.5.
			return (w - 8 - (cols() - 1) * 6) / cols();
		}

		private int indexAt(UI ui, float mx, float my) {
			var ps = ui.core.themes().presets();
			for (int i = 0; i < ps.size(); i++) {
				// Uses the same tile formulas as render, so the hit test lines up with what is
				// drawn.
				float tx = x + 4 + (i % cols()) * (tileW() + 6);
				float ty = y + (i / cols()) * (TILE_H + 6);
				if (mx >= tx && mx < tx + tileW() && my >= ty && my < ty + TILE_H) return i;
			}
			return -1;
		}

		@Override
		public void render(UI ui, float mx, float my) {
			Gfx g = ui.g;
			Theme t = ui.theme();
			var ps = ui.core.themes().presets();
			// The active preset is found by comparing it with current values, then matched by
			// reference at the isActive check.
			var active = ui.core.themes().matchingPreset();
			int over = indexAt(ui, mx, my);
			for (int i = 0; i < ps.size(); i++) {
				var p = ps.get(i);
				float tx = x + 4 + (i % cols()) * (tileW() + 6);
				float ty = y + (i / cols()) * (TILE_H + 6);
				float tw = tileW();
				// Eases toward 1 while the pointer is over this tile and toward 0 otherwise,
				// stepped by the frame delta. hv blends the outline from the border colour to the
				// tile's accent.
				float hv = hover[i].target(i == over ? 1 : 0).update(ui.dt);
				boolean isActive = p == active;
				// Tile colours come from the preset's own values, keyed by setting id, so each
				// tile shows its palette. Only radius and glow come from the active theme.
				int bg = p.values().get(ui.core.settings().background.id());
				int panel = p.values().get(ui.core.settings().panel.id());
				int acc = p.values().get(ui.core.settings().accent.id());
				int acc2 = p.values().get(ui.core.settings().accent2.id());
				int txt = p.values().get(ui.core.settings().text.id());
				int r = t.smallRadius();
				if (isActive && t.glow()) g.glow(tx, ty, tw, TILE_H, r, acc, t.glowStrength() * 0.7f);
				g.roundRect(tx, ty, tw, TILE_H, r, bg);
				g.roundRect(tx + 4, ty + 4, tw - 8, TILE_H - 8, Math.max(0, r - 2), panel);
				g.gradientH(tx + 8, ty + TILE_H - 11, Math.min(40, tw - 16), 3, acc, acc2, 10);
				g.text(g.trim(p.name(), tw - 16), tx + 8, ty + 8, txt);
				g.roundOutline(tx, ty, tw, TILE_H, r,
						isActive ? acc2 : ColorUtil.lerp(t.border(), acc, hv));
				if (isActive)
					g.textScaled(
							"ACTIVE",
							tx + tw - 8 - g.textWidth("ACTIVE", 0.6f),
							ty + TILE_H - 11,
							0.6f,
							acc2,
							false);
			}
		}

		@Override
		public boolean mouseClicked(UI ui, float mx, float my, int button) {
			int i = indexAt(ui, mx, my);
			// Only the primary button applies a preset; misses and other buttons return false so
			// the click is not consumed.
			if (i < 0 || button != 0) return false;
			var p = ui.core.themes().presets().get(i);
			ui.core.themes().applyPreset(p);
			return true;
		}

		@Override
		public String tooltip(float mx, float my) {
			// The tooltip shows anywhere inside the grid bounds, including the gaps between tiles.
			return contains(mx, my) ? "Apply this palette (only the colors change)" : null;
		}
	}

	/** Export the current theme to a file and import existing theme files. */
	private static final class ThemeFiles extends Container {
		private final UI ui;
		private final TextField name;
		private final Button export;
		private final Dropdown files;
		private final Button importBtn;
		private final Button openFolder;
		private final Button refresh;
		/**
		 * selected is an index into fileList, or −1 for none; the dropdown reads and writes it
		 * through the lambdas below.
		 */
		private java.util.List<java.nio.file.Path> fileList = new java.util.ArrayList<>();
		private int selected = -1;

		ThemeFiles(UI ui) {
			this.ui = ui;
			name = add(new TextField(150, 18)).owner(this);
			name.placeholder = "Theme name";
			name.setText("My SPECTRA Theme");
			name.maxLength = 40;
			// Pressing submit in the field runs the same export as the button.
			name.onSubmit = s -> doExport();
			export = add(new Button("Export", Button.Kind.PRIMARY, this::doExport));
			export.enabled = () -> !name.text().isBlank();
			export.tooltip("Saves colors, surfaces and motion to a new file in config/spectra/themes");

			files = add(new Dropdown(this::fileNames, () -> selected, i -> selected = i, 150));
			files.emptyLabel = "Choose a theme file…";
			importBtn = add(new Button("Import", Button.Kind.SECONDARY, this::doImport));
			// The range check matters because a rescan can shrink fileList under a stale index.
			importBtn.enabled = () -> selected >= 0 && selected < fileList.size();
			refresh = add(new Button("Refresh", Button.Kind.GHOST, this::reload));
			refresh.tooltip("Re-scan the themes folder (e.g. after copying a file in)");
			openFolder = add(new Button("Open themes folder", Button.Kind.GHOST, () -> {
				try {
					// Creates the folder first so opening it works before any file exists. A
					// failure here is ignored; a failed open is still reported below.
					java.nio.file.Files.createDirectories(ui.core.themes().themesDir());
				} catch (java.io.IOException ignored) {
				}
				if (!ui.core.platform().openFolder(ui.core.themes().themesDir())) {
					ui.core.notifications()
							.error("Could not open folder", ui.core.themes().themesDir().toString());
				}
			}));
			// Scans once at construction so the dropdown is filled on the first frame.
			reload();
		}

		private void reload() {
			// Remembers the selected path rather than its index and finds it again after the
			// rescan. If the file moved in the order, the selection follows it; if it is gone,
			// indexOf yields −1.
			var keep = selected >= 0 && selected < fileList.size() ? fileList.get(selected) : null;
			fileList = ui.core.themes().listThemeFiles();
			selected = keep == null ? -1 : fileList.indexOf(keep);
		}

		/**
		 * Rebuilt from fileList on every call, so dropdown positions always match fileList
		 * indices.
		 */
		private java.util.List<String> fileNames() {
			java.util.List<String> out = new java.util.ArrayList<>(fileList.size());
			for (java.nio.file.Path p : fileList) out.add(p.getFileName().toString());
			return out;
		}

		private void doExport() {
			// Repeats the button's enabled check because onSubmit reaches here without it. The
			// name is trimmed before export.
			if (name.text().isBlank()) return;
			var r = ui.core.themes().export(name.text().trim());
			if (r.ok()) ui.core.notifications().success("Theme exported", r.message());
			else ui.core.notifications().error("Export failed", r.message());
			// Rescans even after a failed export, so a newly written file appears in the picker at
			// once.
			reload();
		}

		private void doImport() {
			if (selected < 0 || selected >= fileList.size()) return;
			var r = ui.core.themes().importFile(fileList.get(selected));
			if (r.ok()) ui.core.notifications().success("Theme imported", r.message());
			else ui.core.notifications().error("Import failed", r.message());
		}

		@Override
		public float preferredHeight(float width) {
			return 74;
		}

		@Override
		public void render(UI ui, float mx, float my) {
			Gfx g = ui.g;
			Theme t = ui.theme();
			float lx = x + 8, cw = w - 16, labelW = 54;
			// Row 1 — export: name field + button, right-aligned button.
			g.text("Export", lx, y + 6, t.text());
			// The first call at the origin measures the natural width. The second uses that w to
			// right-align the button against the content edge. The other buttons repeat this
			// pattern.
			export.layoutNatural(ui, 0, 0);
			export.layoutNatural(ui, lx + cw - export.w, y + 1);
			// The name field runs from the 54 px label column to 6 px left of the Export button.
			name.layout(lx + labelW, y + 1, export.x - 6 - (lx + labelW));
			// Row 2 — import: picker + refresh + button.
			g.text("Import", lx, y + 30, t.text());
			importBtn.layoutNatural(ui, 0, 0);
			importBtn.layoutNatural(ui, lx + cw - importBtn.w, y + 24);
			refresh.layoutNatural(ui, 0, 0);
			refresh.layoutNatural(ui, importBtn.x - 4 - refresh.w, y + 24);
			// The dropdown fills from the label column to 6 px left of Refresh, which sits 4 px
			// left of Import.
			files.w = refresh.x - 6 - (lx + labelW);
			files.h = 18;
			files.layout(lx + labelW, y + 24, files.w);
			openFolder.layoutNatural(ui, lx + labelW - 4, y + 50);
			// Hint line after the folder button.
			String hint = fileList.isEmpty()
					? "No theme files yet. Export one, or drop .json files into the folder."
					: fileList.size()
							+ (fileList.size() == 1 ? " file" : " files")
							+ " in config/spectra/themes";
			float hx = openFolder.x + openFolder.w + 8;
			// The available width is divided by 0.75 because the hint is drawn at 0.75 scale; for
			// example 150 px of room allows 200 unscaled units.
			g.textScaled(g.trim(hint, (lx + cw - hx) / 0.75f), hx, y + 56, 0.75f, t.textMuted(), false);
			// Children are drawn after this frame's layout, so they use the positions just
			// computed.
			renderChildren(ui, mx, my);
		}
	}
}
