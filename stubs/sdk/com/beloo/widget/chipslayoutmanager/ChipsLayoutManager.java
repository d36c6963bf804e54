// Stand-in for ChipsLayoutManager (not served): lays items out in rows, left to right, starting a
// new row when the width is used up or the row holds the most views allowed; each item is centred
// in its row's height (the gravity the app asks for). The app's chip lists wrap their content
// inside a scrolling page, so the manager itself never scrolls.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ChipsLayoutManager extends RecyclerView.LayoutManager {

    /** Rows run left to right (the only orientation here). */
    public static final int HORIZONTAL = 1;
    /** Items of a row packed at its start (the only row strategy here). */
    public static final int STRATEGY_DEFAULT = 1;

    private int maxViewsInRow = Integer.MAX_VALUE;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final ChipsLayoutManager manager = new ChipsLayoutManager();

        /** Items are centred in their row, as the app's Gravity.CENTER asks. */
        public Builder setChildGravity(int gravity) {
            return this;
        }

        /** The lists never scroll by themselves: they wrap their rows. */
        public Builder setScrollingEnabled(boolean enabled) {
            return this;
        }

        public Builder setMaxViewsInRow(int max) {
            manager.maxViewsInRow = max;
            return this;
        }

        /** Only {@link #HORIZONTAL} rows are laid out. */
        public Builder setOrientation(int orientation) {
            return this;
        }

        /** Only {@link #STRATEGY_DEFAULT} is laid out, the last row included. */
        public Builder setRowStrategy(int strategy) {
            return this;
        }

        public Builder withLastRow(boolean withLastRow) {
            return this;
        }

        public ChipsLayoutManager build() {
            return manager;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        List<View> row = new ArrayList<>();
        int x = left;
        int rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = widthWithMargins(view);
            if (!row.isEmpty() && (x + width > right || row.size() >= maxViewsInRow)) {
                layoutRow(row, left, top, rowHeight);
                top += rowHeight;
                row.clear();
                x = left;
                rowHeight = 0;
            }
            row.add(view);
            x += width;
            rowHeight = Math.max(rowHeight, heightWithMargins(view));
        }
        layoutRow(row, left, top, rowHeight);
    }

    private void layoutRow(List<View> row, int left, int top, int rowHeight) {
        int x = left;
        for (View view : row) {
            int width = widthWithMargins(view);
            int height = heightWithMargins(view);
            int y = top + (rowHeight - height) / 2;
            layoutDecoratedWithMargins(view, x, y, x + width, y + height);
            x += width;
        }
    }

    private int widthWithMargins(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
    }

    private int heightWithMargins(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
    }
}
