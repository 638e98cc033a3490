/*
 * Shows the characters of one pinyin syllable as a five-column grid split into headed sections,
 * one per category, with a side bar of labels and a floating title for the category at the top.
 * setData copies the syllable. initViews then joins all category words into one list, builds the
 * section headers and the row lookup tables, and setListeners wires clicks, side bar jumps and
 * scroll tracking to those tables. setData must run after onCreateView, because initViews finds
 * its views through rootView. The scroll listeners, the side bar and the delayed handler share
 * sectionIndexMap, sectionSizes and currentPosition to keep the side bar and floating title on the
 * category shown at the top.
 */
package com.cn.zennetro.xinhua_hanying.index.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.cn.zennetro.xinhua_hanying.index.activities.IndexActivity;
import com.cn.zennetro.xinhua_hanying.index.adapters.IndexLevel2Adapter;
import com.cn.zennetro.xinhua_hanying.index.adapters.IndexSectionedAdapter;
import com.cn.zennetro.xinhua_hanying.index.models.Word;
import com.cn.zennetro.xinhua_hanying.index.models.pinyin.Cat;
import com.cn.zennetro.xinhua_hanying.index.models.pinyin.YinJie;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemClickListener;
import com.cn.zennetro.xinhua_hanying.interfaces.OnTouchingLetterChangedListener;
import com.cn.zennetro.xinhua_hanying.mine.activities.BuyActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.LoginActivity;
import com.cn.zennetro.xinhua_hanying.views.SideBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IndexPinYinLevel2Fragment extends Fragment {

    /**
     * The syllable whose categories are listed; it comes from the arguments in onCreate and is
     * replaced by a copy in setData.
     */
    private YinJie yinJie;
    private View rootView;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private IndexLevel2Adapter adapter;
    private SideBar sideBar;
    private TextView dialogText, floatSectionText, floatSectionSum;
    /**
     * Category texts by category index, the same index used in the sectionIndexMap values and on
     * the side bar.
     */
    private String[] sectionTitles;
    private List<IndexSectionedAdapter.Section> sections = new ArrayList<>();
    //上次处理过的第一个可见条目位置
    private int currentPosition = 0;
    //存放sectionIndex与position的映射关系
    private Map<Integer, Integer> sectionIndexMap = new LinkedHashMap<>();
    //存放每个类目出现汉字数量
    private List<Integer> sectionSizes = new ArrayList<>();
    private final int viewMode = 1;
    private static final String KEY_ITEM_TYPE = "itemType";
    private int itemType;
    private static final String KEY_YINJIE = "yinjie";
    /**
     * All category words joined in order; adapter click positions index into this list, and cellAt
     * maps them to grid rows.
     */
    private ArrayList<Word> words = new ArrayList<>();
    /**
     * Word index of the last highlighted cell, or -1 while none is selected.
     */
    private int selectedPosition = -1;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemType = getArguments().getInt(KEY_ITEM_TYPE);
            yinJie = (YinJie) getArguments().getSerializable(KEY_YINJIE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_index, null);
        return rootView;
    }

    public void setData(YinJie yinJie) {
        // initViews merges categories in place, so it works on a copy and the syllable shared with
        // the first page stays as loaded when it is picked again.
        this.yinJie = new YinJie();
        this.yinJie.setTxt(yinJie.getTxt());
        for (Cat cat : yinJie.getCats()) {
            Cat copy = new Cat();
            copy.setQtxt(cat.getQtxt());
            copy.setTxt(cat.getTxt());
            copy.getWords().addAll(cat.getWords());
            this.yinJie.getCats().add(copy);
        }
        initViews();
        setListeners();
        // Starts the new list at the first category: scroll tracking and the side bar both point
        // at index 0.
        currentPosition = 0;
        sideBar.setIndexPosition(0);
    }

    /**
     * Builds the grid only when yinJie is set; with null it only finds the views and sets the
     * layout manager. It needs at least one category, since it reads index 0 for the floating
     * title.
     */
    private void initViews() {
        recyclerView = rootView.findViewById(R.id.rv_index_list);
        sideBar = rootView.findViewById(R.id.side_bar);
        dialogText = rootView.findViewById(R.id.tv_dialog);
        floatSectionText = rootView.findViewById(R.id.float_section_text);
        floatSectionSum = rootView.findViewById(R.id.float_section_sum);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(layoutManager);
        Iterator<Cat> iterator;
        if (yinJie != null) {
            iterator = yinJie.getCats().iterator();
            while (iterator.hasNext()) {
                Cat cat = iterator.next();
                // Merges the category after a "qiān" one into it and drops that later entry, so
                // both show as one section; the call to next expects another category to follow.
                if ("qiān".equals(cat.getTxt())) {
                    Cat next = iterator.next();
                    cat.getWords().addAll(next.getWords());
                    iterator.remove();
                }
            }
            sectionTitles = new String[yinJie.getCats().size()];
            String[] barLabels = new String[yinJie.getCats().size()];
            for (int i = 0; i < yinJie.getCats().size(); i++) {
                sectionTitles[i] = yinJie.getCats().get(i).getTxt();
                // The label is the last character of qtxt read as a number, with values above 5
                // reduced by 5, so a trailing 7 gives "2"; an ending that is not a digit throws
                // NumberFormatException.
                int num = Integer.parseInt(yinJie.getCats().get(i).getQtxt().substring(yinJie.getCats().get(i).getQtxt().length() - 1));
                if (num > 5) {
                    num -= 5;
                }
                barLabels[i] = "" + num;
            }
            sideBar.setIndex(barLabels);
            // Clears the tables left by the previous syllable before they are refilled.
            words.clear();
            sections.clear();
            sectionIndexMap.clear();
            sectionSizes.clear();
            for (int i = 0; i < yinJie.getCats().size(); i++) {
                words.addAll(yinJie.getCats().get(i).getWords());
            }
            adapter = new IndexLevel2Adapter(getActivity(), words, itemType);
            int sectionIndex = 0;
            for (int i = 0; i < yinJie.getCats().size(); i++) {
                // position is the word index where category i starts, because sectionIndex is set
                // so that sectionIndex + i equals the words counted so far. The map key is the
                // sectioned row just after the category, counting one header row for each category
                // after the first. With sizes 3, 4 and 2, the starts are 0, 3 and 7 and the keys
                // are 3, 8 and 11: words fill rows 0-2, header 1 is row 3, its words rows 4-7,
                // header 2 row 8, its words rows 9-10.
                int position = sectionIndex + i;
                sectionSizes.add(yinJie.getCats().get(i).getWords().size());
                // The first category gets no header row; the floating title already shows its text
                // at the top.
                if (position != 0) {
                    sections.add(new IndexSectionedAdapter.Section(position, sectionTitles[i], yinJie.getCats().get(i).getWords().size()));
                }
                sectionIndexMap.put(position + yinJie.getCats().get(i).getWords().size() + i, i);
                sectionIndex = position + (yinJie.getCats().get(i).getWords().size() - i - 1);
            }
            // Sized array for toArray, so the result has the Section element type.
            IndexSectionedAdapter.Section[] dummy = new IndexSectionedAdapter.Section[sections.size()];
            IndexSectionedAdapter sectionedAdapter = new IndexSectionedAdapter(getActivity(), R.layout.index_section, R.id.section_text, R.id.section_index_sum, recyclerView, adapter);
            sectionedAdapter.setSections(sections.toArray(dummy));
            recyclerView.setAdapter(sectionedAdapter);
            floatSectionText.setText(sectionTitles[0]);
            floatSectionSum.setText("" + yinJie.getCats().get(0).getWords().size());
        }
    }

    public static IndexPinYinLevel2Fragment newInstance(int type, YinJie yinJie) {
        IndexPinYinLevel2Fragment fragment = new IndexPinYinLevel2Fragment();
        Bundle args = new Bundle();
        args.putInt(KEY_ITEM_TYPE, type);
        args.putSerializable(KEY_YINJIE, yinJie);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs updateFloatSection on message 1, which the side bar posts 20 ms after a jump so the
     * check reads the first visible row only after the jump.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                updateFloatSection();
            }
        }
    };

    /**
     * The cell showing the given word position, or null while it is scrolled out of view.
     */
    private View cellAt(int position) {
        // Word indexes are turned into sectioned rows first, because header rows shift every word
        // after the first category.
        return layoutManager.findViewByPosition(((IndexSectionedAdapter) recyclerView.getAdapter()).positionToSectionedPosition(position));
    }

    private void setListeners() {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if (position != -1) {
                    // An empty or missing token counts as logged out.
                    String token = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "");
                    String s = words.get(position).getId();
                    IndexActivity activity = (IndexActivity) getActivity();
                    // These two ids open the detail and take the highlight with no login or
                    // purchase check, but they are not stored in selectedPosition or in the
                    // adapter.
                    if ("lAZxdJjg".equals(s) || "QsrV6hk6".equals(s)) {
                        // The old highlight is reset only if the old cell is still on screen.
                        if (selectedPosition > -1 && cellAt(selectedPosition) != null && cellAt(selectedPosition).findViewById(R.id.tv_index_0) != null) {
                            cellAt(selectedPosition).findViewById(R.id.bg_item).setBackgroundResource(R.drawable.gray_border_rectangle);
                        }
                        view.findViewById(R.id.bg_item).setBackgroundResource(R.drawable.red_border_rectangle);
                        activity.showWordDetail(s);
                    } else {
                        // Without a token the login screen opens and nothing is highlighted.
                        if (TextUtils.isEmpty(token)) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            boolean bought_state = getActivity().getSharedPreferences("bought", Context.MODE_PRIVATE).getBoolean("bought_state", false);
                            // Only a stored true shows the detail; a missing flag reads as false
                            // and opens BuyActivity with an empty wordId.
                            if (bought_state) {
                                if (selectedPosition > -1 && cellAt(selectedPosition) != null && cellAt(selectedPosition).findViewById(R.id.tv_index_0) != null) {
                                    cellAt(selectedPosition).findViewById(R.id.bg_item).setBackgroundResource(R.drawable.gray_border_rectangle);
                                }
                                view.findViewById(R.id.bg_item).setBackgroundResource(R.drawable.red_border_rectangle);
                                activity.showWordDetail(s);
                                // Both the adapter and selectedPosition get the new index, which
                                // the next click uses to reset this cell's border.
                                adapter.setSelectedPosition(position);
                                selectedPosition = position;
                            } else {
                                Intent intent = new Intent(getActivity(), BuyActivity.class);
                                intent.putExtra("wordId", "");
                                intent.putExtra("from", "Detail");
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String s, int position) {
                // Jumps to the first word row of the chosen category: the bar index counts the
                // header rows skipped and the earlier sizes count the words before it. With sizes
                // 3, 4 and 2, index 2 gives 2 + 3 + 4 = 9.
                int targetPosition = position;
                for (int i = 0; i < position; i++) {
                    targetPosition += sectionSizes.get(i);
                }
                recyclerView.scrollToPosition(targetPosition);
                // The cast holds because GridLayoutManager extends LinearLayoutManager; offset 0
                // puts the target row at the top instead of anywhere on screen.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(targetPosition, 0);
                Message message = Message.obtain();
                message.what = 1;
                scrollHandler.sendMessageDelayed(message, 20);
            }
        });
        // Each syllable picked sets this list up again; only the newest listener is kept.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the first key not below the top row names the category,
                // and insertion order keeps the keys ascending; with keys 3, 8 and 11, a top row
                // of 5 picks category 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = layoutManager.findFirstVisibleItemPosition();
                    for (Integer key : sectionIndexMap.keySet()) {
                        if (position <= key) {
                            sideBar.setIndexPosition(sectionIndexMap.get(key));
                            floatSectionText.setText(sectionTitles[sectionIndexMap.get(key)]);
                            floatSectionSum.setText("" + yinJie.getCats().get(sectionIndexMap.get(key)).getWords().size());
                            return;
                        }
                    }


                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While moving, the labels change only when the top row is exactly a key row and
                // differs from the row seen on the previous call.
                int position = layoutManager.findFirstVisibleItemPosition();
                Integer section = sectionIndexMap.get(position);
                if (section != null) {
                    if (currentPosition != position) {
                        sideBar.setIndexPosition(section);
                        floatSectionText.setText(sectionTitles[section]);
                        floatSectionSum.setText("" + yinJie.getCats().get(section).getWords().size());
                    }
                }
                currentPosition = position;
            }
        });
    }

    /**
     * Same exact-key check as onScrolled, but here currentPosition moves only when a key row is
     * found.
     */
    private void updateFloatSection() {
        int position = layoutManager.findFirstVisibleItemPosition();
        Integer section = sectionIndexMap.get(position);
        if (section != null) {
            if (currentPosition != position) {
                floatSectionText.setText(sectionTitles[section]);
                floatSectionSum.setText("" + yinJie.getCats().get(section).getWords().size());
                currentPosition = position;
            }
        }
    }
}
