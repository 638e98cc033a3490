/*
 * Builds a two-tab pager of search result pages for one keyword from the arguments: a "yingwen"
 * page and a "pinyin" page. newInstance stores the keyword and onCreate reads it back.
 * onCreateView fills the tab labels from string resources, then builds the pages and adapter,
 * links the tab strip to the pager and registers the tab listener. Labels and pages must stay in
 * the same order.
 */
package com.cn.zennetro.xinhua_hanying.search.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.search.adapters.MyPagerAdapter;
import com.cn.zennetro.xinhua_hanying.views.NoScrollViewPager;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 拼音
 */
public class SearchPinYinFragment extends Fragment implements OnTabSelectListener {
    private SlidingTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Two blank labels that onCreateView fills. Index 0 labels the "yingwen" page and index 1 the
     * "pinyin" page.
     */
    private String[] titles = {"", ""};
    private String keyword;
    /**
     * newInstance stores the keyword under this key, and onCreate reads it back with the same key.
     */
    private static final String argKey = "pinyin";

    private MyPagerAdapter pagerAdapter;

    private void setupViewPager(View view) {
        // The fragment outlives its view, so a rebuilt view starts from an empty list.
        fragments.clear();
        // The pages are added in the same order as titles, and both get the same keyword.
        fragments.add(SearchResultFragment.newInstance("yingwen", keyword));
        fragments.add(SearchResultFragment.newInstance("pinyin", keyword));

        tabLayout = view.findViewById(R.id.tl_search_pinyin);
        viewPager = view.findViewById(R.id.vp_search_pinyin);
        viewPager.setScroll(true);
        // With two pages, a limit of three keeps both pages alive once created.
        viewPager.setOffscreenPageLimit(3);

        // The pages are child fragments, held by this fragment's own fragment manager.
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager(), fragments, titles);

        viewPager.setAdapter(pagerAdapter);

        tabLayout.setViewPager(viewPager);

    }

    public SearchPinYinFragment() {

    }

    public static SearchPinYinFragment newInstance(String title) {
        SearchPinYinFragment fragment = new SearchPinYinFragment();
        Bundle args = new Bundle();
        args.putString(argKey, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString(argKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_pinyin, container, false);
        // The labels must be set before setupViewPager passes the array to the adapter.
        // getActivity is attached while onCreateView runs.
        titles[0] = getActivity().getResources().getString(R.string.english);
        titles[1] = getActivity().getString(R.string.pin_yin);
        setupViewPager(view);
        // bindTabListener reads tabLayout, which setupViewPager assigns, so it must be called
        // after it.
        bindTabListener();
        return view;

    }

    private void bindTabListener() {
        tabLayout.setOnTabSelectListener(this);
    }

    /**
     * Selecting or reselecting a tab adds no behaviour here.
     */
    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }
}
