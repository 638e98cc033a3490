/*
 * Hosts the dictionary search screen: a search box on top and a fragment container below, whose
 * back stack holds the main, character, pinyin and detail pages. onCreate reads the launch extras,
 * binds the views, picks the first page in initView and then wires the listeners. Submitted text
 * is routed by its content to a character or pinyin result fragment through pushFragment.
 * pushFragment keeps the stack to one base page plus the newest result, while detail pages stack
 * on top. Back presses from the toolbar button or the system pop one page until only one is left,
 * then close the activity.
 */
package com.cn.zennetro.xinhua_hanying.search.activies;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cn.zennetro.xinhua_hanying.BaseActivity;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.appendix.AppendixActivity;
import com.cn.zennetro.xinhua_hanying.index.activities.IndexActivity;
import com.cn.zennetro.xinhua_hanying.search.fragments.DetailFragment;
import com.cn.zennetro.xinhua_hanying.search.fragments.SearchHanZiFragment;
import com.cn.zennetro.xinhua_hanying.search.fragments.SearchMainFragment;
import com.cn.zennetro.xinhua_hanying.search.fragments.SearchPinYinFragment;
import com.cn.zennetro.xinhua_hanying.search.fragments.SearchVoiceFragment;
import com.cn.zennetro.xinhua_hanying.utils.RoomUtil;
import com.cn.zennetro.xinhua_hanying.utils.StringTypeCheckUtil;
import com.cn.zennetro.xinhua_hanying.utils.ToastUtils;
import com.cn.zennetro.xinhua_hanying.utils.db.SearchHistoryDao;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These views are found in bindViews and stay null until it runs, so setUpListeners and
     * hideVoiceInput must be called after it.
     */
    private ImageView backButton, clearButton, moreButton, appendixButton;
    private EditText searchEditText;

    /**
     * Launch mode from the "searchType" extra, or 0 when the extra is absent; initView branches on
     * 10, 1 and 2 and treats every other value as the default.
     */
    private int searchType;
    /**
     * Only read when searchType is 10; it is null if the launch intent did not carry the extra.
     */
    private String wordId;

    private final int cameraRequestCode = 100;// 启动相机的请求码

    private final int secondRequestCode = 101;

    /**
     * Set to this when the instance is constructed, so it refers to the activity itself and is
     * usable before onCreate runs.
     */
    private Context context = this;

    /**
     * Assigned only in the default branch of initView, to the SearchMainFragment;
     * removeVoiceFragment reads it and acts only when it holds a SearchVoiceFragment.
     */
    private Fragment currentFragment;
    private FragmentManager fragmentManager;

    public SearchHistoryDao historyDao;// 存储搜索历史

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        historyDao = SearchHistoryDao.getInstance(context);

        // Kept in a field because pushFragment, onClick and onBackPressed all read and pop this
        // manager's back stack.
        fragmentManager = getSupportFragmentManager();

        /**
         * 2是拍照搜索,10是打开词语详情,默认是输入搜索
         */
        searchType = getIntent().getIntExtra("searchType", 0);
        wordId = getIntent().getStringExtra("wordId");

        // Order matters: bindViews fills the view fields that initView (through hideVoiceInput)
        // and setUpListeners use.
        bindViews();

        initView();
        setUpListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume, not only on create, so the application's current activity is
        // this one whenever it returns to the foreground.
        MyApplication.getInstance().setCurrentActivity(this);
    }

    private void bindViews() {
        backButton = findViewById(R.id.iv_search_back);
        moreButton = findViewById(R.id.iv_more);
        appendixButton = findViewById(R.id.iv_appendix);
        clearButton = findViewById(R.id.iv_clear);
        searchEditText = findViewById(R.id.et_search_content);
    }

    private void setUpListeners() {
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        appendixButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        //输入框有内容时，显示右边清空按钮
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This only reveals the clear button; it is hidden again solely by the iv_clear
                // click, not when typing empties the box.
                if (editable.length() > 0) {
                    if (clearButton.getVisibility() == View.GONE) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        /**
         * 用户在输入框内输入内容后点确定键
         */
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME send action or a hardware Enter key; any other action
                // returns false so the editor handles it normally.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A key press arrives as down then up, and only ACTION_UP (or a null event
                    // from the IME) runs the search. The down event still returns true below, so
                    // one Enter press triggers one search.
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                        String s = searchEditText.getText().toString().trim();

                        // Blank input, such as spaces only, which trim to "", is consumed without
                        // a search, and the keyboard stays open.
                        if (TextUtils.isEmpty(s)) {
                            return true;
                        }
                        String chinese = StringTypeCheckUtil.extractChineseChars(s);

                        // Each run of Chinese characters comes back quoted ("'你'" for one
                        // character), so any Chinese goes to character search; input without
                        // Chinese ("") falls through to the pinyin check.
                        if (chinese.length() > 2) {
                            SearchHanZiFragment fragment = SearchHanZiFragment.newInstance(chinese);
                            pushFragment(fragment);
                        } else {
                            // The check and the pinyin fragment both use the trimmed text s.
                            if (StringTypeCheckUtil.isLettersOptionalDigit(s)) {
                                SearchPinYinFragment fragment = SearchPinYinFragment.newInstance(s);
                                pushFragment(fragment);
                            } else {
                                // The same message goes through either the platform Toast or the
                                // custom toast in ToastUtils, chosen by
                                // RoomUtil.isManufacturerEmpty().
                                if (RoomUtil.isManufacturerEmpty()) {
                                    Toast.makeText(context, context.getResources().getString(R.string.illegal_search),
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    ToastUtils.showCustomToast(context.getResources().getString(R.string.illegal_search));
                                }
                            }
                        }

                        // Runs after both routing and rejection, but not for blank input, which
                        // returned earlier.
                        hideKeyboard();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 初始化搜索页面
     */
    private void initView() {
        // With type 10 a DetailFragment is the only entry on the stack: count goes from 0 to 1, so
        // the first back press finishes the activity.
        if (searchType == 10) {// 显示一个词条详情
            showDetailForWord(wordId);
        } else if (searchType == 1) {
            // Type 1 pushes no fragment; the container starts empty and only the keyboard is
            // hidden.
            hideVoiceInput();
        } else if (searchType == 2) {//拍照识别
            // Type 2 also pushes no fragment, so the camera screen opens over an empty container.
            Intent intent = new Intent(context, CameraActivity.class);
            startActivityForResult(intent, cameraRequestCode);
        } else {//默认
            // currentFragment is assigned before the push so that it refers to this base page.
            SearchMainFragment searchFragment = new SearchMainFragment();
            currentFragment = searchFragment;
            pushFragment(searchFragment);
        }
    }

    /**
     * DetailFragment is exempt from the popping in pushFragment, so successive details stack on
     * top of each other; the second argument is a fixed string.
     */
    public void showDetailForWord(String wordId) {
        DetailFragment detailFragment = DetailFragment.newInstance(wordId, "参数2");
        pushFragment(detailFragment);
    }

    private void pushFragment(Fragment fragment) {
        int count = fragmentManager.getBackStackEntryCount();
        // Non-detail fragments first pop the stack down to its bottom entry. Example: with the
        // stack [main, pinyin], a character result makes count 2, so one pop leaves [main] and the
        // add gives [main, character]. A detail pushed next skips the loop and gives [main,
        // character, detail]. On an empty or one-entry stack nothing is popped.
        while (count > 1 && !(fragment instanceof DetailFragment)) {
            fragmentManager.popBackStackImmediate();
            count = fragmentManager.getBackStackEntryCount();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is added rather than replacing the current one, so earlier fragments' views
        // remain in the container beneath it; the back stack entry is named after its class.
        transaction.add(R.id.search_container, fragment);
        transaction.addToBackStack(fragment.getClass().getName());
        // commitAllowingStateLoss lets the push go through even after the activity state has been
        // saved, but then the transaction is not restored if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only forwards to the superclass; no request code is matched in this activity.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_back:
                // Same rule as onBackPressed: pop one page while more than one is stacked,
                // otherwise finish, so the last page is never popped alone.
                int count = fragmentManager.getBackStackEntryCount();
                if (count > 1) {
                    fragmentManager.popBackStackImmediate();
                } else {
                    finish();
                }
                break;
            case R.id.iv_clear:
                // Hiding here pairs with afterTextChanged, which shows the button again on the
                // next non-empty text.
                clearButton.setVisibility(View.GONE);
                searchEditText.setText(null);
                break;
            case R.id.iv_more:
                Intent intent_more = new Intent(context, IndexActivity.class);
                // Opens the index screen at position 0.
                intent_more.putExtra("indexPosition", 0);
                startActivity(intent_more);
                break;

            case R.id.iv_appendix:
                //附录
                Intent intent_appendix = new Intent(context, AppendixActivity.class);
                // The "path" extra carries the literal "pdf_path", not a file path built here.
                intent_appendix.putExtra("path", "pdf_path");
                startActivity(intent_appendix);
                break;
        }
    }

    /**
     * 移除语音识别的页面
     */
    private void removeVoiceFragment() {
        // Acts only when currentFragment is a SearchVoiceFragment; the removal is not added to the
        // back stack, so back does not restore it.
        if (currentFragment instanceof SearchVoiceFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(currentFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 移除语音识别的页面并隐藏输入法
     */
    private void hideVoiceInput() {
        removeVoiceFragment();
        InputMethodManager imm =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the search box's window token; a flags value of 0 puts no condition on hiding.
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard in the same way as hideVoiceInput but leaves any voice fragment in place;
     * it runs after each submitted search.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    /**
     * 移除语音识别的页面并显示输入法
     */
    private void showKeyboardInput() {
        removeVoiceFragment();
        InputMethodManager imm =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first because the input method shows only for the view that has
            // focus.
            searchEditText.requestFocus();
            imm.showSoftInput(searchEditText, 0);
        }
    }

    @Override
    public void onBackPressed() {
        int count = fragmentManager.getBackStackEntryCount();
        // count is the number of back stack entries, not of visible fragments: with one entry
        // left, the activity finishes instead of popping to an empty container.
        if (count > 1) {
            fragmentManager.popBackStackImmediate();
        } else {
            finish();
        }
    }

}
