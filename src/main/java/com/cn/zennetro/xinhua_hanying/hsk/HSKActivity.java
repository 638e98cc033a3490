/*
 * Shows one selectable level per entry of the hsk_words string array and, under it, a five-column
 * grid of dictionary entries for the chosen level. showLevel marks the chosen level, queries
 * cnentrys on a background thread for each character of that level's string, and on the UI thread
 * puts the result into the shared words list, but only if that level is still selected. A tapped
 * cell is routed by level to one of four listener methods, and all of them call openWord. openWord
 * uses the saved login token and bought flag to open the word, the login screen or the buy page.
 */
package com.cn.zennetro.xinhua_hanying.hsk;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.zennetro.xinhua_hanying.BaseActivity;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.index.adapters.IndexLevel2Adapter;
import com.cn.zennetro.xinhua_hanying.index.models.Word;
import com.cn.zennetro.xinhua_hanying.interfaces.OnHSKItemClickListener;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemClickListener;
import com.cn.zennetro.xinhua_hanying.mine.activities.BuyActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.LoginActivity;
import com.cn.zennetro.xinhua_hanying.mine.adapters.CategoriesAdapter;
import com.cn.zennetro.xinhua_hanying.mine.models.Category;
import com.cn.zennetro.xinhua_hanying.search.activies.SearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * HSK 字表：上方选等级（一至四级），下方是该级的字（R.array.hsk_words 中的字，取自词典库），点字打开详情
 */
public class HSKActivity extends BaseActivity implements OnHSKItemClickListener {

    /**
     * Both lists are handed to their adapters, which keep these same instances, so the lists are
     * changed in place and never replaced.
     */
    private final List<Category> categories = new ArrayList<>();
    private final ArrayList<Word> words = new ArrayList<>();
    private CategoriesAdapter categoriesAdapter;
    private IndexLevel2Adapter wordsAdapter;
    /**
     * Index of the selected level; it is written on the UI thread and compared by the query's UI
     * callback to drop results for a level no longer shown.
     */
    private int level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hsk);

        String[] levelWords = getResources().getStringArray(R.array.hsk_words);
        // Adds one category per array entry, so a new entry in hsk_words adds a level; the label
        // takes the number counted from 1, so index 0 shows level 1.
        for (int i = 0; i < levelWords.length; i++) {
            categories.add(new Category(getString(R.string.hsk_level, i + 1)));
        }
        RecyclerView categoryList = findViewById(R.id.rv_hsk_category);
        categoryList.setLayoutManager(new LinearLayoutManager(this));
        categoriesAdapter = new CategoriesAdapter(this, categories);
        categoriesAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                showLevel(position);
            }
        });
        categoryList.setAdapter(categoriesAdapter);

        RecyclerView wordList = findViewById(R.id.rv_hsk_words);
        wordList.setLayoutManager(new GridLayoutManager(this, 5));
        // Item type 0 hides the pinyin line under each character.
        wordsAdapter = new IndexLevel2Adapter(this, words, 0);
        wordsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                String wordId = words.get(position).getId();
                // Indexes 0, 1 and 2 each have their own handler, and every higher index goes to
                // the level 4 handler.
                if (level == 0) {
                    onHskLevel1Click(wordId, view);
                } else if (level == 1) {
                    onHskLevel2Click(wordId, view);
                } else if (level == 2) {
                    onHskLevel3Click(wordId, view);
                } else {
                    onHskLevel4Click(wordId, view);
                }
            }
        });
        wordList.setAdapter(wordsAdapter);

        findViewById(R.id.iv_hsk_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loads the first level so the grid is filled when the screen opens.
        showLevel(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().setCurrentActivity(this);
    }

    /**
     * 选中第 index 级并在后台线程从词典库读出该级的字
     */
    private void showLevel(final int index) {
        level = index;
        for (int i = 0; i < categories.size(); i++) {
            categories.get(i).setSelected(i == index);
        }
        categoriesAdapter.notifyDataSetChanged();
        // Each level's entry is one string of characters, and each character is queried on its
        // own.
        final String chars = getResources().getStringArray(R.array.hsk_words)[index];
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Word> found = new ArrayList<>();
                SQLiteDatabase database = MyApplication.getInstance().getDatabase();
                // A null database ends the loop at once, so the level shows an empty grid.
                for (int i = 0; database != null && i < chars.length(); i++) {
                    // One character can match several rows, so it can produce several cells, in id
                    // order.
                    Cursor cursor = database.rawQuery("SELECT refid FROM cnentrys WHERE keyword = ? ORDER BY id",
                            new String[]{chars.substring(i, i + 1)});
                    while (cursor.moveToNext()) {
                        Word word = new Word();
                        word.setId(cursor.getString(0));
                        word.setiText(chars.substring(i, i + 1));
                        // Type 1 makes IndexLevel2Adapter draw the cell in its first color with no
                        // corner icons.
                        word.setType("1");
                        found.add(word);
                    }
                    // Each cursor is closed before the next character is queried, so only one is
                    // open at a time.
                    cursor.close();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result is dropped if another level was picked while the query ran.
                        // For example, tapping index 1 and then index 2: when the index 1 query
                        // ends, level is 2, so only the index 2 query fills the grid.
                        if (level == index) {
                            words.clear();
                            words.addAll(found);
                            wordsAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 试用的两个字直接打开；其余要先登录，登录后未购买的去购买页
     */
    private void openWord(String wordId) {
        Context context = this;
        // An empty token counts as logged out; the bought flag only matters together with a token.
        String token = getSharedPreferences("login", MODE_PRIVATE).getString("token", "");
        boolean bought = getSharedPreferences("bought", MODE_PRIVATE).getBoolean("bought_state", false);
        Intent intent;
        // The two fixed ids open for anyone; every other word needs both a token and the bought
        // flag.
        if ("lAZxdJjg".equals(wordId) || "QsrV6hk6".equals(wordId) || (!TextUtils.isEmpty(token) && bought)) {
            intent = new Intent(context, SearchActivity.class);
            intent.putExtra("wordId", wordId);
            // The word id and searchType 10 are what SearchActivity receives from this screen.
            intent.putExtra("searchType", 10);
        } else if (TextUtils.isEmpty(token)) {
            intent = new Intent(context, LoginActivity.class);
        } else {
            intent = new Intent(context, BuyActivity.class);
            intent.putExtra("wordId", "");
            intent.putExtra("from", "Detail");
        }
        startActivity(intent);
    }

    @Override
    public void onHskLevel1Click(String word, View view) {
        openWord(word);
    }

    @Override
    public void onHskLevel2Click(String word, View view) {
        openWord(word);
    }

    @Override
    public void onHskLevel3Click(String word, View view) {
        openWord(word);
    }

    @Override
    public void onHskLevel4Click(String word, View view) {
        openWord(word);
    }
}
