/*
 * Purchase flow tests against the local server: the product page and its plan choice, each way of
 * paying, the WeChat result callback and the purchase history. pay() builds a BuyActivity with its
 * default extras, picks a way of paying and waits until the server reports a new order number;
 * tests then mark that order paid on the server to drive the success path. bought() reads the
 * preference flag that the assertions treat as proof that the app accepted a paid order.
 */
package com.cn.zennetro.xinhua_hanying.mine;

import static com.cn.zennetro.xinhua_hanying.mine.FeedbackTest.signIn;
import static com.cn.zennetro.xinhua_hanying.mine.FeedbackTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.cn.zennetro.xinhua_hanying.AppTestRunner;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.google.GooglePayActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.BuyActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.BuyHistoryActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.MineActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.ShowProductActivity;
import com.cn.zennetro.xinhua_hanying.views.ExpandableTextView;
import com.cn.zennetro.xinhua_hanying.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Objects;

import stubserver.StandInServer;

@RunWith(AppTestRunner.class)
public class PurchaseTest {
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    private static boolean bought() {
        // Mode 0 is MODE_PRIVATE; the flag reads false until something stores it.
        return MyApplication.getInstance().getSharedPreferences("bought", 0).getBoolean("bought_state", false);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A paywall's BuyActivity (its defaults): choose the way of paying, pay, wait for the server's order. */
    private static BuyActivity pay(int way) {
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        // The order number is captured before the tap, and Objects.equals lets the wait work even
        // when the server has no earlier order and this is null.
        String before = StandInServer.lastOrderNo();
        buy.findViewById(way).performClick();
        buy.findViewById(R.id.tv_inner_buy).performClick();
        waitFor(() -> !Objects.equals(before, StandInServer.lastOrderNo()));
        return buy;
    }

    /** The intent WeChat starts WXPayEntryActivity with, made by the open SDK's own channel. */
    private static Intent fromWeChat(int errCode, String orderNo) {
        // The response is serialized into a bundle and passed through MMessageActV2.send, so the
        // intent has the form the SDK gives it; the started intent is then taken from the
        // application's shadow queue.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // extData carries the order number that WXPayEntryActivity uses to query the order.
        resp.extData = orderNo;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = MyApplication.getInstance().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "pay";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(MyApplication.getInstance(), args);
        return shadowOf(MyApplication.getInstance()).getNextStartedActivity()
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    @Test
    public void productPageShowsBothPricesAndOpensBuyWithTheChosenPlan() {
        signIn();
        ShowProductActivity product = Robolectric.buildActivity(ShowProductActivity.class).setup().get();
        // Prices load asynchronously, so the forever price is awaited before the year price is
        // read.
        waitFor(() -> text(product, R.id.tv_buy_forever_price_sum).equals("68.00"));
        assertEquals("18.00", text(product, R.id.tv_buy_year_price_sum));
        ExpandableTextView notice = product.findViewById(R.id.tv_ex);
        assertTrue(notice.getText().toString().endsWith(product.getString(R.string.unfold)));
        ((Spanned) notice.getText()).getSpans(0, notice.length(), ClickableSpan.class)[0].onClick(notice);
        assertTrue(notice.getText().toString().endsWith(product.getString(R.string.fold)));

        product.findViewById(R.id.bg_vip_year).performClick();
        product.findViewById(R.id.tv_go_buy).performClick();
        Intent buy = shadowOf(product).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        // The price goes out in hundredths: the shown 18.00 becomes 1800.
        assertEquals(1800, buy.getIntExtra("price", 0));
        assertEquals(1, buy.getIntExtra("vipType", 0));
        assertEquals(299, buy.getIntExtra("usd_price", 0));
        assertEquals("新华汉英年度会员", buy.getStringExtra("productName"));
    }

    @Test
    public void eachWayOfPayingEndsUnpaid() {
        signIn();
        BuyActivity alipay = pay(R.id.v_bg_zhi);
        // Alipay ends with the pay_cancel toast.
        waitFor(() -> alipay.getString(R.string.pay_cancel).equals(ShadowToast.getTextOfLatestToast()));
        pay(R.id.v_bg_we); // handed to WeChat, which is not on this machine
        BuyActivity google = pay(R.id.v_bg_google_pay);
        // Google Pay is started for a result, so its intent is taken from the for-result queue.
        waitFor(() -> shadowOf(google).peekNextStartedActivityForResult() != null);
        Intent billing = shadowOf(google).getNextStartedActivityForResult().intent;
        assertEquals("com.cn.zennetro.xinhua_hanying2.99", billing.getStringExtra("sku"));
        // With no test purchase configured, running the billing screen ends in the
        // billing_unavailable dialog.
        Robolectric.buildActivity(GooglePayActivity.class, billing).setup();
        assertEquals(google.getString(R.string.billing_unavailable),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_clear_content)).getText().toString());
        assertFalse(bought());
    }

