/*
 * Builds the settings page for the player icon feature, adding a colour legend card and an admin
 * card above the module's own settings. The admin card has two states, chosen from the badge
 * service when the page is built. While the admin key is empty or the service reports it is not
 * configured, it shows a ConnectBar. Otherwise it shows an AddBar, one RoleRow per loaded entry
 * and a button that clears the key. Every action that changes roles finishes in an asynchronous
 * callback that reloads roles and then calls window.rebuild(), so the page is always rebuilt from
 * the service's state rather than edited in place.
 */
package com.calvoria.gui.screens;

import com.calvoria.config.SettingCategory;
import com.calvoria.gui.UI;
import com.calvoria.gui.components.Button;
import com.calvoria.gui.components.Card;
import com.calvoria.gui.components.Container;
import com.calvoria.gui.components.Element;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;
import com.calvoria.gui.render.SpectraImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The SPECTRA icon shown next to players who use SPECTRA. This page explains what the colours mean
 * and gives the owner their admin controls.
 */
public final class IconsPage extends ModulePage {

  @Override
  public String title() {
    return "SPECTRA Icons";
  }

  @Override
  public String description() {
    return "The SPECTRA logo next to players who use SPECTRA, like Lunar's.";
  }

  @Override
  protected SettingCategory category(UI ui) {
    // The settings listed below the cards come from the icons module's own category.
    return ui.core.icons().category;
  }

  /** The colour legend and the admin panel. Shown above the settings. */
  @Override
  protected List<Element> topCards(UI ui, SpectraWindow window) {
    List<Element> out = new ArrayList<>();

    // The legend card's subtitle is the badge service's status text, read once each time the page
    // is built.
    Card colors = new Card("Icon colors", ui.core.badges().status());
    colors.add(new Legend());
    out.add(colors);

    var b = ui.core.badges();
    var admin =
        new Card(
            "Admin",
            "For the SPECTRA owner: connect with your admin key, then give players Staff or Owner.");
    // Either missing value is enough to show the connect form; both must be present before the
    // role controls appear.
    if (b.adminKey().isEmpty() || !b.configured()) {
      // Until a key and service address are set, the owner enters them here.
      admin.add(new ConnectBar(ui, window));
    } else {
      admin.headerButton(
          new Button(
                  "Forget key",
                  Button.Kind.GHOST,
                  () -> {
                    // Clearing the key and then rebuilding sends the page back into the ConnectBar
                    // branch above.
                    b.setAdminKey("");
                    window.rebuild();
                  })
              .tooltip("Removes the admin key from this computer."));
      admin.add(new AddBar(ui, window));
      // An empty list can mean that no roles exist or that the first load has not finished yet, so
      // the note covers both cases.
      if (b.adminEntries().isEmpty()) {
        admin.add(
            new PresetsPage.Note(
                "No owner or staff yet, or the list hasn't loaded. Add someone above."));
      }
      // Rows are built from the entries the service holds right now; the reload started below can
      // change that list afterwards.
      for (var e : b.adminEntries()) {
        admin.add(new RoleRow(ui, window, e));
      }
      // Reload the roles; rebuild only while this page is still open and the row count changed.
      b.loadRoles(
          err -> {
            // On error the page stays as it was built; only a successful load can lead to a
            // rebuild.
            if (err != null) {
              ui.core.notifications().error("Admin", err);
            } else if (window.openedModule() != null
                && "icons".equals(window.openedModule().id())
                && listChanged(admin, b)) {
              // A rebuild calls topCards again, which starts another load, so the row-count check
              // is what ends the cycle. For example, 2 rows drawn and 3 entries loaded rebuilds
              // once, and the next pass finds 3 and 3 and stops.
              window.rebuild();
            }
          });
    }
    out.add(admin);
    return out;
  }

  /** Whether the admin list shown is out of date with what was just loaded. */
  private static boolean listChanged(Card admin, com.calvoria.core.badges.BadgeService b) {
    // Counts only RoleRow children, skipping the add bar and the empty-list note, so a card that
    // shows the note and no rows counts 0.
    int rows = 0;
    for (Element e : admin.body().children()) {
      if (e instanceof RoleRow) rows++;
    }
    // Only the count is compared, so a list of the same size with different names or roles counts
    // as unchanged.
    return rows != b.adminEntries().size();
  }

  /** What each colour means, drawn as a row of badges. */
  static final class Legend extends Element {
    @Override
    public float preferredHeight(float width) {
      return 26f;
    }

