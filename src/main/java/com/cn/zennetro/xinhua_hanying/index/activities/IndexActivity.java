/*
 * Hosts the three index fragments in a NoScrollViewPager whose swiping is turned off, so only the
 * tab strip changes pages. A word's detail is added as a DetailFragment in fl_index_detail on the
 * back stack, above the pager. onBackPressed unwinds in a fixed order: the detail first, then the
 * current fragment's own back handling, then the activity.
 */
package com.cn.zennetro.xinhua_hanying.index.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cn.zennetro.xinhua_hanying.BaseActivity;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.index.fragments.IndexBihuaFragment;
import com.cn.zennetro.xinhua_hanying.index.fragments.IndexBushouFragment;
import com.cn.zennetro.xinhua_hanying.index.fragments.IndexPinyinFragment;
import com.cn.zennetro.xinhua_hanying.search.adapters.MyPagerAdapter;
import com.cn.zennetro.xinhua_hanying.search.fragments.DetailFragment;
import com.cn.zennetro.xinhua_hanying.views.NoScrollViewPager;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

/**
 * 索引页：按拼音、部首、笔画查字三页，indexPosition（0、1、2）决定打开哪一页；点中的字在本页之上打开详情
 */
public class IndexActivity extends BaseActivity {

    private NoScrollViewPager viewPager;
    /**
     * Order matters: positions 0, 1 and 2 must match the titles array and the indexPosition extra,
     * and onBackPressed looks up the current fragment by the pager's index.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        fragments.add(IndexPinyinFragment.newInstance(0));
        fragments.add(IndexBushouFragment.newInstance(1));
        fragments.add(IndexBihuaFragment.newInstance(2));
        String[] titles = {getString(R.string.index_pinyin), getString(R.string.index_bushou), getString(R.string.index_bihua)};

        viewPager = findViewById(R.id.vp_index);
        viewPager.setScroll(false);
        // Keeps all three fragments alive, so each fragment keeps its inner state when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments, titles));
        SlidingTabLayout tabLayout = findViewById(R.id.tl_index);
        tabLayout.setViewPager(viewPager);
        // Defaults to the pinyin page; any other value is passed to the tab layout without a range
        // check.
        tabLayout.setCurrentTab(getIntent().getIntExtra("indexPosition", 0));

        findViewById(R.id.iv_index_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the back arrow unwinds the same steps as the
                // system back key.
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 笔画索引的分组行从当前页面取文字
        MyApplication.getInstance().setCurrentActivity(this);
    }

    /**
     * 打开字的详情页（与 SearchActivity.showDetailForWord 相同）
     */
    public void showWordDetail(String wordId) {
        // commitAllowingStateLoss lets this run even after the state was saved, and the added
        // detail is then lost if the activity is restored.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_index_detail, DetailFragment.newInstance(wordId, ""))
                .addToBackStack(DetailFragment.class.getName())
                .commitAllowingStateLoss();
    }

    /**
     * showWord and onWordSelected are aliases, and both end in showWordDetail.
     */
    public void showWord(String wordId) {
        showWordDetail(wordId);
    }

    public void onWordSelected(String wordId) {
        showWordDetail(wordId);
    }

    /**
     * 先关详情页，再让拼音、部首页回到第一级，最后才退出
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // Pops one detail at a time, so after several words were opened each back press closes
            // only the top one.
            fragmentManager.popBackStackImmediate();
            return;
        }
        Fragment current = fragments.get(viewPager.getCurrentItem());
        // Each fragment method returns true when it handled the back press, and the activity then
        // stays open.
        if (current instanceof IndexPinyinFragment && ((IndexPinyinFragment) current).goBackToFirstTab()) {
            return;
        }
        if (current instanceof IndexBushouFragment && ((IndexBushouFragment) current).handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
