package eim.tech.social.sdk.lib.ui.widget.face;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

/**
 * One page of the emoji panel: the items in a grid of the given columns, a cell being a column wide and a
 * row (of the given rows) high; headers take a whole line. A click reports the item with the page's type;
 * a long press on an emoji shows it enlarged.
 */
public class IconFaceGridView extends RecyclerView {

    public interface OnIconFaceItemClickedListener {
        void onIconFaceItemClicked(IconFaceItem iconFaceItem, int type);
    }

    public interface OnNextListener {
        void onNext();
    }

    public IconFaceGridView(Context context, IconFaceItem[] items, OnIconFaceItemClickedListener listener,
                            OnNextListener nextListener, int type, int rows, int columns) {
        super(context);
        GridLayoutManager manager = new GridLayoutManager(context, columns);
        IconFaceAdapter adapter = new IconFaceAdapter(type, Arrays.asList(items), new IconFaceAdapter.SizeCallback() {
            @Override
            public int getWidth() {
                return Math.max(1, IconFaceGridView.this.getWidth() / columns);
            }

            @Override
            public int getHeight() {
                return Math.max(1, IconFaceGridView.this.getHeight() / rows);
            }
        });
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return items[position].isHeader ? columns : 1;
            }
        });
        setLayoutManager(manager);
        adapter.setOnItemClickListener((a, view, position) -> {
            if (listener != null) listener.onIconFaceItemClicked(items[position], type);
        });
        adapter.setOnItemLongClickListener((a, view, position) -> {
            IconFaceItem item = items[position];
            if (item.isHeader || item.resId <= 0) return false;
            new FloatWindow(context, this).show(view.getHeight() * 2f, "res://" + item.resId, view);
            return true;
        });
        setAdapter(adapter);
    }
}
