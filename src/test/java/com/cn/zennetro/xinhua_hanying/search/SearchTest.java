/*
 * Drives the search screen under Robolectric by typing or tapping into SearchActivity, running the
 * main looper, then reading what the screen left behind: RecyclerViews, fragments, preferences,
 * the application's WebView and the DAOs. Most tests begin with start, which waits for the
 * application's database before building the activity. Result rows are reached through resultList,
 * adapterOf and rowAt, which idle the main looper so that posted work and layout finish before a
 * row is read or clicked. Some tests set login preferences or MyApplication.myInfo directly before
 * the activity is built, so the screen starts in that signed-in state.
 */
package com.cn.zennetro.xinhua_hanying.search;

import static com.cn.zennetro.xinhua_hanying.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;

import com.cn.zennetro.xinhua_hanying.AppTestRunner;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.common.FreeWordsStr;
import com.cn.zennetro.xinhua_hanying.mine.FeedbackTest;
import com.cn.zennetro.xinhua_hanying.mine.activities.LoginActivity;
import com.cn.zennetro.xinhua_hanying.mine.models.MyInfoRes;
import com.cn.zennetro.xinhua_hanying.search.activies.SearchActivity;
import com.cn.zennetro.xinhua_hanying.search.fragments.SearchResultFragment;
import com.cn.zennetro.xinhua_hanying.search.models.SearchMainBean;
import com.cn.zennetro.xinhua_hanying.utils.db.CollectionDao;
import com.cn.zennetro.xinhua_hanying.utils.db.SearchHistoryDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(AppTestRunner.class)
public class SearchTest {

    /**
     * Blocks in waitFor until MyApplication's database is non-null, then setup() runs create,
     * start, postCreate, resume and visible, so the returned activity is already shown and laid
     * out.
     */
    private static SearchActivity start(Intent intent) {
        waitFor(() -> MyApplication.getInstance().getDatabase() != null);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * Waits for an adapter holding at least one item rather than for any adapter, because results
     * are filled in after the search is sent; a list that stays empty never meets this condition.
     */
    private static RecyclerView.Adapter<?> adapterOf(RecyclerView rv) {
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return rv.getAdapter();
    }

    @Test
    public void historyIsAddedAndDeleted() throws InterruptedException {
        waitFor(() -> MyApplication.getInstance().getDatabase() != null);
        // Only create and start are run here, so the list can be checked before the activity
        // resumes.
        ActivityController<SearchActivity> opening = Robolectric.buildActivity(SearchActivity.class).create().start();
        RecyclerView loading = opening.get().findViewById(R.id.rv_search_main_list);
        // The count is taken before the main looper has run; comparing it after the sleep shows
        // that the background load alone does not change the adapter.
        int shown = loading.getAdapter().getItemCount();
        Thread.sleep(300); // the history load ends; the list changes only when the UI thread runs
        assertEquals(shown, loading.getAdapter().getItemCount());
        // Finishes the lifecycle the controller stopped at; postCreate gets null because there is
        // no saved state to restore.
        SearchActivity first = opening.postCreate(null).resume().visible().get();
        RecyclerView list = first.findViewById(R.id.rv_search_main_list);
        waitFor(() -> list.getChildCount() == 2); // the two free words, no history yet
        list.getChildAt(0).performClick();
        // idleFor moves the main-looper clock on by 5 ms and runs what the first click posted
        // before the second click is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        list.getChildAt(1).performClick();
        // getHistory(-1) is read straight from the DAO, with no further idle, so both clicks must
        // already have stored their entries.
        assertEquals(2, first.historyDao.getHistory(-1).size());

        // A second SearchActivity is started so that its list is built from the stored history
        // rather than reused from the first activity's adapter.
        RecyclerView history = start(new Intent()).findViewById(R.id.rv_search_main_list);
        waitFor(() -> history.getChildCount() == 3); // title and two rows, newest first
        assertEquals("QsrV6hk6", first.historyDao.getHistory(-1).get(0).getContentId());
        history.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        history.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        // Runs the work posted by the two delete clicks, so the DAO read below sees their outcome.
        shadowOf(Looper.getMainLooper()).idle();
        // A different id now heads the DAO's list, which shows the entry checked above was
        // removed.
        assertEquals("lAZxdJjg", first.historyDao.getHistory(-1).get(0).getContentId());
        history.getChildAt(0).findViewById(R.id.tv_delete_all_history).performClick();
        // No idle follows the delete-all click, so both the DAO and the adapter must change within
        // the click itself.
        assertTrue(first.historyDao.getHistory(-1).isEmpty());
        assertEquals(2, history.getAdapter().getItemCount()); // title and "no history"
    }

    @Test
    public void historyIsDeletedWhileTheSignedInUsersInfoHasNotLoaded() {
        MyApplication app = MyApplication.getInstance();
        // A token in the login preferences marks the user as signed in, while myInfo parsed from a
        // body with only code 200 leaves its data unset, which is the state this test covers.
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("token", "token").commit();
        app.myInfo = JSON.parseObject("{\"code\":200}", MyInfoRes.class);
        // One history entry is added through the DAO before the activity exists, built from the
        // free-word map's value for 你; -1 is the same argument getHistory is read with below.
        SearchHistoryDao.getInstance(app).addHistory(new SearchMainBean((String) FreeWordsStr.getInstance().getMap().get("你"), -1, 1, "lAZxdJjg"), -1);
        SearchActivity activity = start(new Intent());
        RecyclerView history = activity.findViewById(R.id.rv_search_main_list);
        // Two children: the title and the single history row.
        waitFor(() -> history.getChildCount() == 2);
        history.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        // The DAO is read at once, so the delete must finish during the click even though the
        // user's data has not been loaded.
        assertTrue(activity.historyDao.getHistory(-1).isEmpty());
    }

    /**
     * The tabs fragment is taken as the last fragment in the activity's manager; the first idle()
     * lets a pending transaction commit before the lookup. The method then waits until that
     * fragment's child manager holds more pages than the tab index and returns the page's result
     * list. Tab 0 and tab 1 are its first and second pages, and the cast fails if a page is not a
     * SearchResultFragment.
     */
    private static RecyclerView resultList(SearchActivity activity, int tab) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        Fragment tabs = pages.get(pages.size() - 1);
        waitFor(() -> tabs.getChildFragmentManager().getFragments().size() > tab);
        SearchResultFragment page = (SearchResultFragment) tabs.getChildFragmentManager().getFragments().get(tab);
        return page.getView().findViewById(R.id.rv_search_result_list);
    }

