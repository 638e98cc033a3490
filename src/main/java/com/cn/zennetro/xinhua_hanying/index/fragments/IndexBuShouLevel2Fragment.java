/*
 * Shows the characters of one radical in a five-column grid, grouped by stroke count, with a side
 * index bar and a floating header naming the group at the top of the screen. Nothing is built when
 * the view is created. updateBuShou fills the word, section and boundary tables in initViews and
 * then attaches the listeners, so it must be called after onCreateView. The click listener checks
 * the login and purchase flags in shared preferences before asking the host activity to show a
 * word. The scroll and side-bar listeners turn list positions back into group indexes using the
 * tables initViews built.
 */
package com.cn.zennetro.xinhua_hanying.index.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.index.activities.IndexActivity;
import com.cn.zennetro.xinhua_hanying.index.adapters.IndexLevel2Adapter;
import com.cn.zennetro.xinhua_hanying.index.adapters.IndexSectionedAdapter;
import com.cn.zennetro.xinhua_hanying.index.models.Word;
import com.cn.zennetro.xinhua_hanying.index.models.bushou.BuShou;
import com.cn.zennetro.xinhua_hanying.index.models.bushou.GuiBu;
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

/**
 * @基本功能: 索引界面里部首查字二级界面：按笔画分组的字表，带侧边索引栏和悬浮section
 */

public class IndexBuShouLevel2Fragment extends Fragment {
    /**
     * Bundle keys read back in onCreate; the radical is stored under "yinjie" as a Serializable,
     * so it comes back with the arguments when the fragment is recreated.
     */
    private static final String ARG_ITEM_TYPE = "itemType";
    private static final String ARG_BUSHOU = "yinjie";

    /**
     * Passed unchanged to IndexLevel2Adapter; this fragment never branches on it.
     */
    private int itemType;//enter Level2 type
    /*UI Objects*/
    private View rootView;
    private TextView sectionSumView;//float section sum
    private TextView sectionTextView;//float section content
    private SideBar sideBar;
    private TextView dialogText;
    private RecyclerView recyclerView;

    /*Data*/
    private GridLayoutManager gridLayoutManager;
    private IndexLevel2Adapter adapter;
    private BuShou bushou;
    /**
     * Holds each group's getSubCount in group order. Every entry is parsed with Integer.parseInt
     * to pick the singular or plural stroke label, so each must be a decimal integer or
     * NumberFormatException ends the call.
     */
    private String[] sectionNames;//stroke count shown for each section
    //save each section's sum
    private List<Integer> sectionCounts = new ArrayList<>();
    //all words of all sections
    private ArrayList<Word> words = new ArrayList<>();
    /**
     * Header rows for groups 1 onward only; group 0 gets no header row, and the floating header
     * shows its label instead.
     */
    private List<IndexSectionedAdapter.Section> sections = new ArrayList<>();
    /**
     * Changed by onScrolled only when the first visible position is a boundary key, and reset to 0
     * by updateBuShou.
     */
    private int lastFirstPosition = 0; //record cur first item

    //section end position -> section index
    private Map<Integer, Integer> sectionIndexByPosition = new LinkedHashMap<>();
    /**
     * Index into words of the highlighted cell, or -1 when none; the purchased-word path sets it,
     * while the trial path only recolours cells.
     */
    private int selectedPosition = -1;//record cur selected word

    public IndexBuShouLevel2Fragment() {
    }

