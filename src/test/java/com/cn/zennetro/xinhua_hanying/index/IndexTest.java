/*
 * Drives the dictionary's index screens under Robolectric. Each test opens IndexActivity on the
 * tab chosen by the "indexPosition" extra, waits for a fragment's RecyclerView to fill, then finds
 * rows by their shown text and clicks them. The helpers chain in a fixed order: open waits for the
 * app database, list resolves the page fragment and its optional child level and waits for a
 * non-empty adapter, and row finds or scrolls to the matching cell. Assertions check which
 * fragment sits in fl_index_detail, which activity starts next and which drawable a cell's
 * background was made from. Further tests rebuild page views, remove pages mid-load, and exercise
 * SideBar and the HSK list.
 */
package com.cn.zennetro.xinhua_hanying.index;

import static com.cn.zennetro.xinhua_hanying.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baozi.treerecyclerview.base.ViewHolder;

import com.cn.zennetro.xinhua_hanying.AppTestRunner;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.hsk.HSKActivity;
import com.cn.zennetro.xinhua_hanying.index.activities.IndexActivity;
import com.cn.zennetro.xinhua_hanying.index.fragments.IndexBihuaFragment;
import com.cn.zennetro.xinhua_hanying.index.fragments.IndexBuShouLevel1Fragment;
import com.cn.zennetro.xinhua_hanying.index.fragments.IndexBuShouLevel2Fragment;
import com.cn.zennetro.xinhua_hanying.index.fragments.IndexBushouFragment;
import com.cn.zennetro.xinhua_hanying.index.fragments.IndexPinYinLevel2Fragment;
import com.cn.zennetro.xinhua_hanying.index.fragments.IndexPinyinFragment;
import com.cn.zennetro.xinhua_hanying.index.fragments.IndexPinyinLevel1Fragment;
import com.cn.zennetro.xinhua_hanying.index.models.Word;
import com.cn.zennetro.xinhua_hanying.index.models.bihua.BiHuaBean;
import com.cn.zennetro.xinhua_hanying.index.models.bihua.WordItem;
import com.cn.zennetro.xinhua_hanying.index.models.pinyin.Cat;
import com.cn.zennetro.xinhua_hanying.index.models.pinyin.YinJie;
import com.cn.zennetro.xinhua_hanying.mine.activities.LoginActivity;
import com.cn.zennetro.xinhua_hanying.search.activies.SearchActivity;
import com.cn.zennetro.xinhua_hanying.search.fragments.DetailFragment;
import com.cn.zennetro.xinhua_hanying.views.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

@RunWith(AppTestRunner.class)
public class IndexTest {

    private static IndexActivity open(int position) {
        // The index pages read the database as soon as they are set up, so setup waits until
        // MyApplication reports one rather than racing its creation.
        waitFor(() -> MyApplication.getInstance().getDatabase() != null);
        return Robolectric.buildActivity(IndexActivity.class,
                new Intent().putExtra("indexPosition", position)).setup().get();
    }