    @Test
    public void typedSearchListsEntriesPagesAndRejectsMixedInput() {
        SearchActivity activity = start(new Intent());
        EditText edit = activity.findViewById(R.id.et_search_content);
        edit.setText("你");
        // onEditorAction with IME_ACTION_SEND sends the search the same way the keyboard's action
        // key does.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(adapterOf(resultList(activity, 0)).getItemCount() > 0);

        edit.setText("to"); // 57 meanings in the bundled dictionary
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // resultList is called again after each search, so the list is read from whichever tabs
        // fragment is now on top.
        RecyclerView english = resultList(activity, 0);
        int firstPage = adapterOf(english).getItemCount();
        rowAt(english, 1).performClick(); // not a free word, no token
        // getNextStartedActivity reads the intent Robolectric recorded; the activity does not
        // really start.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        rowAt(english, 0).performClick(); // closes the section
        // Row 0 is the section header, and closing it hides that section's rows, so the count must
        // drop below the first page.
        assertTrue(english.getAdapter().getItemCount() < firstPage);

        // The back-stack depth is recorded so the check below can show that the rejected search
        // pushed no fragment.
        int stack = activity.getSupportFragmentManager().getBackStackEntryCount();
        edit.setText("abc123");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // abc123 mixes letters and digits, and the search must be refused with the illegal_search
        // toast.
        assertEquals(activity.getString(R.string.illegal_search), ShadowToast.getTextOfLatestToast());
        assertEquals(stack, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void resultTabsKeepTheirCountWhenTheirViewIsRebuilt() {
        SearchActivity activity = start(new Intent());
        EditText edit = activity.findViewById(R.id.et_search_content);
        FragmentManager manager = activity.getSupportFragmentManager();
        // Each query is paired by index with the ViewPager id its result fragment shows: the hanzi
        // pager for 你 and the pinyin pager for zuo.
        String[] typed = {"你", "zuo"};
        int[] pagers = {R.id.vp_search_hanzi, R.id.vp_search_pinyin};
        for (int i = 0; i < typed.length; i++) {
            edit.setText(typed[i]);
            edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment tabs = manager.getFragments().get(manager.getFragments().size() - 1);
            int pages = ((ViewPager) tabs.getView().findViewById(pagers[i])).getAdapter().getCount();
            // Detaching and then attaching with commitNow destroys and rebuilds the fragment's
            // view at once; the new pager's adapter must report the same page count as before.
            manager.beginTransaction().detach(tabs).commitNow();
            manager.beginTransaction().attach(tabs).commitNow();
            assertEquals(pages, ((ViewPager) tabs.getView().findViewById(pagers[i])).getAdapter().getCount());
        }
    }

    /** The row at this position, scrolled into view and laid out. */
    private static View rowAt(RecyclerView list, int position) {
        // scrollToPosition only requests a layout; the 20 ms idle runs it, after which
        // findViewHolderForAdapterPosition can return the holder. A position that is still not
        // laid out gives null there, and reading itemView then throws a NullPointerException.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the text of a section's add-more row; the tests compare it with R.string.all_find to
     * tell that every row of the section is loaded.
     */
    private static String moreRowText(RecyclerView list, int position) {
        return ((TextView) rowAt(list, position).findViewById(R.id.tv_search_result_add_more)).getText().toString();
    }

    @Test
    public void loadMoreAddsAPageUnderItsSectionWhichKeepsEveryLoadedRow() {
        SearchActivity activity = start(new Intent());
        EditText edit = activity.findViewById(R.id.et_search_content);
        edit.setText("a"); // 7 meanings, 33 examples
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        RecyclerView english = resultList(activity, 0);
        adapterOf(english);
        rowAt(english, 0).performClick(); // closes the meanings: their header and "all loaded", the examples' header, 30 rows, "add more"
        // Index 33 is the examples' add-more row: meanings header 0, all-loaded row 1, examples
        // header 2, example rows 3 to 32. Before the tap the list has 34 items; loading the 3
        // remaining examples makes 37, with the add-more row moved to 36.
        rowAt(english, 33).performClick();
        waitFor(() -> english.getAdapter().getItemCount() == 37);
        assertEquals(activity.getString(R.string.all_find), moreRowText(english, 36));
        // Closing and reopening the examples must bring back all 33 loaded rows and not just the
        // first 30, so the count stays 37.
        rowAt(english, 2).performClick(); // closes the examples
        rowAt(english, 2).performClick(); // and opens them again
        assertEquals(37, english.getAdapter().getItemCount());

        edit.setText("To"); // 57 meanings
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        RecyclerView meanings = resultList(activity, 0);
        int firstPage = adapterOf(meanings).getItemCount();
        View more = rowAt(meanings, 31); // header, 30 rows, then the section's "add more" row
        more.performClick();
        // Of 57 meanings, 30 are shown, so 27 remain. After both taps the list must grow by
        // exactly 27, since a page loaded twice would add more. The add-more row then sits at 1 +
        // 57 = 58.
        more.performClick(); // a quick second tap finds every meaning loaded
        waitFor(() -> meanings.getAdapter().getItemCount() == firstPage + 27);
        assertEquals(activity.getString(R.string.all_find), moreRowText(meanings, 58));
    }

    @Test
    public void freeWordPageOpensItsAssetAndSettingsReachThePage() {
        // With the extras searchType 10 and wordId, the activity shows a word page, and the test
        // checks which asset file the application's WebView loaded.
        SearchActivity activity = start(new Intent().putExtra("searchType", 10).putExtra("wordId", "lAZxdJjg"));
        android.webkit.WebView web = MyApplication.getInstance().getWebView();
        assertEquals("file:///android_asset/txt/ni3.html", shadowOf(web).getLastLoadedUrl());
        WebSettings settings = web.getSettings(); // the page uses its own assets and the bridge only
        assertFalse(settings.getAllowFileAccess() || settings.getAllowFileAccessFromFileURLs() || settings.getAllowUniversalAccessFromFileURLs());

        // The font button opens a settings dialog. Each checkbox click must both save its value in
        // the detailSetting preferences and push the new settings into the page, checked through
        // the last JavaScript Robolectric recorded.
        activity.findViewById(R.id.iv_detail_font).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_keywords).performClick();
        assertEquals(1, activity.getSharedPreferences("detailSetting", Context.MODE_PRIVATE).getInt("keywords", 0));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"keywords\":1"));
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_word_bg).performClick();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"wordBg\":1"));
    }

    @Test
    public void aLoginFromTheWordPageCollectsEvenWhenThePageIsLeftBeforeTheAnswer() {
        waitFor(() -> MyApplication.getInstance().getDatabase() != null);
        ActivityController<SearchActivity> page = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("searchType", 10).putExtra("wordId", "lAZxdJjg")).setup();
        page.get().findViewById(R.id.iv_detail_collection).performClick();
        // Collecting while signed out sends the user to LoginActivity first.
        assertEquals(LoginActivity.class.getName(), shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
        FeedbackTest.signIn();
        page.pause().resume(); // back from the login screen
        // This second tap is made signed in, and the activity is destroyed straight after it,
        // before any answer can arrive. waitFor then polls CollectionDao, so the entry must be
        // stored even though the page is gone.
        page.get().findViewById(R.id.iv_detail_collection).performClick();
        page.pause().stop().destroy();
        // The user id comes from myInfo, so the signed-in user's data must be loaded by this
        // point.
        int uid = MyApplication.getInstance().myInfo.getData().getId();
        waitFor(() -> CollectionDao.getInstance(MyApplication.getInstance()).isCollected("lAZxdJjg", uid));
    }

    @Test
    public void pinyinWithoutToneListsAGroupPerTone() {
        SearchActivity activity = start(new Intent());
        EditText edit = activity.findViewById(R.id.et_search_content);
        edit.setText("zuo");
        // zuo is typed with no tone mark, and its results appear on the second tab, index 1.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        RecyclerView pinyin = resultList(activity, 1);
        assertEquals(4, adapterOf(pinyin).getItemCount()); // only zuo4 is in the dictionary: title and 3 entries
        TextView title = pinyin.getChildAt(0).findViewById(R.id.tv_search_result_title);
        // The title is the tone-marked syllable followed by a space, and it is compared exactly.
        assertEquals("zuò ", title.getText().toString());
    }
}