    @Override
    public void render(UI ui, float mx, float my) {
      Gfx g = ui.g;
      // Badges run left to right from 10 px in, one per Role constant in declaration order.
      float cx = x + 10f;
      for (com.calvoria.core.badges.BadgeService.Role r :
          com.calvoria.core.badges.BadgeService.Role.values()) {
        g.image(SpectraImage.BADGE, cx, y + 5f, 14f, 14f, r.color);
        // The switch expression has no default, so a new Role constant will not compile until it
        // is given a label here.
        String label =
            switch (r) {
              case OWNER -> "Owner";
              case STAFF -> "Staff";
              case MEMBER -> "Everyone using SPECTRA";
            };
        g.text(label, cx + 19f, y + 8f, ui.theme().text());
        // Each step moves past the 19 px badge slot, the label's width and a 26 px gap; for
        // example, a 30 px label advances cx by 75.
        cx += 19f + g.textWidth(label) + 26f;
      }
    }
  }

  /** Entering the icon service address and the owner's admin key. Used until both are set. */
  static final class ConnectBar extends Container {
    private final com.calvoria.gui.components.TextField address;
    private final com.calvoria.gui.components.TextField key;
    private final Button connect;

    ConnectBar(UI ui, SpectraWindow window) {
      var b = ui.core.badges();
      this.address = add(new com.calvoria.gui.components.TextField(200f, 18f));
      address.placeholder = "Icon service address, e.g. spectra-icons.you.workers.dev";
      address.maxLength = 200;
      // The address field is prefilled with the service's stored URL.
      address.setText(b.url());
      // The key field is masked.
      this.key = add(new com.calvoria.gui.components.TextField(200f, 18f));
      key.placeholder = "Admin key";
      key.maxLength = 200;
      key.mask = true;
      Runnable go =
          () -> {
            // Both fields are required; blank covers empty and whitespace-only text, and nothing
            // is saved in that case.
            if (address.text().isBlank() || key.text().isBlank()) {
              ui.core.notifications().error("Admin", "Fill in the address and your admin key.");
              return;
            }
            // Both values are saved before the role load that tests them. On failure only the key
            // is cleared again, so the entered address is kept.
            b.setUrl(address.text());
            b.setAdminKey(key.text());
            b.loadRoles(
                err -> {
                  if (err != null) {
                    b.setAdminKey("");
                    ui.core.notifications().error("Couldn't connect", err);
                  } else {
                    ui.core
                        .notifications()
                        .success("Connected", "You can give out Staff and Owner now.");
                  }
                  // The page is rebuilt on both outcomes: success moves it to the role controls,
                  // and failure shows the ConnectBar again with the key cleared.
                  window.rebuild();
                });
          };
      // Submitting from the key field does the same as pressing Connect.
      key.onSubmit = s -> go.run();
      this.connect =
          add(new Button("Connect", Button.Kind.PRIMARY, go));
    }

    @Override
    public float preferredHeight(float width) {
      return 50f;
    }

    @Override
    public void render(UI ui, float mx, float my) {
      // The button is right-aligned on the key row; the key field takes whatever is left.
      float bx =
          PresetsPage.buttonsRight(
              ui, x + w - 8f, y + 26f, connect);
      // The address row spans the full width minus 8 px on each side.
      address.layout(x + 8f, y + 2f, w - 16f);
      // The key field is capped at 260 px; otherwise it ends 8 px short of the button's left edge
      // bx.
      key.layout(x + 8f, y + 26f, Math.min(260f, bx - x - 16f));
      renderChildren(ui, mx, my);
    }
  }

  /** A field and the two buttons that add someone, as Owner or Staff. */
  static final class AddBar extends Container {
    private final com.calvoria.gui.components.TextField name;
    private final Button staff;
    private final Button owner;

    AddBar(UI ui, SpectraWindow window) {
      this.name = add(new com.calvoria.gui.components.TextField(200f, 18f));
      name.placeholder = "Minecraft name";
      name.maxLength = 16;
      // Accepts ASCII letters, ASCII digits and underscore. The cp < 128 test rejects non-ASCII
      // letters that isLetterOrDigit would accept, because && binds tighter than ||.
      name.filter = cp -> Character.isLetterOrDigit(cp) && cp < 128 || cp == '_';
      this.staff =
          add(
              new Button(
                  "Make staff",
                  Button.Kind.PRIMARY,
                  () -> give(ui, window, name, com.calvoria.core.badges.BadgeService.Role.STAFF)));
      this.owner =
          add(
              new Button(
                  "Make owner",
                  Button.Kind.SECONDARY,
                  () -> give(ui, window, name, com.calvoria.core.badges.BadgeService.Role.OWNER)));
      // Pressing Enter in the name field gives Staff, never Owner.
      name.onSubmit =
          s -> give(ui, window, name, com.calvoria.core.badges.BadgeService.Role.STAFF);
    }

