/*
 * Hosts a two-page pinyin index whose pager starts locked on page 0, the first-level list, with
 * page 1 holding the level-two grid. showSelectedYinJie fills page 1 with a syllable's categories,
 * sets its tab title and the header, unlocks paging and switches to it; goBackToFirstTab returns
 * to page 0. The header text uses the theme red while page 1 is shown and the title color on page
 * 0.
 */
package com.cn.zennetro.xinhua_hanying.index.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.index.models.pinyin.YinJie;
import com.cn.zennetro.xinhua_hanying.search.adapters.MyPagerAdapter;
import com.cn.zennetro.xinhua_hanying.views.NoScrollViewPager;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class IndexPinyinFragment extends Fragment implements OnTabSelectListener {

    private Context context;
    private TextView typeText;
    private SlidingTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private MyPagerAdapter pagerAdapter;
    /**
     * Tab titles passed to the pager adapter: index 0 is set from indexMode and index 1 to the
     * picked syllable.
     */
    private String[] titles = new String[]{"", ""};

    /**
     * The second page, kept so showSelectedYinJie can hand it data; it is created with no
     * syllable, so it builds no grid until then.
     */
    private IndexPinYinLevel2Fragment level2Fragment;

    /**
     * Kept in the arguments, so each instance keeps the mode given to its newInstance call, also
     * when it is recreated.
     */
    private int indexMode;
    private static final String KEY_INDEX_MODE = "indexMode";

    private TextView headerText;

    public static IndexPinyinFragment newInstance(int mode) {
        IndexPinyinFragment fragment = new IndexPinyinFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_INDEX_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            indexMode = getArguments().getInt(KEY_INDEX_MODE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // context is only set here, so the page listener and showSelectedYinJie need the view to
        // be created first.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_index_container, null);
        initViews(view);
        setListeners();
        return view;
    }

    private void initViews(View view) {

        // A rebuilt view keeps the two pages it made first; the child manager still holds them.
        if (fragments.isEmpty()) {
            fragments.add(IndexPinyinLevel1Fragment.newInstance(0));
            level2Fragment = IndexPinYinLevel2Fragment.newInstance(0, null);
            fragments.add(level2Fragment);
        }
        headerText = view.findViewById(R.id.tv_tL_hx);
        typeText = view.findViewById(R.id.tv_index_type);
        tabLayout = view.findViewById(R.id.tl_second);
        viewPager = view.findViewById(R.id.vp);
        // Paging stays locked until showSelectedYinJie turns it on.
        viewPager.setScroll(false);
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // Mode 0 labels the first tab by_pinyin; any other value uses by_bushou.
        if (indexMode == 0) {
            titles[0] = getString(R.string.by_pinyin);
        } else {
            titles[0] = getString(R.string.by_bushou);
        }
        typeText.setText(titles[0]);
        // The indicator stays hidden until a syllable is shown.
        tabLayout.setIndicatorColor(Color.TRANSPARENT);
    }

    private void setListeners() {
        tabLayout.setOnTabSelectListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 1) {
                    headerText.setTextColor(context.getResources().getColor(R.color.theme_red_color));
                } else {
                    headerText.setTextColor(context.getResources().getColor(R.color.title_color));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public boolean goBackToFirstTab() {
        // Returns true only when it moved back from page 1, and false when already on page 0.
        if (viewPager.getCurrentItem() == 0) {
            return false;
        } else {
            viewPager.setCurrentItem(0);
            return true;
        }
    }

    public void showSelectedYinJie(String yinjie, YinJie cats) {
        //选中的音节，如fāng
        typeText.setVisibility(View.GONE);
        // Lowercased before it is used as the tab title and the header.
        titles[1] = yinjie.toLowerCase();
        headerText.setText(yinjie.toLowerCase());
        viewPager.setScroll(true);
        tabLayout.notifyDataSetChanged();
        // setData needs the second page's view to exist, since it finds its views through
        // rootView.
        level2Fragment.setData(cats);
        pagerAdapter.notifyDataSetChanged();
        tabLayout.setIndicatorColor(context.getResources().getColor(R.color.theme_red_color));
        // Switching to page 1 through the pager fires onPageSelected, which turns the header red.
        tabLayout.setCurrentTab(1);
    }

    @Override
    public void onTabSelect(int i) {

    }

    @Override
    public void onTabReselect(int i) {

    }


}
