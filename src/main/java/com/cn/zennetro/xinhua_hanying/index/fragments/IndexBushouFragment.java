/*
 * Hosts two pager pages: a first-level index list and the IndexBuShouLevel2Fragment word grid. The
 * pager starts on page 0 with swiping off. showBuShouResults gives the chosen radical to the grid,
 * names the second tab, turns swiping on and jumps there, while handleBackPress returns to page 0.
 * indexMode only decides whether the first tab reads as pinyin lookup or radical lookup.
 */
package com.cn.zennetro.xinhua_hanying.index.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.index.models.bushou.BuShou;
import com.cn.zennetro.xinhua_hanying.search.adapters.MyPagerAdapter;
import com.cn.zennetro.xinhua_hanying.views.NoScrollViewPager;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * @基本功能:索引界面部首查字，拼音查字共用容器
 * 第一页为一级索引，第二页为选中后的二级字表
 */



public class IndexBushouFragment extends Fragment implements OnTabSelectListener {
    private Context context;//fragment belongs to which activity
    private static final String ARG_INDEX_MODE = "indexMode";
    /**
     * 0 picks the pinyin title; any other value picks the radical title.
     */
    private int indexMode = 0;

/*UI*/
    private NoScrollViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private TextView titleTextView;//update when results are shown
    private TextView typeTextView;
    /*Data*/
    private IndexBuShouLevel2Fragment level2Fragment;
    /**
     * Pages in order: index 0 is the first-level list and index 1 the word grid; handleBackPress
     * and onPageSelected depend on this order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Both titles start empty; the first is set in initViews from indexMode and the second by
     * showBuShouResults.
     */
    private String[] tabTitles = {"", ""};
    private MyPagerAdapter pagerAdapter;
    private BuShou bushou;

    public IndexBushouFragment() {
    }

    public static IndexBushouFragment newInstance(int indexMode) {
        IndexBushouFragment fragment = new IndexBushouFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX_MODE, indexMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            indexMode = getArguments().getInt(ARG_INDEX_MODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached for the colour lookups in the page listener and showBuShouResults, so those need
        // onCreateView to have run.
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_index_container, null);
        initViews(rootView);
        setListeners();
        return rootView;
    }


    private void initViews(View rootView) {
        // A rebuilt view keeps the two pages it made first; the child manager still holds them.
        if (fragments.isEmpty()) {
            fragments.add(IndexBuShouLevel1Fragment.newInstance(2));

            // The grid gets its words later, through updateBuShou in showBuShouResults.
            level2Fragment = IndexBuShouLevel2Fragment.newInstance(1,bushou);
            fragments.add(level2Fragment);
        }
        titleTextView = rootView.findViewById(R.id.tv_tL_hx);
        typeTextView = rootView.findViewById(R.id.tv_index_type);
        tabLayout = rootView.findViewById(R.id.tl_second);
        viewPager = rootView.findViewById(R.id.vp);
        // Swiping stays off until showBuShouResults, so page 1 is reached only after a radical is
        // chosen.
        viewPager.setScroll(false);
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

        if(indexMode==0)
            tabTitles[0] = getString(R.string.by_pinyin);
        else
            tabTitles[0] = getString(R.string.by_bushou);
        typeTextView.setText(tabTitles[0]);
        tabLayout.setIndicatorColor(context.getResources().getColor(R.color.theme_red_color));
    }

    private void setListeners() {
        tabLayout.setOnTabSelectListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 turns the title red; page 0 returns it to the normal title colour.
                if(position==1){//浏览状态
                    titleTextView.setTextColor(context.getResources().getColor(R.color.theme_red_color));
                }else {
                    titleTextView.setTextColor(context.getResources().getColor(R.color.title_color));
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }


    public boolean handleBackPress() {
        // Returns true when it used the back press to go to page 0, and false on page 0 so the
        // caller can handle it.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
            return true;
        }
        return false;
    }

    /** 设置被选中的标签项*/
    public void showBuShouResults(String text, BuShou bushou) {
        typeTextView.setVisibility(View.GONE);
        tabTitles[1] = text;
        titleTextView.setText(text);
        viewPager.setScroll(true);
        tabLayout.notifyDataSetChanged();
        // updateBuShou works on the grid's views, so the pager must already have created page 1
        // when this is called.
        level2Fragment.updateBuShou(bushou);


        pagerAdapter.notifyDataSetChanged();
        tabLayout.setIndicatorColor(context.getResources().getColor(R.color.theme_red_color));
        // The tab switch comes last, after the grid is filled and the adapter notified.
        tabLayout.setCurrentTab(1);
    }

    @Override
    public void onTabSelect(int position) {
    }

    @Override
    public void onTabReselect(int position) {
    }

}
