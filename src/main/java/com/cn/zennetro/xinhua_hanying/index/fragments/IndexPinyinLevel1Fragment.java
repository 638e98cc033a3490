/*
 * Shows the pinyin index as a four-column grid of syllables grouped by pinyin, with a side bar of
 * group letters and a floating header naming the group at the top. onCreateView starts a
 * background thread that reads the serialized index from assets and flattens every group's
 * syllables into yinJies, then posts MSG_DATA_READY so bindViews and setListeners run through the
 * handler. bindViews derives the letters, group sizes, section starts and positionMap that the
 * click, side-bar and scroll listeners share to move between flat syllable positions, grid
 * positions and group indexes.
 */
package com.cn.zennetro.xinhua_hanying.index.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.index.adapters.IndexPinYinAdapter;
import com.cn.zennetro.xinhua_hanying.index.adapters.IndexSectionedAdapter;
import com.cn.zennetro.xinhua_hanying.index.models.pinyin.PinYinSerializableModel;
import com.cn.zennetro.xinhua_hanying.index.models.pinyin.Pinyin;
import com.cn.zennetro.xinhua_hanying.index.models.pinyin.YinJie;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemClickListener;
import com.cn.zennetro.xinhua_hanying.interfaces.OnTouchingLetterChangedListener;
import com.cn.zennetro.xinhua_hanying.utils.SerializableUtils;
import com.cn.zennetro.xinhua_hanying.views.SideBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IndexPinyinLevel1Fragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    private SideBar sideBar;
    private TextView dialogText;
    private TextView floatSectionText;
    private TextView floatSectionSum;
    /**
     * Replaced as a whole by the loader thread with the groups read from the asset, so no other
     * code should keep a reference to this initial list.
     */
    private ArrayList<Pinyin> pinyins = new ArrayList<>();
    /**
     * One display text per group, index for index with pinyins; built in bindViews and shared by
     * the side bar and the floating header.
     */
    private String[] letters;
    /**
     * Every syllable of every group in group order; this same list is handed to the adapter, so a
     * clicked position indexes straight into it.
     */
    private ArrayList<YinJie> yinJies = new ArrayList<>();

    // 有几组拼音，对应的section值
    private List<IndexSectionedAdapter.Section> sections = new ArrayList<>();
    /**
     * Syllable count of each group, index for index with pinyins; the side-bar listener sums it to
     * find where a group starts.
     */
    private List<Integer> groupSizes = new ArrayList<>();
    /**
     * First visible position at which onScrolled last updated the header, so the same key is not
     * applied again on every scroll step.
     */
    private int lastPosition = 0;
    /**
     * Kept in the arguments, so each instance keeps the mode passed to its newInstance, also when
     * it is recreated.
     */
    private int mode = 0; // 索引模式，传给音节列表的适配器
    private static final String KEY_MODE = "mode";
    private Map<Integer, Integer> positionMap = new LinkedHashMap<>(); // positionMap : key - position value - pinyin index

    private GridLayoutManager layoutManager;
    private IndexPinYinAdapter pinYinAdapter;

    private final int MSG_DATA_READY = 0;
    private final int MSG_SCROLL_UPDATE = 1;

    /**
     * Flat syllable index of the highlighted cell, or -1 while nothing has been clicked.
     */
    private int selectedPosition = -1;

    /**
     * The mode goes into the arguments bundle rather than a field, so onCreate can read it back.
     */
    public static IndexPinyinLevel1Fragment newInstance(int mode){
        IndexPinyinLevel1Fragment pinyinFragment = new IndexPinyinLevel1Fragment();
        Bundle args = new Bundle();
        args.putInt(KEY_MODE, mode);
        pinyinFragment.setArguments(args);
        return pinyinFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mode = getArguments().getInt(KEY_MODE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_index, null);
        loadPinyinData();
        return rootView;
    }

    /**
     * Messages run on the looper of the thread that constructed the fragment, which lets the
     * loader thread hand view work back to that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_DATA_READY:
                    // Runs only after the loader has set pinyins and yinJies, since bindViews
                    // builds everything from them.
                    bindViews(rootView);
                    setListeners();
                    break;
                case MSG_SCROLL_UPDATE:
                    updateFloatSection();
                    break;
            }
        }
    };

    private void bindViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv_index_list);
        sideBar = rootView.findViewById(R.id.side_bar);
        dialogText = rootView.findViewById(R.id.tv_dialog);
        floatSectionText = rootView.findViewById(R.id.float_section_text);
        floatSectionSum = rootView.findViewById(R.id.float_section_sum);

        //设置RecyclerView为固定的大小
        recyclerView.setHasFixedSize(true);
        // Four syllables per row; the side-bar listener later casts this manager to
        // LinearLayoutManager, its superclass.
        layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);
        letters = new String[pinyins.size()];
        for (int i = 0; i < pinyins.size(); i++) {
            letters[i] = pinyins.get(i).getTxt();
        }
        sideBar.setIndex(letters);

        pinYinAdapter = new IndexPinYinAdapter(getActivity(), yinJies, mode);
        // position tracks the flat start of the next group minus its index, so sectionPosition
        // comes out as the number of syllables in all earlier groups. With sizes 3, 2, 4 the loop
        // gives section starts 3 and 5 and positionMap keys 3→0, 6→1, 11→2.
        int position = 0;
        groupSizes.clear();
        sections.clear();
        positionMap.clear();
        for (int i = 0; i < pinyins.size(); i++) {
            int sectionPosition = position + i;
            groupSizes.add(pinyins.get(i).getYinJies().size());
            // Group 0 gets no section entry; its title is shown by the floating header set at the
            // end of this method.
            if (sectionPosition != 0) {
                sections.add(new IndexSectionedAdapter.Section(sectionPosition, letters[i], pinyins.get(i).getYinJies().size()));
            }
            // The key is this group's size plus all earlier sizes plus its index, so keys rise by
            // at least one per group and the LinkedHashMap iterates them in ascending order.
            positionMap.put(pinyins.get(i).getYinJies().size() + sectionPosition + i, i);
            position = sectionPosition + (pinyins.get(i).getYinJies().size() - i - 1);
        }
        IndexSectionedAdapter.Section[] dummy = new IndexSectionedAdapter.Section[sections.size()];
        IndexSectionedAdapter sectionedAdapter = new IndexSectionedAdapter(getActivity(),
                R.layout.index_section, R.id.section_text, R.id.section_index_sum, recyclerView, pinYinAdapter);
        sectionedAdapter.setSections(sections.toArray(dummy));
        recyclerView.setAdapter(sectionedAdapter);

        // Needs at least one group; with empty data letters[0] and pinyins.get(0) would throw.
        floatSectionText.setText(letters[0]);
        floatSectionSum.setText(pinyins.get(0).getYinJies().size() + "");
    }

    /**
     * The cell showing the given word position, or null while it is scrolled out of view.
     */
    private View cellAt(int position) {
        // The adapter converts the flat syllable index to its own position, which includes the
        // section rows.
        return layoutManager.findViewByPosition(((IndexSectionedAdapter) recyclerView.getAdapter()).positionToSectionedPosition(position));
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        pinYinAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Clears the old highlight only when the old cell is on screen.
                if (position != -1) {
                    // A previous highlight is reset only when its cell is laid out; an off-screen
                    // cell is left to the adapter, which is given the new selection below.
                    if (selectedPosition > -1) {
                        if(cellAt(selectedPosition)!=null && cellAt(selectedPosition).findViewById(R.id.tv_index_0)!=null)
                            cellAt(selectedPosition).findViewById(R.id.tv_index_0).setBackgroundResource(R.drawable.gray_border_rectangle);
                    }
                    // The clicked cell is marked directly; the syllable then goes to the parent,
                    // which must be an IndexPinyinFragment or the cast throws.
                    v.findViewById(R.id.tv_index_0).setBackgroundResource(R.drawable.red_border_rectangle);
                    //将点击的音节内容和对象传给父fragment显示
                    ((IndexPinyinFragment)getParentFragment()).showSelectedYinJie(yinJies.get(position).getTxt(), yinJies.get(position));
                    selectedPosition = position;
                    pinYinAdapter.setSelectedPosition(position);
                }
            }
        });

        sideBar.setTextView(dialogText);
        //侧导航栏滚动监听
        sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String s, int position) {
                // Adds one row per earlier group to the syllables before it. With sizes 3, 2, 4,
                // touching index 2 gives 2 + 3 + 2 = 7.
                int movePosition = position;
                for (int i = 0; i < position; i++) {
                    movePosition += groupSizes.get(i);
                }
                // The second call pins the target to the top edge, since scrollToPosition alone
                // may stop with it anywhere on screen.
                recyclerView.scrollToPosition(movePosition);
                ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(movePosition, 0);

                // The short delay lets the scroll be laid out before updateFloatSection reads the
                // first visible position.
                Message message = Message.obtain();
                message.what = MSG_SCROLL_UPDATE;
                handler.sendMessageDelayed(message, 20);
            }
        });
        //RecyclerView滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Picks the first group whose key is at or after the top item; if the top item
                    // is past every key, nothing is updated.
                    int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                    for (Integer position : positionMap.keySet()) {
                        if (firstItemPosition <= position) {
                            sideBar.setIndexPosition(positionMap.get(position));
                            floatSectionText.setText(letters[positionMap.get(position)]);
                            floatSectionSum.setText(pinyins.get(positionMap.get(position)).getYinJies().size() + "");
                            break;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Unlike the idle check, this only reacts when the top item lands exactly on a
                // key, keeping per-frame work to a map lookup.
                Integer sectionNumber = positionMap.get(firstVisibleItem);
                if (sectionNumber!= null && lastPosition != firstVisibleItem){
                    sideBar.setIndexPosition(sectionNumber);
                    floatSectionText.setText(letters[sectionNumber]);
                    floatSectionSum.setText(pinyins.get(sectionNumber).getYinJies().size() + "");
                    lastPosition = firstVisibleItem;
                }
            }
        });
    }

    /**
     * 更新浮动栏
     */
    private void updateFloatSection() {
        // Same search as the idle handler, but the side bar is left as the touch set it.
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        for (Integer position : positionMap.keySet()) {
            if (firstItemPosition <= position) {
                floatSectionText.setText(letters[positionMap.get(position)]);
                floatSectionSum.setText(pinyins.get(positionMap.get(position)).getYinJies().size() + "");
                break;
            }
        }
    }

    /**
     * 加载拼音索引数据
     */
    private void loadPinyinData() {
        // Reading and deserializing the asset happens off the main thread; the result reaches the
        // views only through the handler message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PinYinSerializableModel pinYinModel = (PinYinSerializableModel) SerializableUtils.readSerializable(getResources().getAssets().open("pinyin.index"));
                    pinyins = pinYinModel.getPinyins();
                    // A rebuilt view loads again, so the earlier load's syllables are dropped first.
                    yinJies.clear();
                    for(int i=0;i<pinyins.size();i++){
                        yinJies.addAll(pinyins.get(i).getYinJies());
                    }
                    // Posted after both lists are filled, so the handler sees complete data.
                    handler.sendEmptyMessage(MSG_DATA_READY);
                } catch (IOException e) {
                    // On a read failure no message is sent, so the views are never bound and the
                    // list stays empty.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