    /**
     * bushou may be null here; in that case initViews builds nothing until updateBuShou supplies a
     * radical.
     */
    public static IndexBuShouLevel2Fragment newInstance(int itemType, BuShou bushou) {
        IndexBuShouLevel2Fragment fragment = new IndexBuShouLevel2Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ITEM_TYPE, itemType);
        //send params as BuShou to fragment
        args.putSerializable(ARG_BUSHOU, bushou);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemType = getArguments().getInt(ARG_ITEM_TYPE);
            bushou = (BuShou) getArguments().getSerializable(ARG_BUSHOU);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; the lists and listeners are set up later by updateBuShou, not here.
        rootView = inflater.inflate(R.layout.fragment_index, null);
        return rootView;
    }
    /*****************************************************************************************************
     * Init Views
     *****************************************************************************************************/

    private void initViews() {
        // Every lookup reads rootView, so initViews needs onCreateView to have run first.
        recyclerView = rootView.findViewById(R.id.rv_index_list);
        sideBar = rootView.findViewById(R.id.side_bar);
        dialogText = rootView.findViewById(R.id.tv_dialog);
        sectionTextView = rootView.findViewById(R.id.float_section_text);
        sectionSumView = rootView.findViewById(R.id.float_section_sum);
        recyclerView.setHasFixedSize(true);
        //一行展示5个Item
        gridLayoutManager = new GridLayoutManager(getActivity(), 5);

        recyclerView.setLayoutManager(gridLayoutManager);
        if(bushou!=null){

            // At least one group is required, because sectionNames[0] and getGuiBus().get(0) are
            // read at the end of this method.
            sectionNames = new String[bushou.getGuiBus().size()];
            for(int i = 0; i<bushou.getGuiBus().size(); i++){
                sectionNames[i] = bushou.getGuiBus().get(i).getSubCount();
            }
            sideBar.setIndex(sectionNames);
            // Clearing all four tables first lets updateBuShou run again for another radical
            // without mixing in the previous radical's words or boundaries.
            words.clear();
            sections.clear();
            sectionCounts.clear();
            sectionIndexByPosition.clear();
            for(int i = 0; i<bushou.getGuiBus().size(); i++){
                // words is one flat list of every group's words in group order; word indexes here
                // and in the click listener refer to this list.
                words.addAll(bushou.getGuiBus().get(i).getWords());
            }
            adapter = new IndexLevel2Adapter(getActivity(), words,itemType);
            int position = 0;
            for(int i = 0; i<bushou.getGuiBus().size(); i++){
                // position is carried so that currentSectionPosition equals the number of words in
                // earlier groups: with group sizes 3 and 4, group 0 starts at 0, position becomes
                // 0+3-0-1=2, and group 1 starts at 1+2=3.
                int currentSectionPosition = i + position;
                sectionCounts.add(bushou.getGuiBus().get(i).getWords().size());
                if(i != 0){
//添加section
                    if(Integer.parseInt(sectionNames[i])>1){
                        // Header row for group i, anchored at its first word index, labelled with
                        // its stroke count and carrying the group size for the count view; the
                        // plural string is used when the count is above 1.
                        sections.add(new IndexSectionedAdapter.Section(currentSectionPosition,
                                getString(R.string.left) + sectionNames[i] + getString(R.string.hua_s)
                                ,bushou.getGuiBus().get(i).getWords().size()));
                    }
                    else {
                        sections.add(new IndexSectionedAdapter.Section(currentSectionPosition,
                                getString(R.string.left) + sectionNames[i] + getString(R.string.hua)
                                ,bushou.getGuiBus().get(i).getWords().size()));
                    }
                }
                // The key is the first list position past group i once the i header rows of groups
                // 1..i are counted in: sizes 3 and 4 give 3→0 and 3+1+4=8→1. Keys rise with i, and
                // the LinkedHashMap keeps that order for the scroll listener's search.
                sectionIndexByPosition.put(currentSectionPosition + i + bushou.getGuiBus().get(i).getWords().size(),i);

                // Subtracting i and 1 here cancels the i+1 added at the next round's start: next
                // start = (i+1) + (start+size-i-1) = start+size.
                position = currentSectionPosition + bushou.getGuiBus().get(i).getWords().size() - i -1;
            }
            //sections数组转换成指定的格式传递进adapter里
            IndexSectionedAdapter.Section[] sectionItems = new IndexSectionedAdapter.Section[sections.size()];
            //多列显示section
            IndexSectionedAdapter sectionedAdapter = new IndexSectionedAdapter(getActivity(),R.layout.index_section,R.id.section_text,R.id.section_index_sum,recyclerView,adapter);
            //List to array
            sectionedAdapter.setSections(sections.toArray(sectionItems));
            //sectionAdapter wrap the contentAdapter
            recyclerView.setAdapter(sectionedAdapter);
            // Group 0 has no header row, so its label and size go straight into the floating
            // header.
            if(Integer.parseInt(sectionNames[0])>1)
                sectionTextView.setText(getString(R.string.left) + sectionNames[0] + getString(R.string.hua_s));
            else
                sectionTextView.setText(getString(R.string.left) + sectionNames[0] + getString(R.string.hua));
            sectionSumView.setText(""+bushou.getGuiBus().get(0).getWords().size());

        }
    }

    /***********************************************************************************
     * Set Listener
     ***********************************************************************************/

    /**
     * The cell showing the given word position, or null while it is scrolled out of view.
     */
    private View cellAt(int position) {
        // The word index is first converted to the wrapping adapter's position, because header
        // rows shift the cells.
        return gridLayoutManager.findViewByPosition(((IndexSectionedAdapter) recyclerView.getAdapter()).positionToSectionedPosition(position));
    }

    private void setListeners() {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            /*****************************************************************************************************
             * 点击字：试用字直接显示，其余需登录并购买
             *****************************************************************************************************/
            @Override
            public void onItemClick(int position, View view) {
                // A position of -1 is ignored.
                if (position != -1) {
                    // The token is read from the "login" preferences; an empty string when it is
                    // absent means not logged in.
                    SharedPreferences preferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
                    String token = preferences.getString("token", "");
                    String wordId = IndexBuShouLevel2Fragment.this.words.get(position).getId();
                    // The cast requires the host to be IndexActivity and throws ClassCastException
                    // otherwise.
                    IndexActivity activity= (IndexActivity) getActivity();
                    //试用的两个词可以直接跳转
                    if("lAZxdJjg".equals(wordId)||"QsrV6hk6".equals(wordId)){
                        //取消上一个选中项的高亮
                        if (selectedPosition > -1) {
                            // The previous cell is looked up again through cellAt; if it is
                            // scrolled off screen, its border is not reset here.
                            if (cellAt(selectedPosition) != null) {
                                if(cellAt(selectedPosition).findViewById(R.id.bg_item)!=null)
                                    cellAt(selectedPosition).findViewById(R.id.bg_item).setBackgroundResource(R.drawable.gray_border_rectangle);
                            }
                        }
                        // The tapped cell's own view is recoloured directly rather than through
                        // the adapter.
                        view.findViewById(R.id.bg_item).setBackgroundResource(R.drawable.red_border_rectangle);
                        activity.showWord(wordId);
                    }else {
                        //若未登录，要去登录界面
                        if (TextUtils.isEmpty(token)) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            // The purchase flag comes from the "bought" preferences and defaults
                            // to false when absent.
                            SharedPreferences boughtPreferences = getActivity().getSharedPreferences("bought", Context.MODE_PRIVATE);
                            boolean bought_state = boughtPreferences.getBoolean("bought_state", false);
                            //若未购买，要去购买页面
                            if (bought_state) {

                                //取消上一个选中项的高亮
                                if (selectedPosition > -1) {
                                    if (cellAt(selectedPosition) != null) {
                                        if(cellAt(selectedPosition).findViewById(R.id.bg_item)!=null)
                                            cellAt(selectedPosition).findViewById(R.id.bg_item).setBackgroundResource(R.drawable.gray_border_rectangle);
                                    }
                                }
                                view.findViewById(R.id.bg_item).setBackgroundResource(R.drawable.red_border_rectangle);
                                activity.showWord(words.get(position).getId());
                                // The adapter's selection and selectedPosition are set together,
                                // so the next tap can find this cell and return it to the gray
                                // border.
                                adapter.setSelectedPosition(position);
                                selectedPosition = position;
                            } else {
                                Intent intent = new Intent(getActivity(), BuyActivity.class);
                                // BuyActivity is opened with an empty wordId and from set to
                                // "Detail", not with the tapped word.
                                intent.putExtra("wordId", "");
                                //传递参数key-value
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
            /*****************************************************************************************************
             * @param i  被触摸的section序号
             * 作用:查找该section在列表中的位置（每个section前有一个标题项）
             *****************************************************************************************************/
            @Override
            public void onLetterChanged(String s, int i) {
                // Adds i for the title rows the comment counts to the words of earlier groups:
                // with counts 3 and 4, touching group 1 gives 1+3=4, the position just after the
                // header at 3.
                int position = i;
                for(int j = 0; j < i; j++){
                    position += sectionCounts.get(j);
                }
                //立即移动到指定（干扰Item View的显示区域）
                recyclerView.scrollToPosition(position);
                //指定位置顶头显示
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Offset 0 puts that row at the top. The cast holds because GridLayoutManager
                // extends LinearLayoutManager.
                layoutManager.scrollToPositionWithOffset(position, 0);
                if(Integer.parseInt(sectionNames[i])>1)
                    sectionTextView.setText(getString(R.string.left) + sectionNames[i] + getString(R.string.hua_s));
                else
                    sectionTextView.setText(getString(R.string.left) + sectionNames[i] + getString(R.string.hua));
                // The floating header is set from group i right away rather than waiting for the
                // scroll listener.
                sectionSumView.setText("" + bushou.getGuiBus().get(i).getWords().size());
            }
        });
        /*****************************************************************************************************
         * 悬浮section
         *****************************************************************************************************/
        // Each radical opened sets this list up again; only the newest listener is kept.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //停止滑动时更新
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取当前屏幕的position -- indexByPos = findFirstVisibleItemPosition
                    int indexByPos = gridLayoutManager.findFirstVisibleItemPosition();
                    // Keys come out in rising order, so the first key above the first visible
                    // position names its group: with keys 3 and 8, position 3 fails 3<3 and then
                    // matches 8, which gives group 1.
                    Iterator<Integer> iterator = sectionIndexByPosition.keySet().iterator();

                    while (iterator.hasNext()) {
                        Integer position = iterator.next();
                        /*****************************************************************************************************
                         * 遍历查找range
                         *****************************************************************************************************/
                        if (indexByPos < position) {
                            // 通过position确定title
                            sideBar.setIndexPosition(sectionIndexByPosition.get(position));
                            //设置浮动section content
                            if(Integer.parseInt(sectionNames[sectionIndexByPosition.get(position)])>1)
                                sectionTextView.setText(getString(R.string.left) + sectionNames[sectionIndexByPosition.get(position)] + getString(R.string.hua_s));
                            else
                                sectionTextView.setText(getString(R.string.left) + sectionNames[sectionIndexByPosition.get(position)] + getString(R.string.hua));
                            sectionSumView.setText( "" + bushou.getGuiBus().get(sectionIndexByPosition.get(position)).getWords().size());
                            // Stops at the first match so that later, larger keys cannot overwrite
                            // the header.
                            return;
                        }

                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 获取当前屏幕的position
                int indexByPos = gridLayoutManager.findFirstVisibleItemPosition();
                // get returns null unless the first visible position is exactly a boundary key, so
                // lastFirstPosition only ever records boundary positions.
                Integer sectionIndex = sectionIndexByPosition.get(indexByPos);
                if (sectionIndex!=null
                        && lastFirstPosition != indexByPos) {
                    lastFirstPosition = indexByPos;
                }
            }

        });


    }

    public void updateBuShou(BuShou bushou) {
        this.bushou = bushou;
        // setListeners attaches the click listener to the adapter built by initViews, so initViews
        // must run first and the radical passed here must be non-null.
        initViews();
        setListeners();
        lastFirstPosition = 0;
        // The side bar goes back to group 0, matching the floating header that initViews just set
        // to group 0.
        sideBar.setIndexPosition(0);
    }

}
