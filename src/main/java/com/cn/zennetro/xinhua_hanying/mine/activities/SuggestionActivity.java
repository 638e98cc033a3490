/*
 * Collects a feedback report: the user picks a question category from a collapsible radio list,
 * types between 10 and 400 characters, and may attach up to four images chosen through
 * PictureSelector. On submit each selected image file is read, encoded as a base64 data URI and
 * packed with the text, category and stored login token into a SuggestionRequestModel. The model
 * is posted as JSON with a time header and an MD5 sign header. State is shared through fields:
 * expanded drives the option list, questionType is set by the radio listener and checked on
 * submit, and selectList is filled by MyResultCallback and read on submit.
 */
package com.cn.zennetro.xinhua_hanying.mine.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cn.zennetro.xinhua_hanying.BaseActivity;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.common.CommonRes;
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;
import com.cn.zennetro.xinhua_hanying.mine.adapters.GridImageAdapter;
import com.cn.zennetro.xinhua_hanying.mine.layoutmanagers.FullyGridLayoutManager;
import com.cn.zennetro.xinhua_hanying.mine.models.SuggestionRequestModel;
import com.cn.zennetro.xinhua_hanying.utils.GlideEngine;
import com.cn.zennetro.xinhua_hanying.utils.LogUtil;
import com.cn.zennetro.xinhua_hanying.utils.NetResponseUtil;
import com.cn.zennetro.xinhua_hanying.utils.RoomUtil;
import com.cn.zennetro.xinhua_hanying.utils.ToastUtils;
import com.cn.zennetro.xinhua_hanying.utils.language.SpUtil;
import com.cn.zennetro.xinhua_hanying.utils.net.NetUtils;
import com.cn.zennetro.xinhua_hanying.utils.net.ResultCallback;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.language.LanguageConfig;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class SuggestionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 扩展
     */
    private boolean expanded;
    private Context context;
    private ImageView backImg;
    private TextView suggestionTitle;
    private TextView textLimit;
    private TextView chooseQuestion;
    private TextView screenShootTips;
    private RecyclerView rvScreenShoot;
    private ImageView arrowImageView;
    private RadioGroup radioGroup;
    private View transView;
    private EditText etOthers;
    private Button submitButton;
    /**
     * Null until a radio button is checked, which blocks submission. It holds the localized label
     * text, so the value sent depends on the app's current language.
     */
    private String questionType;
    /**
     * Shows the picked thumbnails plus the add tile, and its data is handed back to the picker as
     * the current selection.
     */
    private GridImageAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * 选择的图片
     */
    private List<LocalMedia> selectList;
    /**
     * 照片选择、添加
     */
    private final GridImageAdapter.onAddPicClickListener onAddPicClickListener =
            new GridImageAdapter.onAddPicClickListener() {
                @Override
                public void onAddPicClick() {
                    // A language index of 0 selects the picker's Chinese UI; any other index falls
                    // back to English.
                    String languageCode = SpUtil.getInstance(context).getString("language");
                    int language = SpUtil.getInstance(MyApplication.getInstance()).getLanguageIndex(languageCode) == 0 ? LanguageConfig.CHINESE : LanguageConfig.ENGLISH;

                    // Opens an image-only gallery allowing 1 to 4 picks, with a camera tile and
                    // compression but no crop. selectionData preselects the adapter's items, so
                    // reopening edits the earlier pick instead of adding to it. The result arrives
                    // in MyResultCallback.
                    PictureSelector.create(SuggestionActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(GlideEngine.getInstance())
                            .isWeChatStyle(true)
                            .isUseCustomCamera(false)
                            .isPageStrategy(true)
                            .isMaxSelectEnabledMask(true)
                            .maxSelectNum(4)
                            .minSelectNum(1)
                            .maxVideoSelectNum(1)
                            .imageSpanCount(4)
                            .isReturnEmpty(false)
                            .closeAndroidQChangeWH(true)
                            .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                            .isAndroidQTransform(true)
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .isOriginalImageControl(false)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .isCamera(true)
                            .isZoomAnim(true)
                            .isEnableCrop(false)
                            .isCompress(true)
                            .synOrAsy(false)
                            .selectionData(adapter.getData())
                            .cutOutQuality(90)
                            .minimumCompressSize(100)
                            .setLanguage(language)
                            .forResult(new MyResultCallback(adapter));
                }
            };

    /**
     * Looks up every view and sets up the screenshot grid. It must run before bindListeners, which
     * attaches listeners to the views found here.
     */
    private void initView() {
        backImg = findViewById(R.id.tv_suggestion_back);
        textLimit = findViewById(R.id.tv_text_limit);
        arrowImageView = findViewById(R.id.arrow);
        chooseQuestion = findViewById(R.id.tv_choose_qe);
        submitButton = findViewById(R.id.tv_suggestion_submit);
        radioGroup = findViewById(R.id.rg_suggestion);
        transView = findViewById(R.id.v_trans);
        etOthers = findViewById(R.id.et_suggestion_others);
        suggestionTitle = findViewById(R.id.tv_suggestion_title);
        suggestionTitle.setText(getResources().getString(R.string.suggestion));
        screenShootTips = findViewById(R.id.tv_screen_shoot);
        rvScreenShoot = findViewById(R.id.rv_screen_shoot);
        // Four spans here must match the span count of 4 given to GridSpacingItemDecoration below,
        // or the spacing will not line up with the columns.
        layoutManager = new FullyGridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        rvScreenShoot.setLayoutManager(layoutManager);
        int spacing = 8;
        rvScreenShoot.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, spacing), false));
        adapter = new GridImageAdapter(context, onAddPicClickListener,screenShootTips);
        // The cap of 4 is repeated as separate literals in the picker's maxSelectNum and in the
        // "/4" text of MyResultCallback, so all of them must change together.
        int maxSelectNum = 4;
        adapter.setSelectMax(maxSelectNum);
        rvScreenShoot.setAdapter(adapter);
        // Starts the counter at "0/4" before any images are picked; MyResultCallback rewrites it
        // with the real count.
        screenShootTips.setText(getString(R.string.screen_shoot_tips) + " " + "0" + "/" + maxSelectNum);
    }

    private void bindListeners() {
        backImg.setOnClickListener(this);
        chooseQuestion.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Collapses the option list as soon as a choice is made, so the user sees the
                // chosen label in chooseQuestion.
                expanded = false;
                updateOptionsVisibilityFromState();
                // Each known id sets both the visible label and questionType from the same string
                // resource. An id matching none of these checks leaves the previous questionType
                // in place.
                if (checkedId == R.id.pay_fail) {
                    chooseQuestion.setText(getResources().getText(R.string.pay_fail));
                    questionType = getResources().getText(R.string.pay_fail).toString();
                }
                if (checkedId == R.id.pay_no_use) {
                    chooseQuestion.setText(getResources().getText(R.string.pay_no_use));
                    questionType = getResources().getText(R.string.pay_no_use).toString();
                }
                if (checkedId == R.id.pay_back) {
                    chooseQuestion.setText(getResources().getText(R.string.pay_back));
                    questionType = getResources().getText(R.string.pay_back).toString();
                }
                if (checkedId == R.id.private_info) {
                    chooseQuestion.setText(getResources().getText(R.string.private_inf));
                    questionType = getResources().getText(R.string.private_inf).toString();
                }
                if (checkedId == R.id.others) {
                    chooseQuestion.setText(getResources().getText(R.string.pay_others));
                    questionType = getResources().getText(R.string.pay_others).toString();
                }
            }
        });
        etOthers.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the length after every edit, so both typing and pasting are limited.
                int tempLength = etOthers.getText().length();
                // Suppose a paste brings the text to 405 characters. A toast is shown and
                // delete(400, 405) trims the text. That edit calls afterTextChanged again with
                // length 400, which takes the else branch and shows "400/400".
                if (tempLength > 400) {
                    // When RoomUtil.isManufacturerEmpty returns true the platform Toast is used;
                    // otherwise ToastUtils shows its custom toast. The same choice is repeated for
                    // every message in this class.
                    if (RoomUtil.isManufacturerEmpty()) {
                        Toast.makeText(context, getResources().getString(R.string.max_word), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.showCustomToast(getResources().getString(R.string.max_word));
                    }
                    s.delete(400, s.length());
                } else {
                    textLimit.setText(tempLength + "/400");
                }
            }
        });
    }

    /**
     * 根据状态更新选项的可见性
     */
    private void updateOptionsVisibilityFromState() {
        // Expanded shows the radio group and the transView overlay with a down arrow; collapsed
        // hides both with GONE so they take no space, and shows an up arrow.
        if (expanded) {
            radioGroup.setVisibility(View.VISIBLE);
            transView.setVisibility(View.VISIBLE);
            arrowImageView.setImageResource(R.mipmap.icon_arrow_down);
        } else {
            radioGroup.setVisibility(View.GONE);
            transView.setVisibility(View.GONE);
            arrowImageView.setImageResource(R.mipmap.icon_arrow_up);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The question label toggles the list, back closes the screen, and
        // submit validates, builds and posts the report.
        switch (v.getId()) {
            case R.id.tv_choose_qe:
                expanded = !expanded; // 切换展开状态
                updateOptionsVisibilityFromState();
                break;
            case R.id.tv_suggestion_back:
                this.finish();
                break;
            case R.id.tv_suggestion_submit:
                // The category is checked before the text, so a user who skipped both is told
                // about the category first.
                if (TextUtils.isEmpty(questionType)) {
                    if (RoomUtil.isManufacturerEmpty()) {
                        Toast.makeText(context, getResources().getString(R.string.choose_question), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.showCustomToast(getResources().getString(R.string.choose_question));
                    }
                    return;
                }
                String strSuggestion = etOthers.getText().toString();
                // Text of 9 or fewer characters is rejected with the hint message. The upper limit
                // of 400 is already enforced by the text watcher.
                if (TextUtils.isEmpty(strSuggestion) || strSuggestion.length() < 10) {
                    if (RoomUtil.isManufacturerEmpty()) {
                        Toast.makeText(context, getResources().getString(R.string.suggestion_hint), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.showCustomToast(getResources().getString(R.string.suggestion_hint));
                    }
                    return;
                }
                // The time is captured once and used both inside the signed string and in the time
                // header, so the two always carry the same value.
                long time = System.currentTimeMillis();
                SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
                // An empty string is sent as the token when no login token has been stored.
                String myToken = sharedPreferences.getString("token", "");
                String[] images = null;
                // With no picked images, images stays null and the model receives a null array.
                if (selectList != null && selectList.size() > 0) {
                    images = new String[selectList.size()];
                    for (int i = 0; i < selectList.size(); i++) {
                        String fileName = selectList.get(i).getFileName();
                        String imgPath;
                        // On Android Q and later the path comes from getAndroidQToPath; on older
                        // versions it comes from getRealPath.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            imgPath = selectList.get(i).getAndroidQToPath();
                        } else {
                            imgPath = selectList.get(i).getRealPath();
                        }

                        FileInputStream inputStream = null;
                        BufferedInputStream bufferedInputStream = null;
                        byte[] data;
                        try {
                            inputStream = new FileInputStream(imgPath);
                            bufferedInputStream = new BufferedInputStream(inputStream);
                            // The buffer is sized from available(), filled by a single read, then
                            // encoded with NO_WRAP so the base64 text has no line breaks inside
                            // the JSON.
                            data = new byte[bufferedInputStream.available()];
                            bufferedInputStream.read(data);
                            String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
                            inputStream.close();
                            bufferedInputStream.close();
                            // Builds the data URI prefix from the file extension; for "shot.png"
                            // it gives "data:image/png;base64,". A name with no dot makes
                            // lastIndexOf return -1, so the whole name is used.
                            String photoType = String.format("data:image/%s;base64,",
                                    fileName.substring(fileName.lastIndexOf(".") + 1));
                            images[i] = photoType + base64;
                        } catch (FileNotFoundException e) {
                            LogUtil.logDebug(e.toString());
                            e.printStackTrace();
                        } catch (IOException e) {
                            LogUtil.logDebug(e.toString());
                            e.printStackTrace();
                        }
                    }
                }
                SuggestionRequestModel model = new SuggestionRequestModel();
                model.setContent(strSuggestion);
                model.setImgBase64(images);
                // The product id is always 1.
                model.setProductId(1);
                model.setToken(myToken);
                model.setType(questionType);
                // The same JSON string is both signed and sent as the body, so any change to the
                // body after this point would break the sign.
                String requestJson = JSON.toJSONString(model);
                // The sign input is the JSON text, then the fixed salt string, then the
                // millisecond time. Hex.encodeHex turns the 16 MD5 bytes into 32 lowercase hex
                // characters.
                String signResult = requestJson + "YOUR_SIGN_SALT" + time;
                String sign = new String(Hex.encodeHex(DigestUtils.md5(signResult)));
                Map<String, String> header = new HashMap<>();
                header.put("time", time + "");
                header.put("sign", sign);
                // Only onSuccess acts on the reply; the other callbacks are left empty.
                NetUtils.postJson(MyUrl.postSuggestUrl, requestJson, header, new ResultCallback() {
                    @Override
                    public void onBefore() {

                    }

                    @Override
                    public void onAfter() {

                    }

                    @Override
                    public void onProgress(long current, long total, boolean done) {

                    }

                    @Override
                    public void onSuccess(Headers headers, String responseBody, int code) {
                        // A body code of 200 shows the success toast and closes the screen. Any
                        // other code is passed to NetResponseUtil to show an error dialog.
                        CommonRes commonRes = JSON.parseObject(responseBody, CommonRes.class);
                        if (commonRes.getCode() == 200) {
                            if (RoomUtil.isManufacturerEmpty()) {
                                Toast.makeText(context, getResources().getString(R.string.report_success), Toast.LENGTH_LONG).show();
                            } else {
                                ToastUtils.showCustomToast(getResources().getString(R.string.report_success));
                            }
                            SuggestionActivity.this.finish();
                        } else {
                            NetResponseUtil.showResponseErrorDialog(context,commonRes.getCode());
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        this.context = this;
        initView();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen as the application's current activity on every resume, including
        // returns from the picker.
        MyApplication.getInstance().setCurrentActivity(this);
    }

    /**
     * 返回结果回调
     */
    public class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        /**
         * The adapter is held weakly. If it has been collected, onResult still updates the counter
         * text and selectList but skips refreshing the grid.
         */
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // The counter comes from the returned list; three picks show the tip text followed by
            // "3/4".
            screenShootTips.setText(getString(R.string.screen_shoot_tips) + " " + result.size() + "/4");
            selectList = result;
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }
        }

        @Override
        public void onCancel() {
            // Cancelling only logs, so the earlier selectList and grid contents stay as they were.
            LogUtil.logDebug("PictureSelector Cancel");
        }
    }
}
