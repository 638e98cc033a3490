/*
 * Supplies a ViewPager with a fixed list of fragments and a matching array of tab titles, both
 * indexed by page position.
 */
package com.cn.zennetro.xinhua_hanying.search.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private String[] titles;

    public MyPagerAdapter( FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        // With this behavior only the page on screen is resumed; the other created pages stay
        // started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least as many entries as fragments, or a page index beyond its end
        // throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
