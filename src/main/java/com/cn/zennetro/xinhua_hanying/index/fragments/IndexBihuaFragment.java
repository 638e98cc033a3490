/*
 * Shows a stroke-count index of characters in a five-column grid. A background thread reads a
 * serialized model from the bihua.index asset. bindData then runs on the UI thread and hands the
 * model's groups to a tree adapter. It also builds a flat list of rows, the group labels and a map
 * from each group's header row to its group index, which the click, side-bar and scroll listeners
 * all read by adapter position. Tapping a word selects it for the host IndexActivity, or opens the
 * login or purchase screen, depending on the stored login and purchase state.
 */
package com.cn.zennetro.xinhua_hanying.index.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baozi.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.baozi.treerecyclerview.adpater.TreeRecyclerType;
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter;
import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.baozi.treerecyclerview.item.TreeItem;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.index.activities.IndexActivity;
import com.cn.zennetro.xinhua_hanying.index.models.bihua.BiHuaBean;
import com.cn.zennetro.xinhua_hanying.index.models.bihua.BiHuaSerializableModel;
import com.cn.zennetro.xinhua_hanying.interfaces.OnTouchingLetterChangedListener;
import com.cn.zennetro.xinhua_hanying.mine.activities.BuyActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.LoginActivity;
import com.cn.zennetro.xinhua_hanying.utils.SerializableUtils;
import com.cn.zennetro.xinhua_hanying.views.SideBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 笔画索引页碎片
 */

public class IndexBihuaFragment extends Fragment {

    private List<TreeItem> treeItems;
    /**
     * One entry per adapter row, in display order. Header rows hold the Integer 1 and word rows
     * hold their WordBean, so the click handler can tell them apart with instanceof.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Stroke-count label of each group, indexed like treeItems and passed to the side bar, so a
     * side-bar position, a group index and a counts index are the same number.
     */
    private String[] counts;

    /**
     * Last first-visible row that updated the header, so onScrolled does not redo the update while
     * that row stays first.
     */
    private int lastFirstVisible = 0;

    //悬浮头的文本
    private TextView floatSectionText;

    //显示笔画结构的recyclerview列表
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;

