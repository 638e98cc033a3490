/*
 * Shows the user's account page: login state, masked account name, avatar and membership status,
 * plus entries for search, collection, language, cache clearing, feedback, sharing, rating and the
 * about and agreement pages. The login flag, account and token are read from the "login"
 * preferences. When logged in, a signed request fetches the membership end date and in-service
 * flag, which is saved to the "bought" preferences and drives updateLoginState. Tapping the avatar
 * opens a single-image cropping picker; the result is read as a Base64 data URI, uploaded with a
 * signed request and, on success, stored in the application's user info before the header is
 * redrawn. onResume re-reads the login flag and repeats the membership query after a fresh login.
 */
package com.cn.zennetro.xinhua_hanying.mine.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cn.zennetro.xinhua_hanying.BaseActivity;
import com.cn.zennetro.xinhua_hanying.CommonWebActivity;
import com.cn.zennetro.xinhua_hanying.MainActivity;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.common.CommonRes;
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;
import com.cn.zennetro.xinhua_hanying.mine.dialogs.ClearDialog;
import com.cn.zennetro.xinhua_hanying.mine.dialogs.ShareDialog;
import com.cn.zennetro.xinhua_hanying.mine.models.OrderEndTimeRes;
import com.cn.zennetro.xinhua_hanying.search.activies.SearchActivity;
import com.cn.zennetro.xinhua_hanying.utils.AppMarketUtils;
import com.cn.zennetro.xinhua_hanying.utils.AppUtils;
import com.cn.zennetro.xinhua_hanying.utils.GlideEngine;
import com.cn.zennetro.xinhua_hanying.utils.LogUtil;
import com.cn.zennetro.xinhua_hanying.utils.NetResponseUtil;
import com.cn.zennetro.xinhua_hanying.utils.ShareUtils;
import com.cn.zennetro.xinhua_hanying.utils.ToastUtils;
import com.cn.zennetro.xinhua_hanying.utils.language.SpUtil;
import com.cn.zennetro.xinhua_hanying.utils.net.NetUtils;
import com.cn.zennetro.xinhua_hanying.utils.net.ResultCallback;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Every tap on the page goes through the single onClick switch on view id. updateLoginState draws
 * from isLoggedIn, isBought, account and the application's user info.
 */
