/*
 * Runs the account flows end to end against StandInServer, started once per class, which records
 * the verification code it sends to each phone number or mail so tests can type it back. Screens
 * are opened through Robolectric controllers kept in a shared list that the @After method pauses,
 * stops and destroys. Waiting goes through await and settle, which advance the main looper in 50
 * ms steps while parking the test thread so network work on other threads can post its results.
 * Login state is read from the "login" shared preferences, and tests needing an account register a
 * fresh phone number first.
 */
package com.cn.zennetro.xinhua_hanying.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.zennetro.xinhua_hanying.AppTestRunner;
import com.cn.zennetro.xinhua_hanying.CommonWebActivity;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.mine.activities.AccountActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.ChangePasswordActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.ForgotPSWActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.LanguageSettingActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.LoginActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.MineActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.MyInfoActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.RegisterActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.ShowProductActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.SuggestionActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

@RunWith(AppTestRunner.class)
public class AccountTest {
    /**
     * Seeds the number suffix from the clock modulo 1,000,000 so runs start at different numbers;
     * it grows by one per phone or mail made. Example: 123456 gives phone 13900123456.
     */
    private static int serial = (int) (System.currentTimeMillis() % 1000000);

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    static void await(BooleanSupplier done) {
        // Gives up after 20 s of wall-clock time; each round advances the looper 50 ms of
        // scheduler time and sleeps 20 ms real time so background threads progress.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            LockSupport.parkNanos(20_000_000L);
        }
    }

    /** Lets requests still under way (the collection sync after a login) answer within the test. */
    static void settle() {
        // Always runs the full 1.5 s, never stopping early, since there is no condition to wait
        // on.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            LockSupport.parkNanos(20_000_000L);
        }
    }

    static void awaitMine(Activity a) {
        // MineActivity being started is the sign that a login or registration succeeded.
        await(() -> started(a, MineActivity.class));
        settle();
    }

    static String dialogText() {
        // Returns the message of the latest dialog, or null when none has been shown; tests use it
        // to read server errors.
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : text(d.getWindow().getDecorView(), R.id.tv_clear_content);
    }

    static boolean started(Activity a, Class<?> c) {
        // peek leaves the intent queued, so a later getNextStartedActivity still returns it.
        Intent i = shadowOf(a).peekNextStartedActivity();
        return i != null && c.getName().equals(i.getComponent().getClassName());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String str(int id) {
        return MyApplication.getInstance().getString(id);
    }

    static SharedPreferences login() {
        // Mode 0 is MODE_PRIVATE; every check of login state reads this file.
        return MyApplication.getInstance().getSharedPreferences("login", 0);
    }

    /** The screens a test opened: left after it, so a code countdown stops ticking into the next test. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setClass replaces any component on the passed intent while keeping its extras; a null
        // intent starts with none.
        Intent start = (intent == null ? new Intent() : intent).setClass(MyApplication.getInstance(), c);
        ActivityController<T> screen = Robolectric.buildActivity(c, start).setup();
        opened.add(screen);
        return screen.get();
    }

    @After
    public void leaveScreens() {
        for (ActivityController<?> screen : opened) {
            // Driving each screen to destroy stops its countdowns and callbacks before the next
            // test runs.
            screen.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Registers a new phone account through the register screen, with the code from the server. */
    static String register(String pwd) {
        // "%08d" zero-pads the serial, so 123456 yields "13900123456", an 11-digit number.
        String phone = String.format("139%08d", serial++);
        RegisterActivity a = open(RegisterActivity.class, null);
        type(a, R.id.et_register_email_phone, phone);
        type(a, R.id.et_register_password, pwd);
        a.findViewById(R.id.bt_get_code).performClick();
        // The code comes from the server's record, so the test waits until the request has reached
        // it.
        await(() -> StandInServer.lastCode(phone) != null);
        type(a, R.id.et_register_code, StandInServer.lastCode(phone));
        ((CheckBox) a.findViewById(R.id.read)).setChecked(true);
        a.findViewById(R.id.bt_register_register).performClick();
        awaitMine(a);
        return phone;
    }

    static LoginActivity logIn(String account, String pwd) {
        // A non-null pwd sets login_type true for password login; null leaves it false and the
        // code is fetched from the server instead.
        LoginActivity a = open(LoginActivity.class, new Intent().putExtra("login_type", pwd != null));
        type(a, R.id.et_login_email_phone, account);
        if (pwd != null) {
            type(a, R.id.et_login_pwd, pwd);
        } else {
            a.findViewById(R.id.bt_get_code).performClick();
            await(() -> StandInServer.lastCode(account) != null);
            type(a, R.id.et_login_code, StandInServer.lastCode(account));
        }
        ((CheckBox) a.findViewById(R.id.read)).setChecked(true);
        a.findViewById(R.id.bt_login_login).performClick();
        // Returns without waiting; callers await MineActivity or an error dialog themselves.
        return a;
    }

    static View row(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.rv_info_list);
        list.scrollToPosition(position);
        // Idling 100 ms lets the scroll lay out and bind the holder at position before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static <T extends View> List<T> find(View root, Class<T> type, List<T> into) {
        // A view of the requested type is collected without searching inside it; other ViewGroups
        // are searched depth first in child order.
        if (type.isInstance(root)) {
            into.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, into);
            }
        }
        return into;
    }

    @Test
    public void registerLogOutThenLogInByPasswordAndByCode() {
        String phone = register("abc12345");
        assertTrue(login().getBoolean("isLogin", false));
        assertFalse(login().getString("token", "").isEmpty());

        MyInfoActivity info = open(MyInfoActivity.class, null);
        // Position 11 of the info list is used as the log-out row; confirming its dialog clears
        // isLogin and finishes the screen.
        row(info, 11).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertFalse(login().getBoolean("isLogin", true));
        assertTrue(info.isFinishing());

        LoginActivity byPassword = logIn(phone, "abc12345");
        // In password mode the switch link offers login by code.
        assertEquals(str(R.string.login_with_code), text(byPassword.getWindow().getDecorView(), R.id.tv_jump_account));
        awaitMine(byPassword);
        assertEquals(phone, login().getString("account", ""));
        LoginActivity byCode = logIn(phone, null);
        awaitMine(byCode);
        assertTrue(login().getBoolean("isLogin", false));
    }

    @Test
    public void emailAccountFieldsTakeAnEmailKeyboard() {
        // The email keyboard is this class with this variation; each screen must set exactly this
        // combination.
        int email = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.iv_account_type_icon).performClick();
        // The account-type icon opens a popup whose rb_mail button switches the field to mail
        // input.
        shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.rb_mail).performClick();
        assertEquals(email, ((EditText) login.findViewById(R.id.et_login_email_phone)).getInputType());
        RegisterActivity register = open(RegisterActivity.class, null);
        register.findViewById(R.id.iv_register_type_icon).performClick();
        shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.rb_mail).performClick();
        assertEquals(email, ((EditText) register.findViewById(R.id.et_register_email_phone)).getInputType());
        // account_type 1 selects mail in both the forgot-password and account screens.
        Intent forgotMail = new Intent().putExtra("forgot", true).putExtra("account_type", 1);
        assertEquals(email, ((EditText) open(ForgotPSWActivity.class, forgotMail).findViewById(R.id.et_forgot_account)).getInputType());
        assertEquals(email, ((EditText) open(AccountActivity.class, forgotMail).findViewById(R.id.et_account)).getInputType());
    }

    @Test
    public void changePasswordKeepsItsRulesAndTheNewOneLogsIn() {
        String phone = register("abc12345");
        ChangePasswordActivity a = open(ChangePasswordActivity.class, null);
        type(a, R.id.et_old, "abc12345");
        // A three-character password breaks the rule and is refused with psw_rule before the
        // confirm field is compared.
        type(a, R.id.et_new, "ab1");
        type(a, R.id.et_confirm, "ab1");
        a.findViewById(R.id.tv_sure).performClick();
        assertEquals(str(R.string.psw_rule), ShadowToast.getTextOfLatestToast());
        // A valid new password with a stale confirm value is refused with confirm_wrong; matching
        // both then finishes the screen.
        type(a, R.id.et_new, "xyz98765");
        a.findViewById(R.id.tv_sure).performClick();
        assertEquals(str(R.string.confirm_wrong), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_confirm, "xyz98765");
        a.findViewById(R.id.tv_sure).performClick();
        await(a::isFinishing);
        assertEquals(str(R.string.change_psw_success), ShadowToast.getTextOfLatestToast());

        logIn(phone, "abc12345");
        // The old password must now be refused, shown as a dialog rather than a toast.
        await(() -> str(R.string.name_or_password_incorrect).equals(dialogText()));
        LoginActivity renewed = logIn(phone, "xyz98765");
        awaitMine(renewed);
    }

    @Test
    public void forgotPasswordResetsItWithTheCode() {
        String phone = register("abc12345");
        // Clearing the prefs logs out, so the reset runs as a signed-out user.
        login().edit().clear().commit();
        ForgotPSWActivity a = open(ForgotPSWActivity.class, new Intent().putExtra("forgot", true).putExtra("account_type", 0));
        type(a, R.id.et_forgot_account, phone);
        a.findViewById(R.id.tv_not_received).performClick();
        await(() -> StandInServer.lastCode(phone) != null);
        type(a, R.id.et_code, StandInServer.lastCode(phone));
        type(a, R.id.et_new, "new12345");
        type(a, R.id.et_confirm, "new12345");
        a.findViewById(R.id.bt_sure).performClick();
        await(() -> started(a, LoginActivity.class));
        // After the reset, LoginActivity is started in password mode.
        assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra("login_type", false));
        LoginActivity renewed = logIn(phone, "new12345");
        awaitMine(renewed);
    }

    @Test
    public void bindEmailRefusesAWrongCodeThenBindsIt() {
        register("abc12345");
        String mail = "u" + serial++ + "@example.com";
        AccountActivity a = open(AccountActivity.class, new Intent().putExtra("account_type", 1));
        type(a, R.id.et_account, mail);
        a.findViewById(R.id.tv_account_next).performClick();
        await(() -> a.findViewById(R.id.bt_sure).getVisibility() == View.VISIBLE);
        String code = StandInServer.lastCode(mail);
        // Types a code sure to differ from the real one: 111111 when the real code is 000000, else
        // 000000.
        type(a, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.bt_sure).performClick();
        await(() -> str(R.string.wrong_code).equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.et_code, code);
        a.findViewById(R.id.bt_sure).performClick();
        await(a::isFinishing);

        // The bound mail then logs in with the account's password.
        LoginActivity byMail = logIn(mail, "abc12345");
        awaitMine(byMail);
    }

    @Test
    public void myInfoPickersSaveSexBirthdayAndCountry() {
        register("abc12345");
        MyInfoActivity a = open(MyInfoActivity.class, null);
        View content = a.findViewById(android.R.id.content);
        row(a, 6).performClick();
        // Position 6 is the sex row; wheel value 1 is expected to save the female label, and the
        // view tagged "submit" confirms.
        find(content, NumberPicker.class, new ArrayList<>()).get(0).setValue(1);
        content.findViewWithTag("submit").performClick();
        await(() -> str(R.string.female).equals(MyApplication.getInstance().myInfo.getData().getSex()));

        row(a, 7).performClick();
        List<NumberPicker> wheels = find(content, NumberPicker.class, new ArrayList<>());
        // Birthday wheels are year, month, day, so 2000, 1, 2 save "2000-01-02"; tv_finish
        // confirms.
        wheels.get(0).setValue(2000);
        wheels.get(1).setValue(1);
        wheels.get(2).setValue(2);
        a.findViewById(R.id.tv_finish).performClick();
        await(() -> "2000-01-02".equals(MyApplication.getInstance().myInfo.getData().getBirthday()));

        row(a, 8).performClick();
        // The country picker fills asynchronously, so its submit view is awaited before the click.
        await(() -> content.findViewWithTag("submit") != null);
        content.findViewWithTag("submit").performClick();
        await(() -> MyApplication.getInstance().myInfo.getData().getCountry() != null);

        row(a, 9).performClick();
        // Position 9 is the job row; wheel value 2 is expected to save the senior label.
        find(content, NumberPicker.class, new ArrayList<>()).get(0).setValue(2);
        content.findViewWithTag("submit").performClick();
        await(() -> str(R.string.senior).equals(MyApplication.getInstance().myInfo.getData().getJob()));

        // A new screen must show the saved values in each row's message view.
        MyInfoActivity reopened = open(MyInfoActivity.class, null);
        assertEquals(str(R.string.female), text(row(reopened, 6), R.id.tv_my_info_msg));
        assertEquals("2000-01-02", text(row(reopened, 7), R.id.tv_my_info_msg));
        assertEquals(MyApplication.getInstance().myInfo.getData().getCountry(), text(row(reopened, 8), R.id.tv_my_info_msg));
        assertFalse(text(row(reopened, 8), R.id.tv_my_info_msg).isEmpty());
    }

    @Test
    public void cancelAccountAfterTheCountdownClosesIt() {
        String phone = register("abc12345");
        MyInfoActivity info = open(MyInfoActivity.class, null);
        row(info, 12).performClick();
        // The cancel dialog's confirm button starts disabled; await advances the looper until the
        // countdown enables it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View sure = dialog.findViewById(R.id.sure);
        assertFalse(sure.isEnabled());
        await(sure::isEnabled);
        sure.performClick();
        await(info::isFinishing);
        assertFalse(login().getBoolean("isLogin", true));

        logIn(phone, "abc12345");
        // A cancelled account no longer exists, so logging in shows user_not_exist.
        await(() -> str(R.string.user_not_exist).equals(dialogText()));
    }

    @Test
    public void mineShowsTheAccountAndMembershipAndOpensItsScreens() {
        // Built directly rather than through open, so leaveScreens does not tear it down.
        ActivityController<MineActivity> outPage = Robolectric.buildActivity(MineActivity.class).setup();
        MineActivity out = outPage.get();
        assertEquals(str(R.string.login), text(out.getWindow().getDecorView(), R.id.tv_nickname));
        out.findViewById(R.id.iv_header_icon).performClick();
        assertTrue(started(out, LoginActivity.class));

        String phone = register("abc12345");
        // Keeps the first three and last four digits: 13900123456 shows as "139****3456".
        String masked = phone.substring(0, 3) + "****" + phone.substring(7);
        // Pausing and resuming makes the screen show the account logged in meanwhile.
        outPage.pause().resume(); // back from the login it started
        assertEquals(masked, text(out.getWindow().getDecorView(), R.id.tv_nickname));
        // bought_state appears once the membership query answers; a new account is not a member,
        // so the screen offers buy_long.
        await(() -> out.getSharedPreferences("bought", 0).contains("bought_state"));
        MineActivity m = open(MineActivity.class, null);
        View root = m.getWindow().getDecorView();
        assertEquals(masked, text(root, R.id.tv_nickname));
        assertFalse(m.getSharedPreferences("bought", 0).getBoolean("bought_state", true));
        assertEquals(str(R.string.buy_long), text(root, R.id.tv_vip_state));
        m.findViewById(R.id.tv_vip_state).performClick();
        assertTrue(started(m, ShowProductActivity.class));
        // Drains the ShowProductActivity intent so the next read sees the one for the about page.
        shadowOf(m).getNextStartedActivity();
        m.findViewById(R.id.tv_about).performClick();
        // The about page is the English asset, as the test expects English strings.
        assertEquals("file:///android_asset/txt/about_en.html", shadowOf(m).getNextStartedActivity().getStringExtra("url"));
        m.findViewById(R.id.tv_language).performClick();
        assertTrue(started(m, LanguageSettingActivity.class));
    }

    @Test
    public void avatarPickedInMineIsSavedAsAnImageDataUri() throws Exception {
        register("abc12345");
        MineActivity m = open(MineActivity.class, null);
        File file = new File(m.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes 1, 2, 3 encode in Base64 as "AQID": 000000 010000 001000 000011 is A, Q,
            // I, D.
            out.write(new byte[]{1, 2, 3});
        }
        LocalMedia media = new LocalMedia();
        media.setFileName("face.png");
        media.setCutPath(file.getPath());
        // Calls the picker's result callback directly with a cropped file; the saved image must
        // carry the png type from the file name.
        m.new MyResultCallback().onResult(Collections.singletonList(media));
        await(() -> "data:image/png;base64,AQID".equals(MyApplication.getInstance().myInfo.getData().getImg()));
    }

    /** The picker that the tap started is an activity the app's manifest declares. */
    static void startedADeclaredPicker(Activity a) throws InterruptedException {
        Intent picker = shadowOf(a).getNextStartedActivity();
        // The package prefix checks the intent targets the picker library, and resolveActivity
        // checks the manifest declares that activity.
        assertTrue(picker.getComponent().getClassName().startsWith("com.luck.picture"));
        assertNotNull(a.getPackageManager().resolveActivity(picker, 0));
        Thread.sleep(900); // PictureSelector ignores a start within 800 ms (wall clock) of the last
    }

    @Test
    public void avatarAndScreenshotTapsStartADeclaredPicker() throws InterruptedException {
        register("abc12345");
        MineActivity m = open(MineActivity.class, null);
        m.findViewById(R.id.iv_header_icon).performClick();
        startedADeclaredPicker(m);
        MyInfoActivity info = open(MyInfoActivity.class, null);
        row(info, 0).performClick(); // the avatar
        startedADeclaredPicker(info);
        SuggestionActivity feedback = open(SuggestionActivity.class, null);
        ((RecyclerView) feedback.findViewById(R.id.rv_screen_shoot)).getChildAt(0).findViewById(R.id.iv_grid_image).performClick();
        startedADeclaredPicker(feedback);
    }

    @Test
    public void languageSettingSwitchesTheAppStrings() {
        LanguageSettingActivity a = open(LanguageSettingActivity.class, null);
        // Choosing Chinese starts LanguageSettingActivity again; screens opened afterwards must
        // show Chinese strings.
        a.findViewById(R.id.tv_chinese).performClick();
        assertTrue(started(a, LanguageSettingActivity.class));
        LanguageSettingActivity zh = open(LanguageSettingActivity.class, null);
        assertEquals(View.VISIBLE, zh.findViewById(R.id.iv_chinese_checked).getVisibility());
        assertEquals("我的收藏", text(open(MineActivity.class, null).getWindow().getDecorView(), R.id.tv_collection));

        // Switching back to English applies to screens opened later and marks English as checked.
        zh.findViewById(R.id.tv_english).performClick();
        assertEquals("My collections", text(open(MineActivity.class, null).getWindow().getDecorView(), R.id.tv_collection));
        assertEquals(View.VISIBLE, open(LanguageSettingActivity.class, null).findViewById(R.id.iv_english_checked).getVisibility());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        MineActivity m = open(MineActivity.class, null);
        File file = new File(m.getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4096-byte file ensures the cache holds something to clear.
            out.write(new byte[4096]);
        }
        m.findViewById(R.id.tv_clear_cache).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog text starts with clear_catch_content1, with more text after it.
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.tv_clear_content).startsWith(str(R.string.clear_catch_content1)));
        dialog.findViewById(R.id.sure).performClick();
        // The file must be gone right after the click, with no await, so the deletion is not
        // deferred.
        assertFalse(file.exists());
        assertEquals(str(R.string.clear_finish), ShadowToast.getTextOfLatestToast());
    }
}
