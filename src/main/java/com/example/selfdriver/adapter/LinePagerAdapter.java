/*
 * Supplies a pager with a fixed list of LineFragment pages, returning each page by index and
 * counting pages from the same list.
 */
package com.example.selfdriver.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.selfdriver.ui.main.LineFragment;

import java.util.ArrayList;
import java.util.List;

public class LinePagerAdapter extends FragmentPagerAdapter {

    private List<LineFragment> fragments;

    public LinePagerAdapter(FragmentManager fm, List<LineFragment> fragments) {
        super(fm);
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.fragments = fragments == null ? new ArrayList<>() : fragments;
    }

    @Override
    public LineFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