    //列表适配器
    private TreeRecyclerAdapter adapter = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_ALL);
    //快速索引bar
    private SideBar sideBar;
    private TextView dialogText;
    /**
     * Maps a group header's row position to its group index, for example 10→1 and 25→2. The first
     * group is never stored because its key would be 0. Insertion happens in ascending row order,
     * and the idle-scroll search relies on that order.
     */
    private Map<Integer,Integer> sectionPositions = new LinkedHashMap<>();

    /**
     * Row of the currently highlighted word, or -1 when nothing is selected; used to clear the old
     * highlight before a new one is set.
     */
    private int selectedPosition = -1;
    private static int pageIndex;

    public static IndexBihuaFragment newInstance(int pageIndex) {
        // Stored in a static field, so every instance sees the value from the most recent
        // newInstance call.
        IndexBihuaFragment.pageIndex = pageIndex;
        return new IndexBihuaFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index_bihua, null);

        initViews(view);
        setListeners();

        return view;
    }

    private void initViews(View view){
        floatSectionText = view.findViewById(R.id.float_section_text);
        recyclerView = view.findViewById(R.id.rv_index_list_bihua);

        sideBar = view.findViewById(R.id.side_bar_bihua);
        dialogText = view.findViewById(R.id.tv_dialog_bihua);



        //使用GridLayoutManager设置列数为五，表示每行显示5个相邻的字
        gridLayoutManager = new GridLayoutManager(getActivity(),5);
        recyclerView.setLayoutManager(gridLayoutManager);


        //绑定适配器
        recyclerView.setAdapter(adapter);

        // The asset is read off the UI thread; the result reaches the views only through
        // showBeansOnUiThread.
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    BiHuaSerializableModel model = (BiHuaSerializableModel) SerializableUtils.readSerializable(getResources().getAssets().open("bihua.index"));
                    showBeansOnUiThread(model.getBiHuaBeans());
                } catch (IOException e) {
                    // On a read failure the stack trace is printed and nothing is bound, so the
                    // grid and side bar stay empty.
                    e.printStackTrace();
                }

            }
        }.start();

    }



    private void bindData(final List<BiHuaBean> biHuaBeans){
        // bindData must run on the UI thread, because it writes the side bar, the header text and
        // the adapter.
        treeItems = ItemHelperFactory.createItems(biHuaBeans);

        counts = new String[treeItems.size()];
        // A rebuilt view loads again, so the earlier load's rows are dropped first.
        items.clear();
        sectionPositions.clear();

        // Each group adds one header row, then for each stroke shape one row plus its words. For
        // example, a group with shapes of 3 and 4 words takes 1 + 2 + 7 = 10 rows, so the next
        // group's header lands at row 10.
        for (int i = 0; i < treeItems.size(); i++) {
            BiHuaBean biHuaBean = (BiHuaBean) treeItems.get(i).getData();
            if (items.size() > 0) {
                // Records the header row before it is added, while items.size() still equals that
                // row's position.
                sectionPositions.put(items.size(), i);
            }
            items.add(1);
            for (int j = 0; j < biHuaBean.getBiXings().size(); j++) {
                BiHuaBean.WriteBean writeBean = biHuaBean.getBiXings().get(j);
                items.add(1);
                for (int k = 0; k < writeBean.getWords().size(); k++) {
                    items.add(writeBean.getWords().get(k));
                }
            }
            counts[i] = biHuaBean.getCount() + "";
        }

        sideBar.setIndex(counts);
        // A count above 1 takes the hua_s string and otherwise hua; "3" gets hua_s and "1" gets
        // hua. The scroll and side-bar handlers repeat the same choice.
        if (Integer.parseInt(counts[0]) > 1) {
            floatSectionText.setText(counts[0]+getString(R.string.hua_s));
        }else {
            floatSectionText.setText(counts[0]+getString(R.string.hua));
        }
        // The listeners index items and sectionPositions by adapter position, so the order built
        // above is assumed to match the rows the SHOW_ALL adapter displays.
        adapter.getItemManager().replaceAllItem(treeItems);

    }

    private void showBeansOnUiThread(final List<BiHuaBean> biHuaBeans){
        // The screen may have been left while the data was loading.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> { if (isAdded()) bindData(biHuaBeans); });
        }
    }

    private void setListeners(){
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull ViewHolder viewHolder, int position) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login",0);
                String token = sharedPreferences.getString("token","");
                // Taps on header rows do nothing; only word rows act.
                if (!(items.get(position) instanceof BiHuaBean.WriteBean.WordBean)){

                }else {
                    BiHuaBean.WriteBean.WordBean wordBean = (BiHuaBean.WriteBean.WordBean) items.get(position);
                    // With no stored token, only two specific word ids can be selected, and any
                    // other word opens LoginActivity.
                    if (TextUtils.isEmpty(token)){
                        if ("lAZxdJjg".equals(wordBean.getId()) || "QsrV6hk6".equals(wordBean.getId())) {
                            // Clearing the previous highlight first keeps at most one word marked
                            // selected.
                            if (IndexBihuaFragment.this.selectedPosition != -1) {
                                ((BiHuaBean.WriteBean.WordBean)items.get(IndexBihuaFragment.this.selectedPosition)).setSelected(false);
                                adapter.notifyItemChanged(IndexBihuaFragment.this.selectedPosition);
                            }
                            BiHuaBean.WriteBean.WordBean wordBean1 = (BiHuaBean.WriteBean.WordBean) items.get(position);
                            wordBean1.setSelected(true);
                            adapter.notifyItemChanged(position);
                            ((IndexActivity)getActivity()).onWordSelected(wordBean.getId());
                            selectedPosition = position;
                        }else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }else {
                        // With a token, a true bought_state flag lets every word be selected;
                        // otherwise the same two ids stay selectable and any other word opens
                        // BuyActivity.
                        if (getActivity().getSharedPreferences("bought",0).getBoolean("bought_state",false)) {
                            if (selectedPosition != -1 ) {
                                ((BiHuaBean.WriteBean.WordBean)items.get(selectedPosition)).setSelected(false);
                                adapter.notifyItemChanged(selectedPosition);
                            }
                            BiHuaBean.WriteBean.WordBean wordBean1 = (BiHuaBean.WriteBean.WordBean) items.get(position);
                            wordBean1.setSelected(true);
                            adapter.notifyItemChanged(position);
                            ((IndexActivity)getActivity()).onWordSelected(wordBean.getId());
                            selectedPosition = position;
                        }else {
                            if ("lAZxdJjg".equals(wordBean.getId()) || "QsrV6hk6".equals(wordBean.getId())) {
                                if (selectedPosition != -1 ) {
                                    ((BiHuaBean.WriteBean.WordBean)items.get(selectedPosition)).setSelected(false);
                                    adapter.notifyItemChanged(selectedPosition);
                                }
                                BiHuaBean.WriteBean.WordBean wordBean1 = (BiHuaBean.WriteBean.WordBean) items.get(position);
                                wordBean1.setSelected(true);
                                adapter.notifyItemChanged(position);
                                ((IndexActivity)getActivity()).onWordSelected(wordBean.getId());
                                selectedPosition = position;
                            }else {
                                //跳转到商品购买界面
                                Intent intent = new Intent(getActivity(), BuyActivity.class);
                                // An empty wordId and the origin tag "Detail" are passed as extras
                                // to BuyActivity.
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
                // Adds the rows of all earlier groups to the side-bar position, which already
                // counts one header per earlier group. Using the earlier example, position 1 gives
                // 1 + 2 + 7 = 10, the second group's header row.
                int targetPosition = position;
                for (int i = 0; i < position; i++) {
                    List<BiHuaBean.WriteBean> writeBeans = ((BiHuaBean)treeItems.get(i).getData()).getBiXings();
                    targetPosition+=writeBeans.size();
                    for (int j = 0; j < writeBeans.size(); j++) {
                        targetPosition+=writeBeans.get(j).getWords().size();
                    }
                }
                // scrollToPosition only brings the row into view. The scrollToPositionWithOffset
                // call below then pins the header to the top, which works on the grid because
                // GridLayoutManager extends LinearLayoutManager.
                recyclerView.scrollToPosition(targetPosition);
                if (Integer.parseInt(counts[position]) > 1) {
                    floatSectionText.setText(counts[position]+getString(R.string.hua_s));
                }else {
                    floatSectionText.setText(counts[position]+getString(R.string.hua));
                }
                ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(targetPosition,0);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int first = gridLayoutManager.findFirstVisibleItemPosition();
                // Only reacts when a group header is exactly the first visible row. Because the
                // first group's header at row 0 is never a key, scrolling back to the top does not
                // update from here.
                Integer pos = sectionPositions.get(first);
                if (pos != null && lastFirstVisible != first) {
                    sideBar.setIndexPosition(pos);
                    if (Integer.parseInt(counts[pos]) > 1) {
                        floatSectionText.setText(counts[pos]+getString(R.string.hua_s));
                    }else {
                        floatSectionText.setText(counts[pos]+getString(R.string.hua));
                    }
                    lastFirstVisible = first;
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    int first = gridLayoutManager.findFirstVisibleItemPosition();
                    // Finds the first header row below the first visible row, in ascending key
                    // order; the group just before that header contains the first visible row.
                    // With keys 10→1 and 25→2 and first = 12, it stops at 25 and selects group 2 −
                    // 1 = 1. Past the last header, nothing changes.
                    for (Integer pos : sectionPositions.keySet()) {
                        if (first < pos) {
                            if (sectionPositions.get(pos) != null) {
                                //因为在加载并且滑动到某个点期间，屏幕中显示的第一行是所属的笔画数，这样会多出来一行位置，
                                //所以真正的position值应该-1
                                sideBar.setIndexPosition(sectionPositions.get(pos) - 1);
                                if (Integer.parseInt(counts[sectionPositions.get(pos)-1]) > 1) {
                                    floatSectionText.setText(counts[sectionPositions.get(pos)-1]+getString(R.string.hua_s));
                                }else {
                                    floatSectionText.setText(counts[sectionPositions.get(pos)-1]+getString(R.string.hua));
                                }
                                // Stops at the nearest following header, because later headers
                                // would give later groups.
                                break;
                            }
                        }
                    }
                }
            }
        });
    }
}
