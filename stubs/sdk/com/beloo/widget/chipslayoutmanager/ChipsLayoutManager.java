// Stand-in for ChipsLayoutManager (not served): lays items out in rows, left to right, starting a
// new row when the width is used up or the row holds the most views allowed; scrolls vertically.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.Gravity;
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

    private int childGravity = Gravity.CENTER;
    private boolean scrollingEnabled = true;
    private int maxViewsInRow = Integer.MAX_VALUE;
    private int contentHeight;
    private int scrollOffset;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final ChipsLayoutManager manager = new ChipsLayoutManager();

        /** Where an item sits within a taller row (its vertical part counts). */
        public Builder setChildGravity(int gravity) {
            manager.childGravity = gravity;
            return this;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            manager.scrollingEnabled = enabled;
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
        contentHeight = top + rowHeight - getPaddingTop();
        int offset = scrollOffset;
        scrollOffset = 0;
        scrollBy(offset);
    }

    private void layoutRow(List<View> row, int left, int top, int rowHeight) {
        int x = left;
        int vertical = childGravity & Gravity.VERTICAL_GRAVITY_MASK;
        for (View view : row) {
            int width = widthWithMargins(view);
            int height = heightWithMargins(view);
            int space = rowHeight - height;
            int y = top + (vertical == Gravity.BOTTOM ? space : vertical == Gravity.CENTER_VERTICAL ? space / 2 : 0);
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

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy);
    }

    /** Moves the rows by up to dy, kept within the content; returns the distance moved. */
    private int scrollBy(int dy) {
        int visible = getHeight() - getPaddingTop() - getPaddingBottom();
        int maxOffset = Math.max(0, contentHeight - visible);
        int target = Math.max(0, Math.min(maxOffset, scrollOffset + dy));
        int moved = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-moved);
        return moved;
    }
}