public class MineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this activity so the network callbacks and dialogs can reach a context from inside
     * anonymous classes.
     */
    private Context context;

    /**
     * Mirrors the "isLogin" preference; set in onCreate and refreshed in onResume.
     */
    private boolean isLoggedIn;
    /**
     * Stays false until a membership query succeeds; then it follows the response's in-service
     * flag.
     */
    private boolean isBought;
    /**
     * Replaced in place by its masked form the first time updateLoginState runs while logged in.
     */
    private String account;

    // 页面控件变量
    private ImageView backView;
    private ImageView searchView;
    private ImageView arrowView;
    private ImageView headerIcon;
    private TextView nicknameView;
    private TextView stateView;
    private TextView loginStateView;
    private TextView vipStateView;
    private ImageView vipIcon;
    private TextView renewView;
    private TextView collectionView;
    private TextView languageView;
    private TextView clearCacheView;
    private TextView suggestionView;
    private TextView shareView;
    private TextView appraiseView;
    private TextView aboutView;
    private TextView versionView;
    private TextView privateAgreementView;
    private TextView serviceAgreementView;

    /**
     * Kept in a field so onActivityResult can hand the QQ share result to the same listener; a new
     * one is made on each share tap.
     */
    private IUiListener shareListener;
    /**
     * Stays null until the share entry is tapped, and is passed to the Weibo result handler on
     * every activity result.
     */
    private ShareDialog shareDialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);

        //初始化登陆相关数据
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        // A missing preference counts as logged out.
        isLoggedIn = sp.getBoolean("isLogin", false);
        account = sp.getString("account", "");
        context = this;

        // 绑定控件
        bindViews();

        // This only starts the request; its callback redraws the page later. initView below draws
        // the state known right now, with isBought still false on a first open.
        if (isLoggedIn) {
            // 网络请求获取用户信息 包括是否购买长期会员
            checkMembership();
        }

        // 初始化页面显示状态 根据登录与购买状态
        initView();

        // 设置点击事件
        setClickListeners();
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        backView = findViewById(R.id.iv_mine_back);
        searchView = findViewById(R.id.iv_mine_search);
        arrowView = findViewById(R.id.iv_mine_right_arrow);
        headerIcon = findViewById(R.id.iv_header_icon);
        loginStateView = findViewById(R.id.tv_login_state);
        nicknameView = findViewById(R.id.tv_nickname);
        stateView = findViewById(R.id.tv_state);
        vipStateView = findViewById(R.id.tv_vip_state);
        vipIcon = findViewById(R.id.iv_icon_vip);
        renewView = findViewById(R.id.tv_renew);
        collectionView = findViewById(R.id.tv_collection);
        languageView = findViewById(R.id.tv_language);
        clearCacheView = findViewById(R.id.tv_clear_cache);
        suggestionView = findViewById(R.id.tv_suggestion);
        shareView = findViewById(R.id.tv_share);
        appraiseView = findViewById(R.id.tv_appraise);
        aboutView = findViewById(R.id.tv_about);
        versionView = findViewById(R.id.tv_version);
        // 设置版本号
        versionView.setText("V" + AppUtils.getVersionName());
        privateAgreementView = findViewById(R.id.tv_private_agreement);
        serviceAgreementView = findViewById(R.id.tv_service_agreement);
    }

    /**
     * 调用网络接口 查询会员到期时间及购买状态
     */
    private void checkMembership() {
        SharedPreferences loginSp = getSharedPreferences("login", MODE_PRIVATE);
        // An empty token is still signed and sent when the preference is missing.
        String tokenTxt = loginSp.getString("token", "");

        long currentTime = System.currentTimeMillis();

        // The signature input is the token, then the constant salt literal, then the millisecond
        // time; for example, time 1000 gives token + salt + "1000".
        String signStr = tokenTxt + "YOUR_SIGN_SALT" + currentTime;
        // The MD5 digest is hex-encoded, giving 32 lowercase hex characters.
        String sign = new String(Hex.encodeHex(DigestUtils.md5(signStr)));

        Map<String, String> headers = new HashMap<>();
        // The same currentTime goes into both the header and the signature, so the server can
        // recompute the sign from the time it receives.
        headers.put("time", currentTime + "");
        headers.put("sign", sign);

        Map<String, String> params = new HashMap<>();
        params.put("token", tokenTxt);
        NetUtils.post(MyUrl.getUserPayUrl, params, headers, new ResultCallback() {
            @Override
            public void onError(Exception e) {
                // 获取购买状态失败 按当前状态刷新页面
                initView();
            }

            @Override
            public void onSuccess(Headers headers, String result, int code) {
                OrderEndTimeRes res = JSON.parseObject(result, OrderEndTimeRes.class);
                // Only code 200 carries start and end dates; any other code takes the non-member
                // branch below.
                if (res.getCode() == 200) {
                    Date startTime = res.getData().getStartTime();
                    Date endTime = res.getData().getEndTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        // SimpleDateFormat is lenient by default, so the zero month and day roll
                        // back and this bound parses to 30 November 2998. An end date after it
                        // hides the renew entry; any earlier end date shows it.
                        if (endTime.after(sdf.parse("2999-00-00"))) {
                            renewView.setVisibility(View.GONE);
                        }else {
                            renewView.setVisibility(View.VISIBLE);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String language = SpUtil.getInstance(context).getString("language");
                    int languageId = SpUtil.getInstance(MyApplication.getInstance()).getLanguageIndex(language);
                    // Index 0 puts the formatted date before the end-time label. Other languages
                    // put the label first, for example label + "2025-06-30" + history label + "
                    // >".
                    if(languageId == 0){
                        vipStateView.setText(sdf.format(endTime)
                                + MineActivity.this.getResources().getString(R.string.end_time)
                                + MineActivity.this.getResources().getString(R.string.pay_history)
                                + " >");
                    } else {
                        vipStateView.setText(
                                MineActivity.this.getResources().getString(R.string.end_time)
                                        + sdf.format(endTime)
                                        + MineActivity.this.getResources().getString(R.string.pay_history)
                                        + " >");
                    }


                    // 存储是否购买长期会员到本地
                    SharedPreferences spBought = getSharedPreferences("bought", MODE_PRIVATE);
                    SharedPreferences.Editor editor = spBought.edit();
                    // The in-service flag, not the end date, decides the bought state. It is saved
                    // with a synchronous commit and then applied by the updateLoginState call that
                    // follows.
                    if (res.getData().isInService()) {
                        editor.putBoolean("bought_state", true).commit();
                        isBought = true;
                    } else {
                        editor.putBoolean("bought_state", false).commit();
                        isBought = false;
                    }

                    // 刷新页面状态
                    updateLoginState();

                } else {
                    // 当前用户为非会员
                    SharedPreferences spBought = getSharedPreferences("bought", MODE_PRIVATE);
                    // Any non-200 code clears the saved bought state and shows the buy prompt in
                    // place of an end date.
                    spBought.edit().putBoolean("bought_state", false).commit();
                    isBought = false;

                    vipStateView.setText(
                            MineActivity.this.getResources().getString(R.string.buy_long));
                    // Code 10011 skips the shared response-code handler; every other failure code
                    // is passed to it.
                    if(res.getCode() != 10011)NetResponseUtil.handleResponseCode(context,res.getCode());
                }
            }

            @Override
            public void onProgress(long progress, long total, boolean isDone) {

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
     * 初始化页面显示状态 根据登录与购买状态
     */
    private void initView() {
        // Only delegates; the initial draw and later refreshes share one drawing path.
        updateLoginState();
    }

    /**
     * 更新当前页面登录及会员状态
     */
    private void updateLoginState() {
        // 根据登陆状态选择页面样式
        if (isLoggedIn) {
            vipStateView.setVisibility(View.VISIBLE);
            vipIcon.setVisibility(View.VISIBLE);
            stateView.setVisibility(View.VISIBLE);

            // Accounts without "@" are treated as digit strings and masked in their first run of
            // 11 digits, so "13812345678" becomes "138****5678". The masked value no longer
            // contains 11 digits, so repeat calls leave it unchanged.
            if (!account.contains("@")) {
                String regex = "(\\d{3})\\d{4}(\\d{4})";
                String replacement = "$1****$2";
                account = account.replaceAll(regex, replacement);
            }
            nicknameView.setText(account);
            loginStateView.setText(getResources().getString(R.string.login_state_msg));

            // 根据购买状态选择页面样式
            if (isBought) {
                stateView.setText(getResources().getString(R.string.bought));
                stateView.setBackgroundResource(R.drawable.bg_tips_green_round_rectangle);

            } else {
                // A non-member never sees renew, even if checkMembership made it visible just
                // before this call.
                renewView.setVisibility(View.GONE);
                stateView.setText(getResources().getString(R.string.not_buy));
                stateView.setBackgroundResource(R.drawable.bg_tips_gray_round_rectangle);
            }

        } else {
            // The logged-out layout hides the membership views and shows the login prompt as the
            // nickname.
            vipStateView.setVisibility(View.GONE);
            vipIcon.setVisibility(View.GONE);
            renewView.setVisibility(View.GONE);
            stateView.setVisibility(View.INVISIBLE);

            nicknameView.setText(getResources().getString(R.string.login));
            loginStateView.setText(getResources().getString(R.string.logout_state_msg));
            vipStateView.setText(getResources().getString(R.string.buy_long));
            renewView.setVisibility(View.GONE);
        }

        // 加载头像
        if ((MyApplication.getInstance().myInfo != null && MyApplication.getInstance().myInfo.getData() != null)
                && !TextUtils.isEmpty(MyApplication.getInstance().myInfo.getData().getImg())) {
            // 载入base64头像时去除固定字符
            try {
                // The stored avatar is a data URI such as "data:image/jpg;base64,....", matching
                // what MyResultCallback builds.
                String img = MyApplication.getInstance().myInfo.getData().getImg();
                // Keeps only the text after the first comma. A string without a comma throws an
                // index exception, which the catch swallows, leaving the previous image in place.
                byte[] decodedString = Base64.decode(img.split(",")[1], Base64.NO_WRAP);
                // BitmapFactory returns null for bytes it cannot decode, which clears the header
                // image.
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                headerIcon.setImageBitmap(decodedByte);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no user info or an empty image, the bundled default header icon is shown.
            headerIcon.setImageResource(R.mipmap.icon_header);
        }
    }

    private void openImagePicker() {
        String language = SpUtil.getInstance(context).getString("language");
        int languageId = SpUtil.getInstance(MyApplication.getInstance()).getLanguageIndex(language);
        int languageType; //语言选择 0 为中文模式 2 为英文模式
        // Any index other than 0 falls back to the picker's English mode.
        if(languageId == 0){
            languageType = 0;
        } else {
            languageType = 2;
        }

        // Opens the gallery for exactly one image with the camera allowed. The image is cropped to
        // a square under a circular mask, at quality 90, and compressed before MyResultCallback
        // receives it.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.getInstance())//imageEngine需要自己实现
                .theme(R.style.ZDStyle)
                .isWeChatStyle(true)
                .isUseCustomCamera(false)//是否用自定义相机
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)//每行显示张数
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .isAndroidQTransform(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) //Activity方向
                .isOriginalImageControl(false)//是否显示原图控制按钮，true使用原图，false不使用原图
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .isPreviewImage(false)
                .isPreviewVideo(false)
                .isEnablePreviewAudio(false)
                .isCamera(true)
                .isZoomAnim(true)
                .isEnableCrop(true)
                .isCompress(true)
                .synOrAsy(false)
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .isDragFrame(true)
                .cutOutQuality(90)
                .setLanguage(languageType)
                .minimumCompressSize(100)//小于多少kb的图片不压缩
                .forResult(new MineActivity.MyResultCallback());
    }

    /**
     * 设置点击事件
     */
    private void setClickListeners() {
        // Each listener is this activity, so onClick's switch on view id decides the action.
        backView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        arrowView.setOnClickListener(this);
        headerIcon.setOnClickListener(this);
        vipStateView.setOnClickListener(this);
        renewView.setOnClickListener(this);
        collectionView.setOnClickListener(this);
        languageView.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        suggestionView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        appraiseView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        privateAgreementView.setOnClickListener(this);
        serviceAgreementView.setOnClickListener(this);
    }

    /**
     * 上传用户头像
     *
     * @param imgBase64 头像字符串
     */
    private void uploadAvatar(final String imgBase64) {
        // 获取用户登录token
        SharedPreferences tokenSp = MyApplication.getInstance().getSharedPreferences("login", MODE_PRIVATE);
        // The token comes from the application's "login" preferences, the same file the rest of
        // the page reads.
        String token = tokenSp.getString("token", "");

        long time = System.currentTimeMillis();

        String signStr;
        // The image string and the token are sorted with String.compareTo before signing. A
        // payload starting "data:image/" comes after a token starting with "a" but before one
        // starting with "e".
        List<String> list = new ArrayList<>();
        list.add(imgBase64);
        list.add(token);
        Collections.sort(list);
        StringBuilder builder = new StringBuilder("");
        // Each sorted value is followed by the salt, giving value1 + salt + value2 + salt.
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i));
            builder.append("YOUR_SIGN_SALT");
        }
        signStr = builder.toString();

        // The timestamp goes last, and the same value is sent in the "time" header.
        signStr = signStr + time;
        String sign = new String(Hex.encodeHex(DigestUtils.md5(signStr)));

        Map<String, String> headers = new HashMap<>();
        headers.put("time", time + "");
        headers.put("sign", sign);

        Map<String, String> params = new HashMap<>();
        params.put("imgBase64", imgBase64);
        params.put("token", token);
        NetUtils.post(MyUrl.setImgUrl, params, headers, new ResultCallback() {
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onSuccess(Headers headers, String result, int code) {
                CommonRes res = JSON.parseObject(result, CommonRes.class);
                // On success the image is only cached in memory. Without loaded user info the
                // cache update is skipped and the header keeps the old avatar.
                if (res.getCode() == 200) {
                    // 先将最新头像赋值
                    if (MyApplication.getInstance().myInfo != null && MyApplication.getInstance().myInfo.getData() != null) {
                        MyApplication.getInstance().myInfo.getData().setImg(imgBase64);
                    }

                    // 修改成功刷新页面状态
                    updateLoginState();
                } else {
                    // Failure codes go to the shared handler; network errors in onError are
                    // ignored with no message.
                    NetResponseUtil.handleResponseCode(context,res.getCode());
                }
            }

            @Override
            public void onProgress(long progress, long total, boolean isDone) {

            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10103 is forwarded to the Tencent SDK with the listener saved by the
        // share tap.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
        // The Weibo share result is checked on every activity result, whatever the request code.
        ShareUtils.getInstance().doWeiboResultIntent(data, shareDialog);
    }

    /**
     * 点击事件
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mine_back:
                // Back goes explicitly to MainActivity and closes this page, the same as
                // onBackPressed.
                startActivity(new Intent(context, MainActivity.class));
                finish();
                break;

            case R.id.iv_mine_search:
                Intent searchIntent = new Intent(this, SearchActivity.class);
                searchIntent.putExtra("searchType", 0);
                startActivity(searchIntent);
                break;

            case R.id.tv_nickname:
            // The nickname and the arrow share one action: the profile page when logged in,
            // otherwise login.
            case R.id.iv_mine_right_arrow:
                if (isLoggedIn) {
                    Intent intent = new Intent(this, MyInfoActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.iv_header_icon:
                if (isLoggedIn) {
                    // Changing the avatar needs a logged-in user; otherwise the tap leads to
                    // login.
                    openImagePicker();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.tv_vip_state:
                if (isLoggedIn) {
                    // 根据购买状态跳转到不同的页面
                    if (isBought) {
                        Intent intent = new Intent(context, BuyHistoryActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ShowProductActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.tv_renew:
                // Renew only acts for a logged-in member, matching when the renew entry can be
                // visible.
                if (isLoggedIn && isBought) {
                    Intent intent = new Intent(context, ShowProductActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.tv_collection:
                // This entry checks the stored token rather than isLoggedIn.
                SharedPreferences loginSp = getSharedPreferences("login", MODE_PRIVATE);
                String tokenTxt = loginSp.getString("token", "");
                if (TextUtils.isEmpty(tokenTxt)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // With a token but no loaded user info, the tap does nothing.
                    if (MyApplication.getInstance().myInfo != null && MyApplication.getInstance().myInfo.getData() != null) {
                        Intent intent = new Intent(this, CollectionActivity.class);
                        startActivity(intent);
                    }
                }
                break;

            case R.id.tv_language:
                Intent languageIntent = new Intent(this, LanguageSettingActivity.class);
                startActivity(languageIntent);
                // The page closes here, so it is not on the back stack when the language page is
                // left.
                finish();
                break;

            case R.id.tv_clear_cache:
                new ClearDialog(context).show();
                break;

            case R.id.tv_suggestion:
                SharedPreferences tokenSp = getSharedPreferences("login", MODE_PRIVATE);
                String suggestionToken = tokenSp.getString("token", "");
                if (TextUtils.isEmpty(suggestionToken)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, SuggestionActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.tv_share:
                // 分享到qq
                shareListener = new DefaultUiListener() {

                    @Override
                    public void onCancel() {
                        ToastUtils.showCustomToast("cancel");
                    }

                    @Override
                    public void onComplete(Object response) {

                    }

                    @Override
                    public void onError(UiError error) {
                        ToastUtils.showCustomToast("onError: " + error.errorMessage);
                    }

                    @Override
                    public void onWarning(int code) {
                        // Only warning code -19 shows a toast, a message asking the user to grant
                        // QQ read access to the shared file.
                        if (code == -19) {
                            ToastUtils.showCustomToast("onWarning: 请授权手Q访问分享的文件的读取权限!");
                        }
                    }
                };
                ShareDialog dialog = new ShareDialog(this);
                // The dialog is saved so that onActivityResult can pass it to the Weibo handler.
                shareDialog = dialog;
                dialog.setUiListener(shareListener);
                dialog.show();
                break;

            case R.id.tv_appraise:
                AppMarketUtils.openMarket(context);
                break;

            case R.id.tv_about:
                Intent aboutIntent = new Intent(context, CommonWebActivity.class);

                String language = SpUtil.getInstance(this).getString("language");
                int languageId = SpUtil.getInstance(MyApplication.getInstance()).getLanguageIndex(language);
                //根据语言加载assets中的中英文页面
                if(languageId == 0){
                    aboutIntent.putExtra("url", "file:///android_asset/txt/about_cn.html");
                } else {
                    aboutIntent.putExtra("url", "file:///android_asset/txt/about_en.html");
                }

                aboutIntent.putExtra("title", getResources().getString(R.string.about));
                startActivity(aboutIntent);
                break;
            case R.id.tv_private_agreement:
                Intent agreementIntent = new Intent(context, CommonWebActivity.class);

                String privateLanguage = SpUtil.getInstance(this).getString("language");
                int privateLanguageId = SpUtil.getInstance(MyApplication.getInstance()).getLanguageIndex(privateLanguage);
                //根据语言加载assets中的中英文页面
                if(privateLanguageId == 0){
                    agreementIntent.putExtra("url", "file:///android_asset/txt/privacy-cn.html");
                } else {
                    agreementIntent.putExtra("url", "file:///android_asset/txt/privacy-en.html");
                }

                // The Chinese book-title brackets 《 and 》 are removed from the agreement name
                // before it is used as the page title.
                agreementIntent.putExtra("title",
                        context.getResources().getString(R.string.private_agreement)
                                .replace("\u300a", "")
                                .replace("\u300b", ""));
                startActivity(agreementIntent);
                break;
            case R.id.tv_service_agreement:
                Intent serviceIntent = new Intent(context, CommonWebActivity.class);

                String serviceLanguage = SpUtil.getInstance(this).getString("language");
                int serviceLanguageId = SpUtil.getInstance(MyApplication.getInstance()).getLanguageIndex(serviceLanguage);
                //根据语言加载assets中的中英文页面
                if(serviceLanguageId == 0){
                    serviceIntent.putExtra("url", "file:///android_asset/txt/user-cn.html");
                } else {
                    serviceIntent.putExtra("url", "file:///android_asset/txt/user-en.html");
                }

                serviceIntent.putExtra("title",
                        context.getResources().getString(R.string.service_agreement)
                                .replace("\u300a", "")
                                .replace("\u300b", ""));
                startActivity(serviceIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is started explicitly, like the back-arrow
        // tap.
        super.onBackPressed();

        startActivity(new Intent(context, MainActivity.class));
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        //初始化登陆相关数据
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        // The login flag is re-read on resume. On the return from a login (logged out before,
        // logged in now) the account is re-read and membership queried as in onCreate; otherwise
        // account and isBought keep the values from onCreate or the last membership query.
        boolean wasLoggedIn = isLoggedIn;
        isLoggedIn = sp.getBoolean("isLogin", false);
        if (isLoggedIn && !wasLoggedIn) {
            account = sp.getString("account", "");
            checkMembership();
        }
        updateLoginState();

        // Registers this activity with the application as the current one each time it comes to
        // the front.
        MyApplication.getInstance().setCurrentActivity(this);
    }

    /**
     * Receives the picker's result and turns the cropped image into an upload.
     */
    public class MyResultCallback implements OnResultCallbackListener<LocalMedia> {

        @Override
        public void onResult(List<LocalMedia> result) {
            for (LocalMedia media : result) {
                // Each pass reads the first selected item, using its file name for the type and
                // its crop output path for the bytes.
                String fileName = result.get(0).getFileName();
                String path = result.get(0).getCutPath();

                // 读取本地图片到base64字符串
                try {
                    FileInputStream fis = new FileInputStream(path);
                    BufferedInputStream bis = new BufferedInputStream(fis);

                    // The buffer is sized from available() and filled with a single read before
                    // encoding.
                    byte[] buffer = new byte[bis.available()];
                    bis.read(buffer);
                    // NO_WRAP keeps the Base64 text on one line, matching the NO_WRAP decode in
                    // updateLoginState.
                    String imgBase64 = Base64.encodeToString(buffer, Base64.NO_WRAP);

                    bis.close();
                    fis.close();

                    // 添加文件头
                    String endName = fileName.substring(fileName.lastIndexOf(".") + 1);
                    // The type comes from the text after the last dot: "avatar.jpg" gives
                    // "data:image/jpg;base64,". A name with no dot uses the whole name, since
                    // lastIndexOf returns -1 and the substring starts at 0.
                    String headStr = String.format("data:image/%s;base64,", endName);
                    String imgBase64Str = headStr + imgBase64;

                    // 调用上传 上传字符串
                    uploadAvatar(imgBase64Str);
                } catch (FileNotFoundException e) {
                    // A missing or unreadable file is only logged, and no upload is made.
                    LogUtil.logDebug(e.toString());
                    e.printStackTrace();
                } catch (IOException e) {
                    LogUtil.logDebug(e.toString());
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCancel() {
            // Cancelling the picker only logs; the avatar stays unchanged.
            LogUtil.logDebug("PictureSelector Cancel");
        }
    }
}
