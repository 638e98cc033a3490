package com.cn.zennetro.xinhua_hanying.index;

import static com.cn.zennetro.xinhua_hanying.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
import com.cn.zennetro.xinhua_hanying.index.models.pinyin.Cat;
import com.cn.zennetro.xinhua_hanying.index.models.pinyin.YinJie;
import com.cn.zennetro.xinhua_hanying.mine.activities.LoginActivity;
import com.cn.zennetro.xinhua_hanying.search.activies.SearchActivity;
import com.cn.zennetro.xinhua_hanying.search.fragments.DetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

@RunWith(AppTestRunner.class)
public class IndexTest {

    private static IndexActivity open(int position) {
        waitFor(() -> MyApplication.getInstance().getDatabase() != null);
        return Robolectric.buildActivity(IndexActivity.class,
                new Intent().putExtra("indexPosition", position)).setup().get();
    }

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
        Fragment child = level == null ? shown : find(shown.getChildFragmentManager().getFragments(), level);
        RecyclerView rv = child.getView().findViewById(id);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    /** The row of rv whose text view textId shows text: one on screen, else scrolled into view. */
    private static View row(RecyclerView rv, int textId, String text) {
        for (int p = -rv.getChildCount(); p < rv.getAdapter().getItemCount(); p++) {
            if (p >= 0) {
                rv.scrollToPosition(p);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View cell = p < 0 ? rv.getChildAt(-p - 1) : rv.findViewHolderForAdapterPosition(p).itemView;
            TextView t = cell.findViewById(textId);
            if (t != null && text.contentEquals(t.getText())) {
                return cell;
            }
        }
        throw new AssertionError(text);
    }

    private static int background(View cell) {
        return shadowOf(cell.getBackground()).getCreatedFromResId();
    }

    @Test
    public void pinyinSyllableWordsAndAFreeWordOpensItsPage() {
        IndexActivity activity = open(0);
        RecyclerView syllables = list(activity, IndexPinyinFragment.class, IndexPinyinLevel1Fragment.class, R.id.rv_index_list);
        View ni = row(syllables, R.id.tv_index_0, "ni");
        ni.performClick();
        row(syllables, R.id.tv_index_0, "mu").performClick();
        assertEquals(R.drawable.gray_border_rectangle, background(ni.findViewById(R.id.tv_index_0)));
        row(syllables, R.id.tv_index_0, "ni").performClick();

        row(list(activity, IndexPinyinFragment.class, IndexPinYinLevel2Fragment.class, R.id.rv_index_list), R.id.tv_index_0, "你").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_index_detail) instanceof DetailFragment);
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
        row(list(activity, IndexBushouFragment.class, IndexBuShouLevel2Fragment.class, R.id.rv_index_list), R.id.tv_index_0, "他").performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void strokeListShowsGroupsAndWords() {
        IndexActivity activity = open(2);
        RecyclerView tree = list(activity, IndexBihuaFragment.class, null, R.id.rv_index_list_bihua);
        row(tree, R.id.tv_content, "2" + activity.getString(R.string.hua_s));
        row(tree, R.id.tv_index, "好").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_index_detail) instanceof DetailFragment);
    }

    @Test
    public void syllablePickedTwiceKeepsItsCategories() {
        IndexActivity activity = open(0);
        list(activity, IndexPinyinFragment.class, IndexPinyinLevel1Fragment.class, R.id.rv_index_list);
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
        waitFor(() -> MyApplication.getInstance().getDatabase() != null);
        HSKActivity activity = Robolectric.buildActivity(HSKActivity.class).setup().get();
        RecyclerView words = activity.findViewById(R.id.rv_hsk_words);
        waitFor(() -> words.getAdapter().getItemCount() > 0);
        row(words, R.id.tv_index_0, "你").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("lAZxdJjg", intent.getStringExtra("wordId"));
        RecyclerView levels = activity.findViewById(R.id.rv_hsk_category);
        levels.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> words.getAdapter().getItemCount() == 13);
        row(words, R.id.tv_index_0, "给");
    }
}
