/*
 * Lists the user's past submissions. On create it sends a GET with productId 1 and the login
 * token, plus a time value and an MD5 sign built from those two values, a fixed key and the
 * timestamp. The results fill the list behind CorrectionAdapter. An empty result shows the empty
 * icon and text, while a network error shows a tappable label that retries the load. Tapping a row
 * opens CorrectionDetailActivity with that record.
 */
package com.cn.zennetro.xinhua_hanying.mine.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cn.zennetro.xinhua_hanying.BaseActivity;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemClickListener;
import com.cn.zennetro.xinhua_hanying.mine.models.SuggestionOrCorrection;
import com.cn.zennetro.xinhua_hanying.mine.models.SuggestionOrCorrectionRes;
import com.cn.zennetro.xinhua_hanying.search.adapters.CorrectionAdapter;
import com.cn.zennetro.xinhua_hanying.utils.NetResponseUtil;
import com.cn.zennetro.xinhua_hanying.utils.net.NetUtils;
import com.cn.zennetro.xinhua_hanying.utils.net.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class CorrectionHistoryActivity extends BaseActivity {
    private Context context;
    private ImageView backIcon;
    private TextView titleView, emptyView, netErrorView;
    private ImageView emptyIcon;
    private RecyclerView recyclerView;
    private CorrectionAdapter adapter;
    /**
     * Given to the adapter in initView and filled in onSuccess; item clicks look up records in it
     * by position.
     */
    private List<SuggestionOrCorrection> correctionList = new ArrayList<>();

    private void initView() {
        backIcon = findViewById(R.id.iv_correction_history_back);
        titleView = findViewById(R.id.tv_correction_history_title);
        recyclerView = findViewById(R.id.rv_correction_history);
        emptyIcon = findViewById(R.id.iv_no_correction_list);
        emptyView = findViewById(R.id.tv_no_correction_list);
        netErrorView = findViewById(R.id.tv_correction_net_error);
        // context has to be set in onCreate before initView runs, because the layout manager and
        // the adapter are built with it.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new CorrectionAdapter(context, correctionList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correction_history);
        context = this;
        initView();
        setListeners();
        loadHistory();
    }

    private void loadHistory() {
        SharedPreferences loginPreference = MyApplication.getInstance().getSharedPreferences("login", Context
                .MODE_PRIVATE);
        String token = loginPreference.getString("token", "");
        long timestamp = System.currentTimeMillis();

        // 构造签名参数
        ArrayList<String> signList = new ArrayList<>();
        // The sign inputs are the same values sent as productId and token, sorted in String
        // natural order. Each is followed by the key, and the timestamp goes last. With token
        // "abc" the text is 1, key, abc, key, time. With an empty token, "" sorts first, giving
        // key, 1, key, time.
        signList.add("1");
        signList.add(token);
        Collections.sort(signList);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < signList.size(); i++) {
            builder.append(signList.get(i)).append("SIGN_SALT_PLACEHOLDER");
        }
        builder.append(timestamp + "");
        String signString = builder.toString();
        // The digest is hex-encoded to 32 lowercase characters and sent with the time in a map
        // kept apart from the query values.
        String sign = new String(Hex.encodeHex(DigestUtils.md5(signString)));
        Map<String, String> signParams = new HashMap<>();
        signParams.put("time", timestamp + "");
        signParams.put("sign", sign);

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("productId", "1");
        requestParams.put("token", token);

        NetUtils.get(MyUrl.getSuggestUrl, requestParams, signParams, new
                ResultCallback() {
                    @Override
                    public void onBefore() {

                    }

                    @Override
                    public void onError(Exception e) {
                        // A failed request shows the retry label and hides the empty-state views,
                        // so only the error state is visible.
                        netErrorView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        emptyIcon.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAfter() {

                    }

                    @Override
                    public void onProgress(long total, long current, boolean isEnd) {

                    }

                    @Override
                    public void onSuccess(Headers headers, String response, int id) {
                        // Any reply clears the error label first, even one whose code is not 200.
                        netErrorView.setVisibility(View.GONE);
                        SuggestionOrCorrectionRes responseModel = JSON.parseObject(response, SuggestionOrCorrectionRes.class);
                        if (responseModel.getCode() == 200) {
                            // Rows are appended to whatever the list already holds. The adapter is
                            // refreshed only when the list is non-empty; otherwise the empty icon
                            // and text appear.
                            correctionList.addAll(responseModel.getData());
                            if (correctionList.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                                emptyIcon.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                emptyIcon.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // On a non-200 code the list stays as it was, and the code is passed
                            // to the error dialog.
                            NetResponseUtil.showResponseErrorDialog(context, responseModel.getCode());
                        }
                    }
                });
    }

    private void setListeners() {
        netErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is hidden before reloading; if the load fails again, onError shows it
                // again.
                netErrorView.setVisibility(View.GONE);
                loadHistory();
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent correctionDetailIntent = new Intent(context, CorrectionDetailActivity.class);
                // "error" is the key CorrectionDetailActivity reads with getSerializableExtra, so
                // the two must stay in step. The position is the adapter row the listener reports.
                correctionDetailIntent.putExtra("error", correctionList.get(position));
                startActivity(correctionDetailIntent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen as the application's current activity on each resume.
        MyApplication.getInstance().setCurrentActivity(this);
    }
}
