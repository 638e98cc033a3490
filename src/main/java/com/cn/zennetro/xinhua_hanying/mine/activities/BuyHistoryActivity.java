/*
 * Shows the signed-in user's purchase record as a one-row list. onCreate sets the layout, then
 * initView builds the RecyclerView with an adapter bound to historyList, wires the back button,
 * and finally posts a signed order-history request. The request's success callback turns the
 * returned order into a BuyHistoryModel, appends it to historyList and tells the adapter to
 * redraw. This order matters because the callback relies on adapter having been created by
 * initView. Error codes are shown in dialogs; a failed request shows nothing.
 */
package com.cn.zennetro.xinhua_hanying.mine.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cn.zennetro.xinhua_hanying.BaseActivity;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.common.CommonDialog;
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;
import com.cn.zennetro.xinhua_hanying.mine.adapters.BuyHistoryAdapter;
import com.cn.zennetro.xinhua_hanying.mine.models.BuyHistoryModel;
import com.cn.zennetro.xinhua_hanying.mine.models.OrderHistoryRes;
import com.cn.zennetro.xinhua_hanying.utils.NetResponseUtil;
import com.cn.zennetro.xinhua_hanying.utils.net.NetUtils;
import com.cn.zennetro.xinhua_hanying.utils.net.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * 购买历史界面
 */
public class BuyHistoryActivity extends BaseActivity {
    private ImageView backButton;
    private RecyclerView recyclerView;
    private BuyHistoryAdapter adapter;
    /**
     * Holds the most recently parsed response; it is assigned only inside the success callback.
     */
    private OrderHistoryRes orderHistory = null;
    /**
     * Set to this in onCreate before initView runs, because initView hands it to the layout
     * manager and the adapter.
     */
    private Context context;
    /**
     * The adapter is given this same list object, so rows are added here and then announced with
     * notifyDataSetChanged; replacing the list would disconnect it from the adapter.
     */
    private List<BuyHistoryModel> historyList = new ArrayList<>();

    private void initView() {
        backButton = findViewById(R.id.iv_buy_history_back);
        recyclerView = findViewById(R.id.rv_buy_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BuyHistoryAdapter(context, historyList);
        recyclerView.setAdapter(adapter);
    }

    private void loadBuyHistory() {
        // Token from the "login" preferences, or an empty string when none has been stored.
        String token = MyApplication.getInstance()
                .getSharedPreferences(
                        "login", MyApplication.MODE_PRIVATE).getString("token", "");
        long time = System.currentTimeMillis();
        // 签名：参数排序后依次拼接盐值，最后拼接时间戳，取 MD5
        ArrayList<String> signList = new ArrayList<>();
        // The signed values are the same ones sent in the body: product id "1" and the token.
        signList.add("1");
        signList.add(token);
        // Sorting makes the signed string independent of insertion order; each value is followed
        // by the salt, then the timestamp is appended once, e.g. "1"+salt+token+salt+time.
        Collections.sort(signList);
        StringBuilder signSb = new StringBuilder();
        for (int i = 0; i < signList.size(); i++) {
            signSb.append(signList.get(i));
            signSb.append("SIGN_SALT_PLACEHOLDER");
        }
        signSb.append(time+"");
        // MD5 of the built string, hex-encoded into 32 lowercase characters.
        String sign = new String(Hex.encodeHex(DigestUtils.md5(signSb.toString())));

        Map<String, String> headerParam = new HashMap<>(16);
        // The header carries the exact timestamp that was signed, so both must come from the
        // single time value.
        headerParam.put("time", time+"");
        headerParam.put("sign", sign);
        Map<String, String> bodyParam = new HashMap<>(16);
        bodyParam.put("productId", "1");
        bodyParam.put("token", token);

        NetUtils.postRequest(MyUrl.URL_ORDER_HISTORY, bodyParam, headerParam, new ResultCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(Headers header, String response, int requestId) {
                orderHistory = JSON.parseObject(response, OrderHistoryRes.class);
                if (orderHistory.getCode() == 200 && orderHistory.getData() != null) {
                    BuyHistoryModel historyModel = new BuyHistoryModel();
                    // vipType is shifted down by one for the row type, so vipType 1 gives type 0.
                    historyModel.setType(orderHistory.getData().getVipType()-1);
                    historyModel.setBuyTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(orderHistory.getData().getOrderTime()));
                    historyModel.setVipType(orderHistory.getData().getProductName());
                    historyModel.setState(1);
                    // Price is divided by 100.0 and turned into text, e.g. 1990 becomes "19.9".
                    historyModel.setPrice(orderHistory.getData().getPrice() / 100.0 + "");
                    // Only vipType 1 gets a start and end date; other types leave those fields
                    // unset.
                    if (orderHistory.getData().getVipType() == 1) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        historyModel.setStartTime(format.format(orderHistory.getData().getStartTime()));
                        historyModel.setEndTime(format.format(orderHistory.getData().getEndTime()));
                    }
                    historyList.add(historyModel);
                    adapter.notifyDataSetChanged();
                } else if (orderHistory.getCode() == 40006) {
                    final CommonDialog commonDialog = new CommonDialog(context);
                    commonDialog.setContent(getResources().getString(R.string.no_bought_history));
                    commonDialog.show();
                } else {
                    NetResponseUtil.showResponseErrorDialog(context, orderHistory.getCode());
                }
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onProgress(long total, long current, boolean isSucceed) {

            }

            @Override
            public void onAfter() {

            }
        });
    }

    private void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_history);
        context = this;
        initView();
        setupListeners();
        // Runs last because its callback uses the adapter created in initView.
        loadBuyHistory();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen as the application's current activity each time it comes to the
        // front.
        MyApplication.getInstance().setCurrentActivity(this);
    }
}