    @Test
    public void googlePurchaseOfAPaidOrderSetsBoughtState() {
        signIn();
        BuyActivity buy = pay(R.id.v_bg_google_pay);
        waitFor(() -> shadowOf(buy).peekNextStartedActivityForResult() != null);
        Intent billing = shadowOf(buy).getNextStartedActivityForResult().intent;
        // The order is marked paid on the server before the billing screen runs, so the app's
        // later check of the order finds it paid.
        assertTrue(StandInServer.markOrderPaid(StandInServer.lastOrderNo()));
        // Sets the purchase the billing client reports; the finally block clears it so later tests
        // run without one.
        BillingClient.setTestPurchase("US$2.99", "purchase-1");
        try {
            ShadowActivity google = shadowOf(Robolectric.buildActivity(GooglePayActivity.class, billing).setup().get());
            assertEquals(GooglePayActivity.RESULT_PURCHASED, google.getResultCode());
            // The billing screen's result is handed back to BuyActivity as its activity result,
            // which goes on to set the bought flag and open MineActivity.
            shadowOf(buy).receiveResult(billing, google.getResultCode(), google.getResultIntent());
        } finally {
            BillingClient.setTestPurchase(null, null);
        }
        waitFor(PurchaseTest::bought);
        assertEquals(MineActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatPayResultQueriesTheOrder() {
        signIn();
        pay(R.id.v_bg_we);
        String order = StandInServer.lastOrderNo();
        // -2 is the WeChat SDK's user-cancel code, which shows pay_cancel and finishes the screen
        // without a server query.
        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(-2, order)).setup().get();
        assertEquals(cancelled.getString(R.string.pay_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
        StandInServer.markOrderPaid(order);
        // 0 is the SDK's success code; the order was marked paid just before, so the query sets
        // bought and opens MineActivity with paySuccess true.
        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(0, order)).setup().get();
        waitFor(PurchaseTest::bought);
        Intent mine = shadowOf(paid).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), mine.getComponent().getClassName());
        assertTrue(mine.getBundleExtra("paySuccessParam").getBoolean("paySuccess"));
    }

    @Test
    public void historyListsThePaidOrder() {
        signIn();
        BuyHistoryActivity none = Robolectric.buildActivity(BuyHistoryActivity.class).setup().get();
        // A new account has no orders, so the history shows the no_bought_history dialog instead
        // of a list.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(none.getString(R.string.no_bought_history),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_clear_content)).getText().toString());
        pay(R.id.v_bg_we);
        // Only paid orders are expected in the history, so the new WeChat order is marked paid
        // first.
        StandInServer.markOrderPaid(StandInServer.lastOrderNo());
        BuyHistoryActivity history = Robolectric.buildActivity(BuyHistoryActivity.class).setup().visible().get();
        RecyclerView list = history.findViewById(R.id.rv_buy_history);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("新华汉英年度会员", ((TextView) list.getChildAt(0).findViewById(R.id.tv_buy_history_title)).getText().toString());
        // The year plan's 1800 hundredths show as ￥18.0.
        assertEquals("￥18.0", ((TextView) list.getChildAt(0).findViewById(R.id.tv_buy_history_price)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_buy_history_time_range)).getText().toString()
                .startsWith(history.getString(R.string.time_in_use)));
    }
}
