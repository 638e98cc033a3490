/*
 * Lets the user send a correction for the entry whose id arrives in the "wordId" extra, and opens
 * the history screen on request. A text watcher caps the input at 400 characters and keeps the
 * counter current. Submit refuses text under 10 characters; otherwise it builds a
 * SuggestionRequestModel, turns it into JSON, signs that JSON with MD5 and posts it. A reply code
 * of 200 shows a success toast and closes the screen, and any other code goes to NetResponseUtil's
 * error dialog.
 */
package com.cn.zennetro.xinhua_hanying.mine.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cn.zennetro.xinhua_hanying.BaseActivity;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.common.CommonRes;
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;
import com.cn.zennetro.xinhua_hanying.mine.models.SuggestionRequestModel;
import com.cn.zennetro.xinhua_hanying.utils.NetResponseUtil;
import com.cn.zennetro.xinhua_hanying.utils.RoomUtil;
import com.cn.zennetro.xinhua_hanying.utils.ToastUtils;
import com.cn.zennetro.xinhua_hanying.utils.net.NetUtils;
import com.cn.zennetro.xinhua_hanying.utils.net.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class CorrectionActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private ImageView backIcon;
    private TextView titleView, historyView, limitView;
    private Button submitButton;
    private EditText inputText;
    /**
     * Read from the "wordId" intent extra in onCreate and copied into each submitted request; it
     * is null if the caller gave no such extra.
     */
    private String entryId;

    private void initView() {
        backIcon = findViewById(R.id.iv_correction_back);
        titleView = findViewById(R.id.tv_correction_title);
        historyView = findViewById(R.id.tv_history);
        limitView = findViewById(R.id.tv_text_limit);
        submitButton = findViewById(R.id.tv_correction_submit);
        inputText = findViewById(R.id.et_correction);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correction);
        context = this;
        entryId = getIntent().getStringExtra("wordId");
        initView();
        setListeners();
    }

    private void setListeners() {
        backIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        historyView.setOnClickListener(this);
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = inputText.getText().length();
                // Past 400 characters a toast warns and the excess is deleted. The deletion runs
                // this watcher again, so a 450-character paste is cut to 400 and the nested call
                // takes the else branch, showing 400/400.
                if (length > 400) {
                    // The message goes either to a system Toast or to ToastUtils' custom toast,
                    // chosen by RoomUtil.isManufacturerEmpty(). The validation and success paths
                    // branch the same way.
                    if (RoomUtil.isManufacturerEmpty()) {
                        Toast.makeText(context, context.getResources().getString(R.string.max_word), Toast
                                .LENGTH_LONG).show();
                    } else {
                        ToastUtils.showCustomToast(context.getResources().getString(R.string.max_word));
                    }
                    s.delete(400, s.length());
                } else {
                    limitView.setText(length + "/400");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_correction_back) {
            finish();
        } else if (v.getId() == R.id.tv_history) {
            Intent historyIntent = new Intent(context, CorrectionHistoryActivity.class);
            startActivity(historyIntent);
        } else if (v.getId() == R.id.tv_correction_submit) {
            String inputContent = inputText.getText().toString();
            // Text shorter than 10 characters, empty text included, gets the hint message and
            // nothing is sent. A 9-character entry stops here and a 10-character one goes on.
            if (TextUtils.isEmpty(inputContent) || inputContent.length() < 10) {
                if (RoomUtil.isManufacturerEmpty()) {
                    Toast.makeText(context, getResources().getString(R.string.suggestion_hint), Toast.LENGTH_LONG)
                            .show();
                } else {
                    ToastUtils.showCustomToast(getResources().getString(R.string.suggestion_hint));
                }
            } else {
                // One timestamp is taken so that the value inside the signed text and the "time"
                // entry sent with the request are identical.
                long timeStamp = System.currentTimeMillis();
                // An absent token becomes an empty string and is still sent.
                String token = getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "");
                SuggestionRequestModel requestModel = new SuggestionRequestModel();
                requestModel.setContent(inputContent);
                // The image field is a one-element array whose only element is null.
                requestModel.setImgBase64(new String[1]);
                requestModel.setProductId(1);
                requestModel.setToken(token);
                requestModel.setEntryId(entryId);
                requestModel.setType("纠错");
                // This exact string is both hashed and posted. If the model changed after this
                // point, the signature would no longer cover the body.
                String requestData = JSON.toJSONString(requestModel);

                String signKey = "SIGN_SALT_PLACEHOLDER";
                // The signed text is the body, then the key, then the time in milliseconds. Its
                // MD5 digest is hex-encoded by commons-codec into 32 lowercase characters.
                String signStr = requestData + signKey + timeStamp;
                String sign = new String(Hex.encodeHex(DigestUtils.md5(signStr)));

                Map<String, String> signMap = new HashMap<>();
                signMap.put("time", "" + timeStamp);
                signMap.put("sign", sign);

                NetUtils.postJson(MyUrl.postSuggestUrl, requestData, signMap, new ResultCallback() {
                    @Override
                    public void onBefore() {

                    }

                    @Override
                    public void onError(Exception e) {

                    }

                    @Override
                    public void onAfter() {

                    }

                    @Override
                    public void onSuccess(Headers headers, String response, int id) {
                        CommonRes responseModel = JSON.parseObject(response, CommonRes.class);
                        // On any other code the typed text stays in the field, so the user can try
                        // again.
                        if (responseModel.getCode() == 200) {
                            if (RoomUtil.isManufacturerEmpty()) {
                                Toast.makeText(context, context.getResources().getString(R.string.report_success), Toast
                                        .LENGTH_LONG).show();
                            } else {
                                ToastUtils.showCustomToast(context.getResources().getString(R.string.report_success));
                            }
                            CorrectionActivity.this.finish();
                        } else {
                            NetResponseUtil.showResponseErrorDialog(context, responseModel.getCode());
                        }
                    }

                    @Override
                    public void onProgress(long total, long current, boolean isEnd) {

                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen as MyApplication's current activity each time it returns to the
        // foreground.
        MyApplication.getInstance().setCurrentActivity(this);
    }
}
