package eim.tech.social.sdk.lib.ui.popupmenu;

/** An entry of a PopupMenuView. */
public class OptionMenu {
    private final String title;

    public OptionMenu(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
