/*
 * Shows the radical index as a four-column grid grouped by container, with a side bar of each
 * group's count label and a floating header naming the group at the top. onCreateView inflates the
 * layout and calls loadIndexData, which reads the serialized model from an asset on a worker
 * thread, flattens every container's radicals into one list and sends message 0. The handler then
 * runs initViews and setupListeners, in that order, only while the fragment is still added.
 * setupListeners depends on the adapter, layout manager and section tables that initViews fills.
 * Clicks go to the parent fragment, which must be an IndexBushouFragment.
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.index.adapters.IndexBuShouAdapter;
import com.cn.zennetro.xinhua_hanying.index.adapters.IndexSectionedAdapter;
import com.cn.zennetro.xinhua_hanying.index.models.bushou.BuShou;
import com.cn.zennetro.xinhua_hanying.index.models.bushou.BuShouContainer;
import com.cn.zennetro.xinhua_hanying.index.models.bushou.BuShouSerializableModel;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemClickListener;
import com.cn.zennetro.xinhua_hanying.interfaces.OnTouchingLetterChangedListener;
import com.cn.zennetro.xinhua_hanying.utils.SerializableUtils;
import com.cn.zennetro.xinhua_hanying.views.SideBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IndexBuShouLevel1Fragment extends Fragment {

    public IndexBuShouLevel1Fragment() {

    }

    private View rootView;
    private RecyclerView recyclerView;
    private SideBar sideBar;
    private TextView dialogText;
    private TextView floatSectionText;
    private TextView floatSectionSum;
    private IndexBuShouAdapter bushouAdapter;
    private GridLayoutManager gridLayoutManager;

    private ArrayList<BuShouContainer> containers=new ArrayList<>();
    private ArrayList<BuShou>bushous=new ArrayList<>();

    /**
     * Header rows for the sectioned adapter, one for each group after the first.
     */
    private List<IndexSectionedAdapter.Section> sections=new ArrayList<>();
    /**
     * Radical count per group, in group order; the side bar uses it to turn a group index into a
     * list row.
     */
    private List<Integer> sectionSizes=new ArrayList<>();

    /**
     * Count label per group, taken from getCount; these labels are parsed as integers later, so
     * each must be numeric.
     */
    private String[]sectionCounts;
    /**
     * Kept in the arguments, so each instance keeps the value passed to its newInstance, also
     * when it is recreated.
     */
    private int indexType;
    private static final String ARG_INDEX_TYPE = "indexType";
    /**
     * First visible row that onScrolled last acted on, so the same row does not refresh the labels
     * again.
     */
    private int lastFirstPosition=0;
    /**
     * Maps the row just after each group's last cell to that group's index; keys go in ascending
     * order.
     */
    private Map<Integer,Integer> positionToSection=new LinkedHashMap<>();

    private final int defaultPosition=0;
    /**
     * Flat index of the highlighted radical, or -1 before any click.
     */
    private int selectedPosition=-1;

    /**
     * Created with no looper argument, so it delivers on the looper of the thread that builds the
     * fragment; initViews touches views, so that needs to be the UI thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            // The screen may have been left while the data was loading.
            if (msg.what==0&&isAdded()){
                initViews(rootView);
                setupListeners();
            }
        }
    };

    private void loadIndexData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An IOException is only printed, so no message is sent and the list stays
                    // empty.
                    BuShouSerializableModel model= (BuShouSerializableModel) SerializableUtils.readSerializable(getResources().getAssets().open("bushou.index"));
                    containers=model.getBuShouContainers();
                    // A rebuilt view loads again, so the earlier load's radicals are dropped first.
                    bushous.clear();
                    for (int i=0;i<containers.size();i++){
                        bushous.addAll(containers.get(i).getBuShous());
                    }
                    handler.sendEmptyMessage(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static IndexBuShouLevel1Fragment newInstance(int type) {
        IndexBuShouLevel1Fragment fragment = new IndexBuShouLevel1Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    //初始化视图
    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_index_list);
        sideBar = view.findViewById(R.id.side_bar);
        dialogText = view.findViewById(R.id.tv_dialog);
        floatSectionText=view.findViewById(R.id.float_section_text);
        floatSectionSum=view.findViewById(R.id.float_section_sum);

        recyclerView.setHasFixedSize(true);
        // Four cells per row; header rows come from the sectioned adapter.
        gridLayoutManager=new GridLayoutManager(getActivity(),4);
        recyclerView.setLayoutManager(gridLayoutManager);

        sectionCounts=new String[containers.size()];
        for (int i=0;i<containers.size();i++){
            sectionCounts[i]=containers.get(i).getCount();
        }
        sideBar.setIndex(sectionCounts);

        //设置适配器
        bushouAdapter=new IndexBuShouAdapter(getActivity(),bushous,indexType);
        int sectionPosition = 0, position = 0;
        sectionSizes.clear();
        sections.clear();
        positionToSection.clear();

        // With group sizes 3 and 5, group 0 fills rows 0 to 2, the header for group 1 is row 3,
        // and group 1 fills rows 4 to 8.
        for (int i = 0; i < containers.size(); i++) {
            // position is the flat index of group i's first radical. With sizes 3 and 5,
            // sectionPosition is 2 after i=0, so i=1 gives 1+2=3.
            position=i+sectionPosition;
            sectionSizes.add(containers.get(i).getBuShous().size());
            // The first group gets no header row; the floating header names it instead.
            if (i!=0){
                // Counts above 1 use the plural string, counts of 1 or less use the singular.
                if (Integer.parseInt(sectionCounts[i])>1) {
                    sections.add(new IndexSectionedAdapter.Section(position, sectionCounts[i] + getString(R.string.hua_s), containers.get(i).getBuShous().size()));
                }else {
                    sections.add(new IndexSectionedAdapter.Section(position, sectionCounts[i] + getString(R.string.hua), containers.get(i).getBuShous().size()));
                }
            }
            // The key is the row just after the group's last cell, counted with the header rows
            // before it. With sizes 3 and 5, the keys are 3 and 9.
            positionToSection.put(containers.get(i).getBuShous().size()+position+i,i);
            // Keeps position plus size minus i plus one, so the next pass's i+sectionPosition
            // lands on the next group's first flat index.
            sectionPosition= position + containers.get(i).getBuShous().size()-i-1;
        }
        // The array only gives toArray its type and length.
        IndexSectionedAdapter.Section[] dummy = new IndexSectionedAdapter.Section[sections.size()];
        // Wraps bushouAdapter and inserts the header rows, using the index_section layout for
        // their text and count.
        IndexSectionedAdapter sectionedAdapter = new IndexSectionedAdapter(getActivity(),R.layout.index_section, R.id.section_text,R.id.section_index_sum,recyclerView,bushouAdapter);
        sectionedAdapter.setSections(sections.toArray(dummy));
        recyclerView.setAdapter(sectionedAdapter);

        // The floating header starts on group 0, so at least one container is needed here.
        if (Integer.parseInt(sectionCounts[0])>1) {
            floatSectionText.setText(sectionCounts[0] + getString(R.string.hua_s));
        }else {
            floatSectionText.setText(sectionCounts[0] + getString(R.string.hua));
        }
        floatSectionSum.setText(""+containers.get(0).getBuShous().size());
    }

    /**
     * The cell showing the given word position, or null while it is scrolled out of view.
     */
    private View cellAt(int position) {
        // The adapter turns the flat radical index into a row of the list that includes headers,
        // which is what findViewByPosition expects.
        return gridLayoutManager.findViewByPosition(((IndexSectionedAdapter) recyclerView.getAdapter()).positionToSectionedPosition(position));
    }

    private void setupListeners() {
        bushouAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // -1 marks a click that did not resolve to a radical.
                if (position != -1) {
                    // The old highlight is cleared only if the old cell is on screen and has the
                    // text view.
                    if(selectedPosition>-1&&cellAt(selectedPosition)!=null&&
                            cellAt(selectedPosition).findViewById(R.id.tv_index_0)!=null){
                        cellAt(selectedPosition).findViewById(R.id.tv_index_0).setBackgroundResource(R.drawable.gray_border_rectangle);
                    }
                    view.findViewById(R.id.tv_index_0).setBackgroundResource(
                            R.drawable.red_border_rectangle);
                    // One specific radical text is cut to its first UTF-16 char plus "..." for
                    // display; every other text is passed whole. The parent is cast to
                    // IndexBushouFragment without a check.
                    String bushou=bushous.get(position).getTxt().equals("\u4e5b(\ud840\udccc\u2e84\u4e5a\u4e59)\u90e8")?bushous.get(position).getTxt().substring(0,1)+"...":bushous.get(position).getTxt();
                    ((IndexBushouFragment) getParentFragment()).showBuShouResults(bushou,bushous.get(position));
                    // Kept so the next click can clear this cell; the adapter gets it too.
                    selectedPosition=position;
                    bushouAdapter.setSelectedPosition(position);
                }
            }
        });

        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String s, int position) {

                // Adds the sizes of all earlier groups to the group index. With sizes 3 and 5,
                // touching group 1 gives 1+3=4, the first cell below that group's header at row 3.
                int sectionPosition=position;
                for (int i=0;i<position;i++){
                    sectionPosition += sectionSizes.get(i);
                }

                recyclerView.scrollToPosition(sectionPosition);
                // The cast works because GridLayoutManager extends LinearLayoutManager. An offset
                // of 0 puts the row at the top, which scrollToPosition alone does not ensure.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(sectionPosition,0);

                if (Integer.parseInt(sectionCounts[position])>1) {
                    floatSectionText.setText(sectionCounts[position] + getString(R.string.hua_s));
                }else {
                    floatSectionText.setText(sectionCounts[position] + getString(R.string.hua));
                }

                floatSectionSum.setText("" + containers.get(position).getBuShous().size());
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When scrolling stops, the first key not below the first visible row names the
                // group. With keys 3 and 9, first rows 0 to 3 pick group 0 and rows 4 to 9 pick
                // group 1. If the first visible row is past every key, the labels stay as they
                // are.
                if (newState==RecyclerView.SCROLL_STATE_IDLE){
                    int firstPosition=gridLayoutManager.findFirstVisibleItemPosition();
                    Iterator<Integer> iterator=positionToSection.keySet().iterator();
                    while (iterator.hasNext()){
                        Integer position= iterator.next();
                        if (firstPosition<=position){
                            sideBar.setIndexPosition(positionToSection.get(position));
                            if (Integer.parseInt(sectionCounts[positionToSection.get(position)])>1) {
                                floatSectionText.setText(sectionCounts[positionToSection.get(position)] + getString(R.string.hua_s));
                            }else {
                                floatSectionText.setText(sectionCounts[positionToSection.get(position)] + getString(R.string.hua));
                            }
                            floatSectionSum.setText(""+containers.get(positionToSection.get(position)).getBuShous().size());
                            return;
                        }
                    }
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Acts only when the first visible row is exactly a key, the row just after a
                // group's last cell, and only once per such row.
                int firstPosition=gridLayoutManager.findFirstVisibleItemPosition();
                Integer section=positionToSection.get(firstPosition);

                if (section!=null&&lastFirstPosition!=firstPosition) {
                    sideBar.setIndexPosition(section);
                    if (Integer.parseInt(sectionCounts[section])>1) {
                        floatSectionText.setText(sectionCounts[section] + getString(R.string.hua_s));
                    }else {
                        floatSectionText.setText(sectionCounts[section] + getString(R.string.hua));
                    }
                    floatSectionSum.setText(""+containers.get(section).getBuShous().size());
                    lastFirstPosition=firstPosition;
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, indexType stays 0.
        if (getArguments() != null) {
            indexType = getArguments().getInt(ARG_INDEX_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent. The list and side bar are filled only after the asset load
        // ends, and each new view starts a fresh load.
        rootView=inflater.inflate(R.layout.fragment_index,null);

        loadIndexData();

        return rootView;
    }
}
