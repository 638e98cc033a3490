/*
 * Runs the purchase screen for a VIP product. onCreate reads the fee, product and VIP type from
 * the launching intent and shows the price, and tapping one of three payment rows sets payType.
 * Tapping the buy text signs the order fields and posts them to the pay-order URL, and the
 * returned PreOrder is kept in a field to drive the chosen flow: PayTask on a worker thread, an
 * IWXAPI PayReq, or GooglePayActivity started for a result. Results come back through the Handler,
 * which asks the server to confirm the order with a second signed request. A confirmed SUCCESS
 * marks the purchase in preferences and opens MineActivity.
 */
package com.cn.zennetro.xinhua_hanying.mine.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.cn.zennetro.xinhua_hanying.BaseActivity;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;
import com.cn.zennetro.xinhua_hanying.google.GooglePayActivity;
import com.cn.zennetro.xinhua_hanying.mine.models.AuthResult;
import com.cn.zennetro.xinhua_hanying.mine.models.CheckGoogleOrderRes;
import com.cn.zennetro.xinhua_hanying.mine.models.CheckOrderRes;
import com.cn.zennetro.xinhua_hanying.mine.models.PayResult;
import com.cn.zennetro.xinhua_hanying.mine.models.PreOrder;
import com.cn.zennetro.xinhua_hanying.utils.NetResponseUtil;
import com.cn.zennetro.xinhua_hanying.utils.RoomUtil;
import com.cn.zennetro.xinhua_hanying.utils.ToastUtils;
import com.cn.zennetro.xinhua_hanying.utils.net.NetUtils;
import com.cn.zennetro.xinhua_hanying.utils.net.ResultCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Acts as its own click listener for all five tappable views, and onClick tells them apart by view
 * id.
 */