    /**
     * Returns the first fragment that is an instance of type, so a subclass also matches; when
     * none matches it fails the test with the type as message instead of returning null.
     */
    private static <T> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type);
    }

    /** The list of the child fragment of type level inside the index page of type page. */
    private static RecyclerView list(IndexActivity activity, Class<? extends Fragment> page, Class<? extends Fragment> level, int id) {
        Fragment shown = find(activity.getSupportFragmentManager().getFragments(), page);
        // A null level means the page itself holds the list, as the stroke page does, so no child
        // fragment manager is searched.
        Fragment child = level == null ? shown : find(shown.getChildFragmentManager().getFragments(), level);
        RecyclerView rv = child.getView().findViewById(id);
        // Adapters are filled asynchronously; returning before the first item exists would make
        // row scan an empty list and fail.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    /** The row of rv whose text view textId shows text: one on screen, else scrolled into view. */
    private static View row(RecyclerView rv, int textId, String text) {
        // Negative p first walks the children already laid out, so a row on screen is found
        // without scrolling: with 3 children, p = -3, -2, -1 read children 2, 1, 0. From p = 0 on,
        // each adapter position is scrolled into view and the main looper idled so its holder is
        // bound before lookup.
        for (int p = -rv.getChildCount(); p < rv.getAdapter().getItemCount(); p++) {
            if (p >= 0) {
                rv.scrollToPosition(p);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View cell = p < 0 ? rv.getChildAt(-p - 1) : rv.findViewHolderForAdapterPosition(p).itemView;
            // Cells without a textId view yield null here, such as group headers in the stroke
            // tree when searching for a word.
            TextView t = cell.findViewById(textId);
            // contentEquals compares characters, so a styled CharSequence in the TextView still
            // matches a plain String.
            if (t != null && text.contentEquals(t.getText())) {
                return cell;
            }
        }
        throw new AssertionError(text);
    }

    private static int background(View cell) {
        // getCreatedFromResId gives the drawable resource the background was inflated from, so
        // tests can compare it against R.drawable ids.
        return shadowOf(cell.getBackground()).getCreatedFromResId();
    }

    @Test
    public void pinyinSyllableWordsAndAFreeWordOpensItsPage() {
        IndexActivity activity = open(0);
        RecyclerView syllables = list(activity, IndexPinyinFragment.class, IndexPinyinLevel1Fragment.class, R.id.rv_index_list);
        View ni = row(syllables, R.id.tv_index_0, "ni");
        ni.performClick();
        // Picking "mu" after "ni" must return ni's cell to the gray border; "ni" is then picked
        // again so level 2 lists its words.
        row(syllables, R.id.tv_index_0, "mu").performClick();
        assertEquals(R.drawable.gray_border_rectangle, background(ni.findViewById(R.id.tv_index_0)));
        row(syllables, R.id.tv_index_0, "ni").performClick();

        // Clicking a character in level 2 posts a DetailFragment into fl_index_detail, which
        // exists only after the looper is idled.
        row(list(activity, IndexPinyinFragment.class, IndexPinYinLevel2Fragment.class, R.id.rv_index_list), R.id.tv_index_0, "你").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_index_detail) instanceof DetailFragment);
        // The first back removes the detail fragment, the second does not finish the activity, and
        // only the third finishes it.
        activity.onBackPressed();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.fl_index_detail));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void radicalWordsAndAPaidWordWithoutTokenGoesToLogin() {
        IndexActivity activity = open(1);
        row(list(activity, IndexBushouFragment.class, IndexBuShouLevel1Fragment.class, R.id.rv_index_list), R.id.tv_index_0, "亻部").performClick();
        // The test expects that, with no login token stored, clicking this word starts
        // LoginActivity rather than showing a detail.
        row(list(activity, IndexBushouFragment.class, IndexBuShouLevel2Fragment.class, R.id.rv_index_list), R.id.tv_index_0, "他").performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void strokeListShowsGroupsAndWords() {
        IndexActivity activity = open(2);
        RecyclerView tree = list(activity, IndexBihuaFragment.class, null, R.id.rv_index_list_bihua);
        // Only checks that the group header for two strokes is present; row throws if it is not.
        row(tree, R.id.tv_content, "2" + activity.getString(R.string.hua_s));
        row(tree, R.id.tv_index, "好").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_index_detail) instanceof DetailFragment);

        // A cell that showed a word with both marks, bound again for a type 3 word.
        ViewHolder cell = (ViewHolder) tree.getChildViewHolder(row(tree, R.id.tv_index, "好"));
        // The fresh WordBean has no type set, so the first bind uses the bean's defaults; the
        // second, after setType("3"), must leave iv_2 invisible on the same recycled holder.
        BiHuaBean.WriteBean.WordBean word = new BiHuaBean.WriteBean.WordBean();
        WordItem item = new WordItem();
        item.setData(word);
        item.onBindViewHolder(cell);
        word.setType("3");
        item.onBindViewHolder(cell);
        assertEquals(View.INVISIBLE, cell.getView(R.id.iv_2).getVisibility());
    }

    @Test
    public void rebuiltIndexPagesKeepTwoTabsAndOneCopyOfEachRow() {
        IndexActivity activity = open(0);
        FragmentManager fm = activity.getSupportFragmentManager();
        // Row counts are taken before the rebuild so duplicates appended by a rebuilt view show up
        // as a larger count.
        int syllables = list(activity, IndexPinyinFragment.class, IndexPinyinLevel1Fragment.class, R.id.rv_index_list).getAdapter().getItemCount();
        int radicals = list(activity, IndexBushouFragment.class, IndexBuShouLevel1Fragment.class, R.id.rv_index_list).getAdapter().getItemCount();
        list(activity, IndexBihuaFragment.class, null, R.id.rv_index_list_bihua);
        // Each page's view is destroyed and made again while the page itself is kept.
        for (Fragment page : fm.getFragments().toArray(new Fragment[0])) {
            fm.beginTransaction().detach(page).commitNow();
            fm.beginTransaction().attach(page).commitNow();
        }
        for (Class<? extends Fragment> page : List.of(IndexPinyinFragment.class, IndexBushouFragment.class)) {
            // After the rebuild each ViewPager must still hold exactly two tabs, not a second set
            // added on top.
            assertEquals(2, ((ViewPager) find(fm.getFragments(), page).getView().findViewById(R.id.vp)).getAdapter().getCount());
        }
        assertEquals(radicals, list(activity, IndexBushouFragment.class, IndexBuShouLevel1Fragment.class, R.id.rv_index_list).getAdapter().getItemCount());
        RecyclerView rebuilt = list(activity, IndexPinyinFragment.class, IndexPinyinLevel1Fragment.class, R.id.rv_index_list);
        assertEquals(syllables, rebuilt.getAdapter().getItemCount());
        row(rebuilt, R.id.tv_index_0, "ni").performClick();
        row(list(activity, IndexPinyinFragment.class, IndexPinYinLevel2Fragment.class, R.id.rv_index_list), R.id.tv_index_0, "你");

        RecyclerView tree = list(activity, IndexBihuaFragment.class, null, R.id.rv_index_list_bihua);
        row(tree, R.id.tv_index, "好").performClick();
        // The red highlight is applied asynchronously after the click, so the test polls instead
        // of asserting at once.
        waitFor(() -> background(row(tree, R.id.tv_index, "好").findViewById(R.id.bg_item)) == R.drawable.red_border_rectangle);
    }

    @Test
    public void indexPagesLeftWhileLoadingDoNotCrash() throws InterruptedException {
        IndexActivity activity = open(0);
        list(activity, IndexPinyinFragment.class, IndexPinyinLevel1Fragment.class, R.id.rv_index_list);
        list(activity, IndexBushouFragment.class, IndexBuShouLevel1Fragment.class, R.id.rv_index_list);
        list(activity, IndexBihuaFragment.class, null, R.id.rv_index_list_bihua);
        FragmentManager fm = activity.getSupportFragmentManager();
        // Fresh pages are added into the detail container so their loads start while the test
        // controls the timing.
        for (Fragment page : new Fragment[]{IndexBuShouLevel1Fragment.newInstance(2), IndexBihuaFragment.newInstance(2)}) {
            // The load waits at the asset until the page's own first tasks have run; its answer is
            // then the next task, and the page is left before it runs.
            synchronized (activity.getResources().getAssets()) {
                // Holding the AssetManager's monitor stalls the page's background load at its
                // asset access while commitNow and idle run the page's own first main-thread
                // tasks.
                fm.beginTransaction().add(R.id.fl_index_detail, page).commitNow();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Polls up to 500 times 10 ms, about 5 s, until the main looper has a pending task,
            // which is taken as the load's posted answer.
            for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                Thread.sleep(10);
            }
            // Removing the page before that task runs, then idling, delivers the answer to a
            // removed page; the test passes when that does not throw.
            fm.beginTransaction().remove(page).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void radicalContainerKeepsItsTypeWhenAnotherIsMade() {
        IndexActivity activity = open(0);
        IndexBushouFragment radicals = IndexBushouFragment.newInstance(1);
        // A second instance with type 0 is made before the first is added; the first must still
        // show the radical label.
        IndexBushouFragment.newInstance(0);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fl_index_detail, radicals).commitNow();
        assertEquals(activity.getString(R.string.by_bushou), ((TextView) radicals.getView().findViewById(R.id.tv_index_type)).getText().toString());
    }

    @Test
    public void sideBarTakesATouchBeforeItsLettersAndDrawsWithoutItsDialog() {
        SideBar bar = new SideBar(open(0));
        // The touch at (5, 5) arrives before setIndex gives any letters, and layout and draw then
        // run with no dialog set; the test passes when nothing throws.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        bar.setIndex(new String[]{"a", "b"});
        bar.layout(0, 0, 20, 200);
        bar.draw(new Canvas(Bitmap.createBitmap(20, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void syllablePickedTwiceKeepsItsCategories() {
        IndexActivity activity = open(0);
        list(activity, IndexPinyinFragment.class, IndexPinyinLevel1Fragment.class, R.id.rv_index_list);
        // Builds a syllable with two categories of one word each; showing it twice must not add
        // categories or words to the passed object.
        YinJie qian = new YinJie();
        for (String txt : new String[]{"qiān", "qián"}) {
            Cat cat = new Cat();
            cat.setTxt(txt);
            cat.setQtxt("qian1");
            cat.getWords().add(new Word());
            qian.getCats().add(cat);
        }
        IndexPinyinFragment pinyin = find(activity.getSupportFragmentManager().getFragments(), IndexPinyinFragment.class);
        pinyin.showSelectedYinJie("qian", qian);
        pinyin.showSelectedYinJie("qian", qian);
        assertEquals(2, qian.getCats().size());
        assertEquals(1, qian.getCats().get(0).getWords().size());
    }

    @Test
    public void hskLevelsListTheirWords() {
        // HSKActivity also reads the database on setup, so it waits like open does.
        waitFor(() -> MyApplication.getInstance().getDatabase() != null);
        HSKActivity activity = Robolectric.buildActivity(HSKActivity.class).setup().get();
        RecyclerView words = activity.findViewById(R.id.rv_hsk_words);
        waitFor(() -> words.getAdapter().getItemCount() > 0);
        row(words, R.id.tv_index_0, "你").performClick();
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // read once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("lAZxdJjg", intent.getStringExtra("wordId"));
        RecyclerView levels = activity.findViewById(R.id.rv_hsk_category);
        // Selecting the level at position 1 reloads the word list, which should then hold 13 words
        // including "给".
        levels.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> words.getAdapter().getItemCount() == 13);
        row(words, R.id.tv_index_0, "给");
    }
}