    @Override
    public float preferredHeight(float width) {
      return 26f;
    }

    @Override
    public void render(UI ui, float mx, float my) {
      float bx =
          PresetsPage.buttonsRight(
              ui, x + w - 8f, y + 2f, staff, owner);
      // The name field ends 8 px before the buttons and is capped at 220 px.
      name.layout(x + 8f, y + 2f, Math.min(220f, bx - x - 16f));
      renderChildren(ui, mx, my);
    }
  }

  /**
   * Shared by both AddBar buttons and the name field. It trims and checks the name, looks up the
   * UUID through the platform and sends the role change; on success it clears the field, reloads
   * and rebuilds.
   */
  static void give(
      UI ui,
      SpectraWindow window,
      com.calvoria.gui.components.TextField name,
      com.calvoria.core.badges.BadgeService.Role role) {
    String n = name.text().trim();
    // A name of only spaces trims to empty and is rejected before any request is sent.
    if (n.isEmpty()) {
      ui.core.notifications().error("Name needed", "Type the player's Minecraft name first.");
      return;
    }
    ui.core.badges().setRole(n, ui.core.platform().uuidOf(n), role, err -> {
      if (err != null) {
        ui.core.notifications().error("Couldn't save", err);
        // On failure the typed name stays in the field, so it can be corrected and tried again.
        return;
      }
      ui.core.notifications().success(role.label + " added", n + " now has the " + role.label.toLowerCase() + " icon.");
      name.setText("");
      // The reload's error argument is ignored here; the page is rebuilt either way so the new row
      // appears.
      ui.core.badges().loadRoles(e -> window.rebuild());
    });
  }

  /** One existing role: who it is, with "make owner/staff" and "remove". */
  static final class RoleRow extends Container {
    private final com.calvoria.core.badges.BadgeService.Entry entry;
    private final Button swap;
    private final Button remove;

    RoleRow(UI ui, SpectraWindow window, com.calvoria.core.badges.BadgeService.Entry e) {
      this.entry = e;
      // The swap button offers the other admin role: an Owner row offers Staff, and any other role
      // offers Owner.
      var other =
          e.role() == com.calvoria.core.badges.BadgeService.Role.OWNER
              ? com.calvoria.core.badges.BadgeService.Role.STAFF
              : com.calvoria.core.badges.BadgeService.Role.OWNER;
      this.swap =
          add(
              new Button(
                  "Make " + other.label.toLowerCase(),
                  Button.Kind.SECONDARY,
                  () ->
                      ui.core
                          .badges()
                          .setRole(
                              e.name(),
                              e.uuid(),
                              other,
                              err -> {
                                if (err != null) ui.core.notifications().error("Couldn't save", err);
                                // The list is reloaded whether or not the save succeeded, so the
                                // rebuilt row comes from freshly loaded entries.
                                ui.core.badges().loadRoles(reloadErr -> window.rebuild());
                              })));
      // A null role is what this page sends to remove someone, and the button asks for
      // confirmation before it runs.
      this.remove =
          add(
              new Button(
                      "Remove",
                      Button.Kind.GHOST,
                      () ->
                          ui.core
                              .badges()
                              .setRole(
                                  e.name(),
                                  e.uuid(),
                                  null,
                                  err -> {
                                    if (err != null) {
                                      ui.core.notifications().error("Couldn't remove", err);
                                    } else {
                                      ui.core
                                          .notifications()
                                          .info("Removed", e.name() + " is back to a normal member icon.");
                                    }
                                    ui.core.badges().loadRoles(reloadErr -> window.rebuild());
                                  }))
                  .confirm("Confirm remove"));
    }

    @Override
    public float preferredHeight(float width) {
      return 26f;
    }

    @Override
    public void render(UI ui, float mx, float my) {
      Gfx g = ui.g;
      float bx =
          PresetsPage.buttonsRight(ui, x + w - 8f, y + 3f, swap, remove);
      g.image(SpectraImage.BADGE, x + 10f, y + 6f, 13f, 13f, entry.role().color);
      // The name is trimmed to the space left of the buttons minus 100 px, which leaves room for
      // the role label drawn after it.
      g.text(g.trim(entry.name(), bx - x - 100f), x + 29f, y + 8f, ui.theme().text());
      // The label starts 4 px after the trimmed name (29 + 4 = 33), so the same trim is repeated
      // to measure the name's width.
      g.textScaled(
          entry.role().label,
          x + 33f + g.textWidth(g.trim(entry.name(), bx - x - 100f)),
          y + 9f,
          0.8f,
          ColorUtil.withAlpha(entry.role().color, 230),
          false);
      renderChildren(ui, mx, my);
    }
  }
}
