/*
 * Builds a three-tab pager of search result pages for one word taken from this fragment's
 * arguments. newInstance stores the word and onCreate reads it back. onCreateView fills the tab
 * labels from string resources, then builds the pages and adapter, links the tab strip to the
 * pager and registers the tab listener. The label order and the page order must match.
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
 * 汉字
 */
public class SearchHanZiFragment extends Fragment implements OnTabSelectListener {
    private String word;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Three blank labels that onCreateView fills from string resources. Index 0, 1 and 2 label the
     * pages built in setupViewPager, in that order.
     */
    private String titles[] = {"", "", ""};
    private static final String argKey = "ChineseWord";
    private SlidingTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    private View rootView;

    public SearchHanZiFragment() {

    }

    private void setupViewPager(View view) {
        // The fragment outlives its view, so a rebuilt view starts from an empty list.
        fragments.clear();
        // Pages are added in label order: "tuijian" goes under R.string.recommend, "tongyin" under
        // same_reading and "tongbushou" under same_bushou.
        fragments.add(SearchResultFragment.newInstance("tuijian", word));
        fragments.add(SearchResultFragment.newInstance("tongyin", word));
        fragments.add(SearchResultFragment.newInstance("tongbushou", word));

        tabLayout = view.findViewById(R.id.tl_search_hanzi);
        viewPager = view.findViewById(R.id.vp_search_hanzi);
        // With three pages and a limit of three, every page stays alive once it has been created.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setScroll(true);

        pagerAdapter = new MyPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setViewPager(viewPager);

    }

    public static SearchHanZiFragment newInstance(String word) {
        SearchHanZiFragment fragment = new SearchHanZiFragment();
        Bundle args = new Bundle();
        args.putString(argKey, word);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            word = getArguments().getString(argKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_hanzi, container, false);

        // The labels must be set before setupViewPager passes the array to the adapter.
        // getActivity is attached while onCreateView runs.
        titles[0] = getActivity().getString(R.string.recommend);
        titles[1] = getActivity().getString(R.string.same_reading);
        titles[2] = getActivity().getString(R.string.same_bushou);

        setupViewPager(rootView);
        // tabLayout is assigned in setupViewPager, so bindTabListener has to come after it.
        bindTabListener();
        return rootView;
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
