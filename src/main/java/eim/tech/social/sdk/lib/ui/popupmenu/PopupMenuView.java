/*
 * Keeps a list of OptionMenu entries and builds a horizontal row of text views from it each time
 * show is called. Each entry's tap passes its index and entry to the listener. The popup is kept
 * so that dismiss can close it.
 */
package eim.tech.social.sdk.lib.ui.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text entries shown above a view; a tap on an entry goes to the listener, which closes the menu
 * when it returns true.
 */
public class PopupMenuView {

    public interface OnMenuClickListener {
        boolean onMenuClick(int position, OptionMenu menu);
    }

    private final Context context;
    private final List<OptionMenu> menuItems = new ArrayList<>();
    private OnMenuClickListener onMenuClickListener;
    private PopupWindow window;

    public PopupMenuView(Context context) {
        this.context = context;
    }

    /**
     * This is the live list, not a copy, so callers add entries through it before calling show.
     */
    public List<OptionMenu> getMenuItems() {
        return menuItems;
    }

    public OnMenuClickListener getOnMenuClickListener() {
        return onMenuClickListener;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.onMenuClickListener = listener;
    }

    /**
     * Nothing is shown without an anchor or without entries.
     */
    public void show(View anchor) {
        if (anchor == null || menuItems.isEmpty()) return;
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(Color.parseColor("#E6333333"));
        for (int i = 0; i < menuItems.size(); i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(menuItems.get(i).getTitle());
            item.setTextColor(Color.WHITE);
            item.setPadding(24, 16, 24, 16);
            item.setOnClickListener(v -> {
                // With no listener set, every tap closes the menu.
                if (onMenuClickListener == null || onMenuClickListener.onMenuClick(position, menuItems.get(position))) {
                    dismiss();
                }
            });
            row.addView(item);
        }
        window = new PopupWindow(row, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // With an anchor 48 px high, the offset of -96 puts the menu's top 48 px above the
        // anchor's top, centred on it horizontally.
        window.showAsDropDown(anchor, 0, -anchor.getHeight() * 2, Gravity.CENTER_HORIZONTAL);
    }

    public void dismiss() {
        // Only the window from the latest show is closed, since each show replaces it.
        if (window != null) window.dismiss();
    }
}