public class BuyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate and used by the callbacks and the Handler for toasts, dialogs and
     * intents, so it must be set before any request is sent.
     */
    private Context context;

    private ImageView backImage, iconImage;

    private TextView titleText, nameText, price1Text, price2Text, price3Text, weNameText, zhiNameText, innerBuyText;

    private ImageView weSelectImage, zhiSelectImage, paySelectImage;

    private View zhiBackground, weBackground, googlePayBackground;

    /**
     * Stays -1 until a payment row is tapped; while it is -1, a buy tap falls to the default
     * branch and sends nothing.
     */
    private int payType = -1;

    /**
     * totalFee is in hundredths of the displayed amount, so 1800 shows as 18.0; all four values
     * come from intent extras in onCreate.
     */
    private int totalFee,productId,vipType,usdPrice;

    /**
     * Default product name, replaced in onCreate when the intent carries a productName extra; the
     * name is both signed and sent as a parameter.
     */
    private String productName = "新华汉英";

    private String wordId, from;

    /**
     * These values serve both as payType choices and as Message.what codes for the Handler.
     */
    private static final int PAY_TYPE_ALIPAY = 1;
    private static final int PAY_TYPE_WX = 2;
    private static final int PAY_TYPE_GOOGLE = 3;
    /**
     * Filled only by onActivityResult from the GooglePayActivity result and read by
     * checkGoogleOrder; price here is a string from that result, separate from totalFee.
     */
    private String price,purchaseToken;
    /**
     * Created on the thread that builds the activity, so messages posted from the pay thread or
     * from onActivityResult are handled there, where toasts and startActivity run. The ALIPAY and
     * GOOGLE cases read preOrder, so they rely on a pay-order response having arrived first.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_TYPE_ALIPAY:
                    // msg.obj is the result map returned by payV2 on the pay thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // Status 6001 gets the pay_cancel message and 6002 gets the net_error message;
                    // any other status, success included, goes to the server check rather than
                    // being taken as final.
                    if (TextUtils.equals(resultStatus, "6001")) {
                        // RoomUtil.isManufacturerEmpty() picks between a system Toast and
                        // ToastUtils' custom toast, and the same choice repeats for every message
                        // in this class.
                        if (RoomUtil.isManufacturerEmpty()) {
                            Toast.makeText(context, context.getResources().getString(R.string.pay_cancel), Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.showCustomToast(context.getResources().getString(R.string.pay_cancel));
                        }
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        if (RoomUtil.isManufacturerEmpty()) {
                            Toast.makeText(context, context.getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.showCustomToast(context.getResources().getString(R.string.net_error));
                        }
                    } else {
                        // Passes an empty serial number, so only the outTradeNo from the stored
                        // PreOrder identifies the order.
                        checkOrder(preOrder.getData().getOutTradeNo(), "");
                    }
                    break;
                case PAY_TYPE_WX:
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String authStatus = authResult.getResultStatus();

                    if (TextUtils.equals(authStatus, "9000")) {
                        TextUtils.equals(authResult.getResultCode(), "200");
                    }
                    break;
                case PAY_TYPE_GOOGLE:
                    // price and purchaseToken were stored by onActivityResult just before this
                    // message was posted.
                    checkGoogleOrder(preOrder.getData().getOutTradeNo(),purchaseToken);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must run after setContentView and after totalFee is read, because it both looks up the views
     * and shows the price.
     */
    private void initView() {
        backImage = findViewById(R.id.iv_buy_back);
        titleText = findViewById(R.id.tv_buy_title);
        iconImage = findViewById(R.id.iv_icon);
        nameText = findViewById(R.id.tv_name);
        price1Text = findViewById(R.id.tv_price1);
        price2Text = findViewById(R.id.tv_price2);
        price3Text = findViewById(R.id.tv_price3);
        zhiNameText = findViewById(R.id.tv_name_zhi);
        weNameText = findViewById(R.id.tv_name_we);
        innerBuyText = findViewById(R.id.tv_inner_buy);
        zhiBackground = findViewById(R.id.v_bg_zhi);
        weBackground = findViewById(R.id.v_bg_we);
        googlePayBackground = findViewById(R.id.v_bg_google_pay);
        weSelectImage = findViewById(R.id.iv_select_we);
        zhiSelectImage = findViewById(R.id.iv_select_zhi);
        paySelectImage = findViewById(R.id.iv_select_pay);

        // Shows the fee divided by 100.0, so 1800 becomes 18.0.
        price3Text.setText(totalFee / 100.0 + "");
        // Integer division chooses the label: 4100 gives 41, which is over 40, so it gets
        // forever_vip; 1800 gives 18 and 4099 gives 40, so both get price_year.
        if(totalFee/100>40){
            price1Text.setText(getResources().getString(R.string.forever_vip)+":");
        }else {
            price1Text.setText(getResources().getString(R.string.price_year)+":");

        }


    }

    /**
     * Confirms a completed purchase with the server at notifyGooglePayUrl, signing the purchase
     * token, order number, login token and price. On SUCCESS it records the purchase and moves to
     * MineActivity.
     */
    private void checkGoogleOrder(String outTradeNo,String PurchaseToken) {
        // Login token from the login preferences, empty when none is stored; it is both signed and
        // sent.
        String token = getSharedPreferences("login", MODE_PRIVATE).getString("token", "");
        long timestamp = System.currentTimeMillis();
        ArrayList<String> strings = new ArrayList<>();
        strings.add(PurchaseToken);
        strings.add(outTradeNo);
        strings.add(token);
        strings.add(price);
        // Sorting puts the values in a fixed order whatever order they were added in, so the
        // signature depends only on the values; for example, B2 and A1 are joined as A1 then B2.
        // Each value is followed by the salt, then the timestamp is appended, and the MD5 digest
        // is hex-encoded in lowercase.
        Collections.sort(strings);
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < strings.size(); i++) {
            buffer.append(strings.get(i));
            buffer.append("YOUR_SIGN_SALT");
        }
        buffer.append("" + timestamp);
        String sign = new String(Hex.encodeHex(DigestUtils.md5(buffer.toString())));
        Map<String, String> headers = new HashMap<>();
        // The same timestamp goes into the time header and into the signed text, so the receiver
        // can rebuild the signed string.
        headers.put("time", timestamp + "");
        headers.put("sign", sign);

        Map<String, String> params = new HashMap<>();

        // The purchase token is sent under the name transactionId.
        params.put("orderNum", outTradeNo);
        params.put("transactionId", PurchaseToken);
        params.put("token", token);
        params.put("price",price);


        NetUtils.request(MyUrl.notifyGooglePayUrl, params, headers, new ResultCallback() {

            @Override
            public void onProgress(long total, long current, boolean done) {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onSuccess(Headers headers, String s, int id) {
                // Here getData() is a plain status string, unlike CheckOrderRes, where the status
                // sits inside a data object.
                CheckGoogleOrderRes checkOrderRes = JSON.parseObject(s, CheckGoogleOrderRes.class);
                if (checkOrderRes.getCode() == 200) {
                    switch (checkOrderRes.getData()) {
                        case "SUCCESS":
                            // commit() writes the flag synchronously, before the screen changes.
                            getSharedPreferences("bought", MODE_PRIVATE).edit().putBoolean("bought_state", true).commit();
                            if (RoomUtil.isManufacturerEmpty()) {
                                Toast.makeText(context, context.getResources().getString(R.string.pay_success), Toast.LENGTH_LONG).show();
                            } else {
                                ToastUtils.showCustomToast(context.getResources().getString(R.string.pay_success));
                            }
                            // MineActivity receives a Bundle under paySuccessParam with paySuccess
                            // set to true, and this screen then finishes so back navigation does
                            // not return to it.
                            Intent intent = new Intent(context, MineActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("paySuccess", true);
                            intent.putExtra("paySuccessParam", bundle);
                            startActivity(intent);
                            finish();
                            break;
                        // FAIL and unknown statuses leave the screen as it is, with no message.
                        case "FAIL":
                            break;
                        default:
                            break;
                    }
                } else {
                    // Any code other than 200 is shown through NetResponseUtil's error dialog.
                    NetResponseUtil.showResponseErrorDialog(context, checkOrderRes.getCode());
                }
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }
        });
    }


    /**
     * Asks queryOrderUrl for the status of outTradeNo, signing only the serial number and the
     * order number. The success handling matches checkGoogleOrder, except that the status comes
     * from getData().getOrderStatus().
     */
    private void checkOrder(String outTradeNo, String serialNumber) {

        long timestamp = System.currentTimeMillis();

        ArrayList<String> strings = new ArrayList<>();
        strings.add(serialNumber);
        strings.add(outTradeNo);
        // Same signing scheme as checkGoogleOrder, but over two values.
        Collections.sort(strings);
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < strings.size(); i++) {
            buffer.append(strings.get(i));
            buffer.append("YOUR_SIGN_SALT");
        }
        buffer.append("" + timestamp);
        String sign = new String(Hex.encodeHex(DigestUtils.md5(buffer.toString())));
        Map<String, String> headers = new HashMap<>();
        headers.put("time", timestamp + "");
        headers.put("sign", sign);

        Map<String, String> params = new HashMap<>();

        // The serial number is sent under transactionId; the Handler, its only caller here, passes
        // an empty string.
        params.put("outTradeNo", outTradeNo);
        params.put("transactionId", serialNumber);

        NetUtils.request(MyUrl.queryOrderUrl, params, headers, new ResultCallback() {

            @Override
            public void onProgress(long total, long current, boolean done) {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onSuccess(Headers headers, String s, int id) {
                CheckOrderRes checkOrderRes = JSON.parseObject(s, CheckOrderRes.class);
                if (checkOrderRes.getCode() == 200) {
                    switch (checkOrderRes.getData().getOrderStatus()) {
                        case "SUCCESS":
                            getSharedPreferences("bought", MODE_PRIVATE).edit().putBoolean("bought_state", true).commit();
                            if (RoomUtil.isManufacturerEmpty()) {
                                Toast.makeText(context, context.getResources().getString(R.string.pay_success), Toast.LENGTH_LONG).show();
                            } else {
                                ToastUtils.showCustomToast(context.getResources().getString(R.string.pay_success));
                            }
                            Intent intent = new Intent(context, MineActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("paySuccess", true);
                            intent.putExtra("paySuccessParam", bundle);
                            startActivity(intent);
                            finish();
                            break;
                        case "FAIL":
                            break;
                        default:
                            break;
                    }
                } else {
                    NetResponseUtil.showResponseErrorDialog(context, checkOrderRes.getCode());
                }
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * The back image, the three payment rows and the buy text all route to onClick.
     */
    private void setClickListeners() {
        backImage.setOnClickListener(this);
        googlePayBackground.setOnClickListener(this);
        weBackground.setOnClickListener(this);
        zhiBackground.setOnClickListener(this);
        innerBuyText.setOnClickListener(this);
    }
    /**
     * Acts only on request code 10, the code used when GooglePayActivity is started, together with
     * result code 20; other results are ignored. It stores price and purchaseToken, then posts a
     * PAY_TYPE_GOOGLE message so that checkGoogleOrder runs through the Handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == 20) {
            price=data.getStringExtra("price");
            purchaseToken = data.getStringExtra("purchaseToken");
            Message msg = Message.obtain();
            msg.what = PAY_TYPE_GOOGLE;
            handler.sendMessage(msg);
        }

    }

    /**
     * Row taps only record payType and update the three check icons; the buy tap reads payType and
     * starts the matching order request.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_buy_back) {
            finish();
        } else if (v.getId() == R.id.tv_inner_buy) {
            String token = getSharedPreferences("login", MODE_PRIVATE).getString("token", "");
            long timestamp = System.currentTimeMillis();
            // Values signed for every pay-order request: a fixed 1, the product name, the login
            // token, the fee, the VIP type, an empty value matching the blank currencyAmount, and
            // the device id from MyApplication's stored info. Each branch adds its pay-type label
            // before sorting.
            ArrayList<String> strings = new ArrayList<>();
            strings.add("1");
            strings.add(productName);
            strings.add(token);
            strings.add(totalFee + "");
            strings.add(vipType+"");
            strings.add("");
            strings.add(MyApplication.getInstance().myInfo.getData().getId()+"");
            Map<String, String> params = new HashMap<>();

            // All branches share these parameters; each then adds a payType that matches the label
            // it signs.
            params.put("productId", productId+"");
            params.put("currencyAmount", "");
            params.put("productName", productName);
            params.put("token", token);
            params.put("totalFee", totalFee + "");
            params.put("vipType", vipType+"");
            params.put("deviceId", MyApplication.getInstance().myInfo.getData().getId()+"");
            switch (payType) {
                case PAY_TYPE_ALIPAY:
                    // The label is added before sorting, so it takes its sorted place among the
                    // other values rather than always coming last.
                    strings.add("ALIPAY");
                    Collections.sort(strings);
                    StringBuilder buffer = new StringBuilder();
                    for (int i = 0; i < strings.size(); i++) {
                        buffer.append(strings.get(i));
                        buffer.append("YOUR_SIGN_SALT");
                    }
                    buffer.append("" + timestamp);
                    String sign = new String(Hex.encodeHex(DigestUtils.md5(buffer.toString())));

                    Map<String, String> headers = new HashMap<>();
                    headers.put("time", timestamp + "");
                    headers.put("sign", sign);
                    params.put("payType", "ALIPAY");

                    NetUtils.request(MyUrl.payOrderUrl, params, headers, new ResultCallback() {

                        @Override
                        public void onProgress(long total, long current, boolean done) {

                        }

                        @Override
                        public void onError(Exception e) {

                        }

                        @Override
                        public void onSuccess(Headers headers, String s, int id) {
                            // Kept in the field so the Handler can later read outTradeNo for the
                            // server check.
                            preOrder = JSON.parseObject(s, PreOrder.class);
                            if (preOrder.getCode() == 200) {
                                // In this flow the prepayId field carries the order string handed
                                // to payV2.
                                final String signContent = preOrder.getData().getPrepayId();
                                // payV2 runs on a new thread, and its result map is posted to the
                                // Handler as PAY_TYPE_ALIPAY, so the toasts and navigation happen
                                // on the Handler's thread.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask payTask = new PayTask(BuyActivity.this);
                                        Map<String, String> result = payTask.payV2(signContent, true);
                                        Message msg = Message.obtain();
                                        msg.what = PAY_TYPE_ALIPAY;
                                        msg.obj = result;
                                        handler.sendMessage(msg);
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                NetResponseUtil.showResponseErrorDialog(context, preOrder.getCode());
                            }

                        }

                        @Override
                        public void onBefore() {

                        }

                        @Override
                        public void onAfter() {

                        }
                    });

                    break;
                case PAY_TYPE_WX:
                    strings.add("WX");
                    Collections.sort(strings);
                    buffer = new StringBuilder();
                    for (int i = 0; i < strings.size(); i++) {
                        buffer.append(strings.get(i));
                        buffer.append("YOUR_SIGN_SALT");
                    }
                    buffer.append("" + timestamp);
                    sign = new String(Hex.encodeHex(DigestUtils.md5(buffer.toString())));

                    headers = new HashMap<>();
                    headers.put("time", timestamp + "");
                    headers.put("sign", sign);
                    params.put("payType", "WX");
                    NetUtils.request(MyUrl.payOrderUrl, params, headers, new ResultCallback() {

                        @Override
                        public void onProgress(long total, long current, boolean done) {

                        }

                        @Override
                        public void onError(Exception e) {

                        }

                        @Override
                        public void onSuccess(Headers headers, String s, int id) {
                            preOrder = JSON.parseObject(s, PreOrder.class);
                            if (preOrder.getCode() == 200) {
                                // Builds a PayReq from the PreOrder fields: the prepay id, nonce,
                                // timestamp and sign come from the server, packageValue is fixed,
                                // and extData carries outTradeNo so the order number travels with
                                // the request.
                                IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                                msgApi.registerApp("YOUR_WECHAT_APP_ID");
                                PayReq req = new PayReq();
                                req.appId = "YOUR_WECHAT_APP_ID";
                                req.partnerId = "YOUR_WECHAT_PARTNER_ID";
                                req.prepayId = preOrder.getData().getPrepayId();
                                req.packageValue = "Sign=WXPay";
                                req.nonceStr = preOrder.getData().getNoncestr();
                                req.timeStamp = preOrder.getData().getTimestamp();
                                req.sign = preOrder.getData().getSign();
                                req.extData = preOrder.getData().getOutTradeNo();
                                msgApi.sendReq(req);
                            } else {
                                NetResponseUtil.showResponseErrorDialog(context, preOrder.getCode());
                            }
                        }

                        @Override
                        public void onBefore() {

                        }

                        @Override
                        public void onAfter() {

                        }
                    });
                    break;
                case PAY_TYPE_GOOGLE:
                    // Same signing steps as the other two branches, with GOOGLEPAY as the added
                    // label.
                    strings.add("GOOGLEPAY");
                    Collections.sort(strings);
                    buffer = new StringBuilder();
                    for (int i = 0; i < strings.size(); i++) {
                        buffer.append(strings.get(i));
                        buffer.append("YOUR_SIGN_SALT");
                    }
                    buffer.append("" + timestamp);
                    sign = new String(Hex.encodeHex(DigestUtils.md5(buffer.toString())));

                    headers = new HashMap<>();
                    headers.put("time", timestamp + "");
                    headers.put("sign", sign);
                    params.put("payType", "GOOGLEPAY");
                    NetUtils.request(MyUrl.payOrderUrl, params, headers, new ResultCallback() {

                        @Override
                        public void onProgress(long total, long current, boolean done) {

                        }

                        @Override
                        public void onError(Exception e) {

                        }

                        @Override
                        public void onSuccess(Headers headers, String s, int id) {
                            preOrder = JSON.parseObject(s, PreOrder.class);
                            if (preOrder.getCode() == 200) {
                                // vipType 1 selects the first sku and any other value the second;
                                // request code 10 is the one onActivityResult checks for.
                                Intent intent = new Intent(context, GooglePayActivity.class);
                                if(vipType ==1){
                                    intent.putExtra("sku","com.cn.zennetro.xinhua_hanying2.99");

                                }else {
                                    intent.putExtra("sku","com.cn.zennetro.xinhua_hanying6.99");

                                }
                                startActivityForResult(intent,10);
                            } else {
                                NetResponseUtil.showResponseErrorDialog(context, preOrder.getCode());
                            }
                        }

                        @Override
                        public void onBefore() {

                        }

                        @Override
                        public void onAfter() {

                        }
                    });
                    break;
                default:
                    break;
            }
        } else if (v.getId() == R.id.v_bg_zhi) {
            // Each row sets payType and ticks only its own icon, so after any row tap exactly one
            // icon shows as checked.
            payType = PAY_TYPE_ALIPAY;
            weSelectImage.setImageResource(R.mipmap.icon_checkbox_normal);
            zhiSelectImage.setImageResource(R.mipmap.icon_checkbox_checked);
            paySelectImage.setImageResource(R.mipmap.icon_checkbox_normal);
        } else if (v.getId() == R.id.v_bg_we) {
            payType = PAY_TYPE_WX;
            weSelectImage.setImageResource(R.mipmap.icon_checkbox_checked);
            zhiSelectImage.setImageResource(R.mipmap.icon_checkbox_normal);
            paySelectImage.setImageResource(R.mipmap.icon_checkbox_normal);
        } else if (v.getId() == R.id.v_bg_google_pay) {
            payType = PAY_TYPE_GOOGLE;
            weSelectImage.setImageResource(R.mipmap.icon_checkbox_normal);
            zhiSelectImage.setImageResource(R.mipmap.icon_checkbox_normal);
            paySelectImage.setImageResource(R.mipmap.icon_checkbox_checked);
        }
    }

    /**
     * Last pay-order response; each buy tap that gets a response overwrites it, and it is null
     * until the first one is parsed.
     */
    private PreOrder preOrder;

    /**
     * Sets context first so later callbacks have it, and reads the extras before initView because
     * initView shows totalFee. Defaults apply when extras are absent: fee 1800, productId 1,
     * vipType 1, usd_price 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        context = this;

        totalFee = getIntent().getIntExtra("price", 1800);
        wordId = getIntent().getStringExtra("wordId");
        from = getIntent().getStringExtra("from");
        productId=getIntent().getIntExtra("productId",1);
        // An absent productName extra keeps the default literal.
        productName=getIntent().getStringExtra("productName")==null?"新华汉英":getIntent().getStringExtra("productName");
        vipType=getIntent().getIntExtra("vipType",1);
        usdPrice=getIntent().getIntExtra("usd_price",0);

        initView();

        setClickListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Registers this screen as MyApplication's current activity each time it comes to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().setCurrentActivity(this);
    }
}
