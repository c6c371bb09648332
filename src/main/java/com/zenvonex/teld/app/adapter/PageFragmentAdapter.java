/*
 * Supplies a ViewPager with the fragments from a given list. getCount is the list size, or 0 for
 * null, and getItem returns the fragment at that position, or null when the list is null or empty.
 */
package com.zenvonex.teld.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class PageFragmentAdapter  extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    public PageFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
    @Override
    public Fragment getItem(int position) {
        if (fragments == null || fragments.size() == 0)
            return null;
        // getCount keeps position inside the list's bounds.
        return fragments.get(position);
    }
    @Override
    public int getCount() {
        if (fragments == null)
            return 0;
        return fragments.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
