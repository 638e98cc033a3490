/*
 * Shows the search start list in a RecyclerView: the current user's history, or two built-in words
 * when there is no history. It also handles taps, single deletes and clear-all. onCreate caches
 * the login token, and onCreateView builds the list and adapter, starts a background load and then
 * wires the adapter's listeners. Every listener edits the shared items list that the adapter
 * reads, and saves changes through the host SearchActivity's historyDao, so the host must be a
 * SearchActivity. Row types are 0 header, 1 history entry, 2 built-in word and 3 the empty-history
 * placeholder.
 */
package com.cn.zennetro.xinhua_hanying.search.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.common.FreeWordsStr;
import com.cn.zennetro.xinhua_hanying.interfaces.OnDeleteClickListener;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemClickListener;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemDeleteClickListener;
import com.cn.zennetro.xinhua_hanying.mine.activities.BuyActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.LoginActivity;
import com.cn.zennetro.xinhua_hanying.search.activies.SearchActivity;
import com.cn.zennetro.xinhua_hanying.search.adapters.SearchMainAdapter;
import com.cn.zennetro.xinhua_hanying.search.models.SearchMainBean;
import com.cn.zennetro.xinhua_hanying.utils.CommonContentStringUtils;
import com.cn.zennetro.xinhua_hanying.utils.HexUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchMainFragment extends Fragment {
    private int type;
    private final int typeHeader = 0;
    private final int typeItem = 1;
    /**
     * Captured once in onCreate. An empty token makes history reads, writes and deletes use user
     * id -1.
     */
    private String token;
    private RecyclerView recyclerView;
    private SearchMainAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Shared with the adapter and changed on the thread that owns handler. Whenever history
     * exists, index 0 holds the header and the rows below it are entries. The delete listeners
     * depend on this layout.
     */
    private List<SearchMainBean> items = new ArrayList<>();
    private List<SearchMainBean> backupItems = new ArrayList<>();
    /**
     * Picks the arrow icon when handler receives message 0.
     */
    private boolean expanded = true;

    public SearchMainFragment() {

    }

    public static SearchMainFragment newInstance(int type) {
        SearchMainFragment fragment = new SearchMainFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Reads history off the UI thread and appends it to items in one posted step. History rows get
     * a header row first; otherwise the two built-in words are shown with no header.
     */
    private void loadHistory() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The list the adapter reads changes only on the UI thread, below.
                final List<SearchMainBean> loaded = new ArrayList<>();
                try {

                    // An empty token, or a token whose user data has not loaded, leaves the id at
                    // -1. That is the same id used for history saved while logged out.
                    int userId = -1;
                    if (!TextUtils.isEmpty(token)) {
                        if (MyApplication.getInstance().myInfo.getData() != null) {
                            userId = MyApplication.getInstance().myInfo.getData().getId();
                        }
                    } else {
                        userId = -1;
                    }
                    // getHistory is called once for the null check, once for the size check and
                    // once for the copy, so these come from separate reads.
                    if (((SearchActivity) getActivity()).historyDao.getHistory(userId) != null && ((SearchActivity) getActivity()).historyDao.getHistory(userId).size() > 0) {
                        loaded.add(new SearchMainBean(getResources().getString(R.string.search_history), R.mipmap.icon_delete, typeHeader, "-1"));
                        loaded.addAll(((SearchActivity) getActivity()).historyDao.getHistory(userId));
                    } else {
                        // Built-in row: the same constant is passed as the DES key and stored as
                        // the content id. The title is the decrypted, hex-decoded map value. The
                        // click listener recognises these two ids.
                        String defaultWordId1 = CommonContentStringUtils.decryptWithDes("lAZxdJjg", HexUtil.decodeHex((String) FreeWordsStr.getInstance().getMap().get("你")));
                        loaded.add(new SearchMainBean(defaultWordId1, R.mipmap.icon_book_gray, 2, "lAZxdJjg"));

                        String defaultWordId2 = CommonContentStringUtils.decryptWithDes("QsrV6hk6", HexUtil.decodeHex((String) FreeWordsStr.getInstance().getMap().get("好")));
                        loaded.add(new SearchMainBean(defaultWordId2, R.mipmap.icon_book_gray, 2, "QsrV6hk6"));
                    }

                } catch (Exception e) {
                    // Any exception while reading history falls back to the same two built-in
                    // rows.
                    String defaultWordId1 = CommonContentStringUtils.decryptWithDes("lAZxdJjg", HexUtil.decodeHex((String) FreeWordsStr.getInstance().getMap().get("你")));
                    loaded.add(new SearchMainBean(defaultWordId1, R.mipmap.icon_book_gray, 2, "lAZxdJjg"));

                    String defaultWordId2 = CommonContentStringUtils.decryptWithDes("QsrV6hk6", HexUtil.decodeHex((String) FreeWordsStr.getInstance().getMap().get("好")));
                    loaded.add(new SearchMainBean(defaultWordId2, R.mipmap.icon_book_gray, 2, "QsrV6hk6"));

                }
                // handler was created along with the fragment, so this block runs on that thread,
                // where items is allowed to change.
                handler.post(() -> {
                    items.addAll(loaded);
                    adapter.notifyDataSetChanged();
                });
            }
        }).start();

    }

    /**
     * The user whose history is listed: as in loadHistory, -1 while the user info has not loaded.
     */
    private int historyUserId() {
        if (MyApplication.getInstance().myInfo != null && MyApplication.getInstance().myInfo.getData() != null) {
            return MyApplication.getInstance().myInfo.getData().getId();
        }
        return -1;
    }

    /**
     * 初始化历史搜索列表
     */
    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.rv_search_main_list);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given items itself, so later edits to the list only need
        // notifyDataSetChanged.
        adapter = new SearchMainAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        // The load starts after the adapter exists, because the posted block calls it.
        loadHistory();
    }


    private void setListeners() {
        try {
            adapter.setItemDeleteClickListener(new OnItemDeleteClickListener() {
                @Override
                public void onItemDelete(int position, View view) {
                    // Only history rows can be deleted one at a time; header, built-in and
                    // placeholder rows ignore this.
                    if (items.get(position).getType() == typeItem) {
                        // Logged-out history is removed under id -1, and logged-in history under
                        // historyUserId.
                        if (TextUtils.isEmpty(token)) {
                            ((SearchActivity) getActivity()).historyDao.deleteHistory(items.get(position), -1);
                        } else {
                            ((SearchActivity) getActivity()).historyDao.deleteHistory(items.get(position), historyUserId());
                        }
                        items.remove(position);
                        boolean hasItem = false;//是否还有历史搜索记录，没有了就添加一条“暂无记录”
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).getType() == typeItem) {
                                hasItem = true;
                            }
                        }
                        // Example: with [header, A], deleting A leaves [header]. No type 1 row
                        // remains, so the placeholder goes in at index 1, giving [header,
                        // placeholder].
                        if (!hasItem) {
                            items.add(1, new SearchMainBean(getString(R.string.no_search_history), R.mipmap.icon_delete, 3, "-1"));
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            adapter.setItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    if (items.get(position).getType() == typeItem) {
                        // The two built-in ids always open directly. Any other history row needs a
                        // stored login token and, with one, the bought flag.
                        if ((!"lAZxdJjg".equals(items.get(position).getContentId())) && (!"QsrV6hk6".equals(items.get(position).getContentId()))) {
                            // The token is reread from preferences here rather than taken from the
                            // cached field, so a login after onCreate counts.
                            if (TextUtils.isEmpty(getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", ""))) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                boolean isBought = getActivity().getSharedPreferences("bought", Context.MODE_PRIVATE).getBoolean("bought_state", false);
                                if (isBought) {
                                    ((SearchActivity) getActivity()).showDetailForWord(items.get(position).getContentId());
                                } else {
                                    // If not bought, the purchase screen opens with an empty word
                                    // id and a "Detail" origin instead of the entry.
                                    Intent intent2 = new Intent(getActivity(), BuyActivity.class);
                                    intent2.putExtra("wordId", "");
                                    intent2.putExtra("from", "Detail");
                                    startActivity(intent2);
                                }
                            }
                        } else {
                            ((SearchActivity) getActivity()).showDetailForWord(items.get(position).getContentId());
                        }
                    } else if (items.get(position).getType() == 2) {//默认词条

                        ((SearchActivity) getActivity()).showDetailForWord(items.get(position).getContentId());

                        // Opening a built-in word also records it as a type 1 history row. It is
                        // titled with the raw map value and uses the same user id rules as
                        // deletion.
                        if (("lAZxdJjg".equals(items.get(position).getContentId()))) {
                            if (TextUtils.isEmpty(token)) {
                                ((SearchActivity) getActivity()).historyDao.addHistory(new SearchMainBean((String) FreeWordsStr.getInstance().getMap().get("你"), -1, 1, "lAZxdJjg"), -1);
                            } else {
                                ((SearchActivity) getActivity()).historyDao.addHistory(new SearchMainBean((String) FreeWordsStr.getInstance().getMap().get("你"), -1, 1, "lAZxdJjg"), historyUserId());
                            }
                        } else {
                            if (TextUtils.isEmpty(token)) {
                                ((SearchActivity) getActivity()).historyDao.addHistory(new SearchMainBean((String) FreeWordsStr.getInstance().getMap().get("好"), -1, 1, "QsrV6hk6"), -1);
                            } else {
                                ((SearchActivity) getActivity()).historyDao.addHistory(new SearchMainBean((String) FreeWordsStr.getInstance().getMap().get("好"), -1, 1, "QsrV6hk6"), historyUserId());
                            }
                        }
                    }
                }
            });
            adapter.setDeleteClickListener(new OnDeleteClickListener() {
                @Override
                public void onDelete() {
                    // Clear-all acts only when row 1 is a history entry. With the placeholder or a
                    // built-in word at index 1, nothing happens. It needs items to hold at least
                    // two rows.
                    if (items.get(1).getType() == typeItem) {
                        // The header is dropped first so that the walk below starts at the first
                        // history row.
                        items.remove(0);
                        backupItems.clear();
                        // Walks from the top, passing each visited row to deleteHistory, removing
                        // history rows and stopping at the first row of another type. The header
                        // and placeholder are then put back at 0 and 1. Example: [header, A, B]
                        // becomes [A, B], both are removed to give [], and the list ends as
                        // [header, placeholder].
                        Iterator<SearchMainBean> iterator = items.iterator();
                        while (iterator.hasNext()) {
                            SearchMainBean bean = iterator.next();
                            if (TextUtils.isEmpty(token)) {
                                ((SearchActivity) getActivity()).historyDao.deleteHistory(bean, -1);
                            } else {
                                ((SearchActivity) getActivity()).historyDao.deleteHistory(bean, historyUserId());
                            }
                            if (bean.getType() == typeItem) {//移除已删除的记录，之后重新添加表头和“暂无记录”
                                iterator.remove();
                            } else {
                                break;
                            }
                        }

                        items.add(0, new SearchMainBean(getResources().getString(R.string.search_history), R.mipmap.icon_delete, typeHeader, "-1"));
                        items.add(1, new SearchMainBean(getResources().getString(R.string.no_search_history), R.mipmap.icon_delete, 3, "-1"));

                        adapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onCancel() {
                    // getChildAt(0) is the top attached row, taken to be the header that holds the
                    // clear-all and cancel buttons. Cancel hides both buttons and leaves delete
                    // mode.
                    layoutManager.getChildAt(0).findViewById(R.id.tv_delete_all_history).setVisibility(View.GONE);
                    layoutManager.getChildAt(0).findViewById(R.id.tv_delete_all_history_cancel).setVisibility(View.GONE);
                    adapter.setDeleteMode(false);
                }

                @Override
                public void onItemClick(int position, View view) {
                    // Tapping the header's delete icon shows the two buttons and switches the
                    // adapter into delete mode.
                    layoutManager.getChildAt(0).findViewById(R.id.tv_delete_all_history).setVisibility(View.VISIBLE);
                    layoutManager.getChildAt(0).findViewById(R.id.tv_delete_all_history_cancel).setVisibility(View.VISIBLE);
                    adapter.setDeleteMode(true);
                }
            });
        } catch (Exception e) {

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.type = getArguments().getInt("type");

        }
        // Read only here. Later login changes reach only the item click path, which rereads
        // preferences.
        this.token = MyApplication.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_main, null);
        initRecyclerView(view);
        // setListeners uses the adapter created in initRecyclerView, so this order must stay.
        setListeners();
        return view;
    }

    /**
     * Created when the fragment is constructed, so it uses that thread's looper. It runs the block
     * posted by loadHistory and also handles messages 0 and 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Message 0 sets the header arrow from expanded: up when true, right when
                    // false.
                    ImageView arrowIcon = layoutManager.getChildAt(0).findViewById(R.id.iv_open_close_title);
                    if (expanded) {
                        arrowIcon.setImageResource(R.mipmap.icon_arrow_up);
                    } else {
                        arrowIcon.setImageResource(R.mipmap.icon_arrow_right_gray);
                    }
                    break;
                case 1:
                    // Message 1 always sets the up arrow and redraws the whole list.
                    ImageView openArrowIcon = layoutManager.getChildAt(0).findViewById(R.id.iv_open_close_title);
                    openArrowIcon.setImageResource(R.mipmap.icon_arrow_up);
                    adapter.notifyDataSetChanged();
                    break;
            }

        }
    };

}
