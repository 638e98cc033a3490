/*
 * Shows and edits the signed-in user's profile as a one-column list. onCreate binds the views,
 * builds a fixed list of rows from the application-wide myInfo, and then attaches click handling
 * that dispatches on each row's option id. Sex, birthday, country and occupation are picked in
 * dialogs and sent by submitProfile; the avatar is picked, cropped and Base64-encoded by
 * MyResultCallback and sent by uploadAvatar. Each request is signed with an MD5 over its sorted
 * parameter values, a salt literal and a timestamp. A successful reply updates myInfo and redraws
 * only the affected rows, which are addressed by their fixed positions in infoItems.
 */
package com.cn.zennetro.xinhua_hanying.mine.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.cn.zennetro.xinhua_hanying.BaseActivity;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.common.CommonRes;
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemClickListener;
import com.cn.zennetro.xinhua_hanying.mine.adapters.MyInfoAdapter;
import com.cn.zennetro.xinhua_hanying.mine.dialogs.CancelAccountDialog;
import com.cn.zennetro.xinhua_hanying.mine.dialogs.LogOutDialog;
import com.cn.zennetro.xinhua_hanying.mine.models.CountryModel;
import com.cn.zennetro.xinhua_hanying.mine.models.CountrySerializableModel;
import com.cn.zennetro.xinhua_hanying.mine.models.MyInfo;
import com.cn.zennetro.xinhua_hanying.mine.models.MyInfoRes;
import com.cn.zennetro.xinhua_hanying.mine.models.MyInformation;
import com.cn.zennetro.xinhua_hanying.mine.models.OccupationModel;
import com.cn.zennetro.xinhua_hanying.mine.models.SexModel;
import com.cn.zennetro.xinhua_hanying.utils.GlideEngine;
import com.cn.zennetro.xinhua_hanying.utils.LogUtil;
import com.cn.zennetro.xinhua_hanying.utils.NetResponseUtil;
import com.cn.zennetro.xinhua_hanying.utils.SerializableUtils;
import com.cn.zennetro.xinhua_hanying.utils.language.SpUtil;
import com.cn.zennetro.xinhua_hanying.utils.net.NetUtils;
import com.cn.zennetro.xinhua_hanying.utils.net.ResultCallback;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.SdkVersionUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * 我的信息
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private ImageView backImage;
    private TextView titleView;
    private RecyclerView infoList; // 信息列表
    /**
     * Preferences file "login", opened in onCreate; it supplies the stored account and is handed
     * to the log-out and cancel-account dialogs.
     */
    private SharedPreferences loginPrefs; // 登录偏好设置
    private MyInfoAdapter adapter; // 我的信息数据适配器
    /**
     * Row models in display order. submitProfile and uploadAvatar read positions 0 and 6 to 9
     * directly, so adding or reordering rows in initView shifts these indexes.
     */
    private List<MyInfo> infoItems = new ArrayList<>(); // 信息数据集合
    private String account; // 账号
    /**
     * A single field holds whichever options picker (sex, occupation or country) was built last;
     * each click builds a new one.
     */
    private OptionsPickerView optionsPicker; // 下拉窗口对象
    /**
     * Kept as a field because the custom layout's finish and cancel buttons call it after the
     * builder returns.
     */
    private TimePickerView timePicker; // 日期选择器
    /**
     * Replaced wholesale by the background loader in the country branch, then read by
     * buildCountryPicker and its select listener.
     */
    private List<CountryModel> countryModels = new ArrayList<>(); // 国家数据集合
    /**
     * Message code that the country loader thread sends once the asset has been read.
     */
    private static final int MSG_COUNTRIES_LOADED = 0;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates it, here the main
     * thread, so buildCountryPicker runs on the UI thread even though the country data is read on
     * a worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                /*国家选择器*/
                case MSG_COUNTRIES_LOADED:
                    buildCountryPicker();
                    break;
            }
        }
    };

    /**
     * 数据提交
     */
    private void submitProfile(final MyInformation info) {
        // The token comes from the same "login" preferences file that onCreate opens; an absent
        // token becomes an empty string and is still signed and sent.
        SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE);
        final String token = preferences.getString("token", ""); // 客户令牌字符串
        // One timestamp is used both inside the signed string and in the "time" header, so the two
        // stay consistent.
        final long dateTime = System.currentTimeMillis(); // 时间戳
        // 性别 + 生日 + 国家 + 职业 + token 排序后拼接生成签名
        ArrayList<String> paramList = new ArrayList<>();
        // Each picker sets only one field of MyInformation, so the other three go in as empty
        // strings; nulls are turned into "" so sorting and concatenation never see null.
        paramList.add(TextUtils.isEmpty(info.getSex()) ? "" : info.getSex());
        paramList.add(TextUtils.isEmpty(info.getBirthday()) ? "" : info.getBirthday());
        paramList.add(TextUtils.isEmpty(info.getCountry()) ? "" : info.getCountry());
        paramList.add(TextUtils.isEmpty(info.getJob()) ? "" : info.getJob());
        paramList.add(token);
        // Values are sorted in natural String order, so empty strings come first. With only sex
        // set to "Male" and token "t1", the order is "", "", "", "Male", "t1".
        Collections.sort(paramList);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < paramList.size(); i++) {
            builder.append(paramList.get(i));
            // Each value is followed by the salt literal, and the timestamp is appended once at
            // the end. For the example above the signed text is salt, salt, salt, "Male" + salt,
            // "t1" + salt, then the millisecond time.
            builder.append("YOUR_SIGN_SALT");
        }
        builder.append(dateTime + "");
        // Hex.encodeHex gives lowercase hex, so the sign header is always 32 lowercase hex
        // characters for the 16-byte MD5.
        final String md5 = new String(Hex.encodeHex(DigestUtils.md5(builder.toString())));
        Map<String, String> headerMap = new HashMap<>();
        // The signature and its timestamp travel as headers; the body carries the same field
        // values and the token under fixed keys.
        headerMap.put("time", dateTime + "");
        headerMap.put("sign", md5);
        Map<String, String> map = new HashMap<>(); // 参数Map
        map.put("birthday", TextUtils.isEmpty(info.getBirthday()) ? "" : info.getBirthday());
        map.put("country", TextUtils.isEmpty(info.getCountry()) ? "" : info.getCountry());
        map.put("job", TextUtils.isEmpty(info.getJob()) ? "" : info.getJob());
        map.put("sex", TextUtils.isEmpty(info.getSex()) ? "" : info.getSex());
        map.put("token", token);
        // Only onSuccess does work; onBefore, onError, onProgress and onAfter are empty, so a
        // failed request leaves the rows unchanged and shows nothing.
        NetUtils.post(MyUrl.setUserInfoUrl, map, headerMap, new ResultCallback() {
            @Override
            public void onSuccess(Headers headers, String responseStr, int code) {
                MyInfoRes infoRes = JSON.parseObject(responseStr, MyInfoRes.class);
                // Any code other than 200 is passed to NetResponseUtil, which shows an error
                // dialog; rows are then left untouched.
                if (infoRes.getCode() == 200) {
                    try {
                        MyInfoRes myInfoRes = JSON.parseObject(responseStr, MyInfoRes.class);
                        // The whole response replaces the application-wide profile, so other
                        // screens reading myInfo see the new values too.
                        MyApplication.getInstance().myInfo = myInfoRes; // 获取数据

                        // Rows 6 to 9 (sex, birthday, country, occupation) are refreshed from the
                        // new profile, each falling back to the "setting" text when its value is
                        // empty.
                        if (MyApplication.getInstance().myInfo != null &&
                                !TextUtils.isEmpty(MyApplication.getInstance().myInfo.getData().getSex()))
                            infoItems.get(6).setMsg(MyApplication.getInstance().myInfo.getData().getSex());
                        else infoItems.get(6).setMsg(getResources().getString(R.string.setting));

                        if (MyApplication.getInstance().myInfo != null &&
                                !TextUtils.isEmpty(MyApplication.getInstance().myInfo.getData().getBirthday()))
                            infoItems.get(7).setMsg(MyApplication.getInstance().myInfo.getData().getBirthday());
                        else infoItems.get(7).setMsg(getResources().getString(R.string.setting));

                        if (MyApplication.getInstance().myInfo != null &&
                                !TextUtils.isEmpty(MyApplication.getInstance().myInfo.getData().getCountry()))
                            infoItems.get(8).setMsg(MyApplication.getInstance().myInfo.getData().getCountry());
                        else infoItems.get(8).setMsg(getResources().getString(R.string.setting));

                        if (MyApplication.getInstance().myInfo != null &&
                                !TextUtils.isEmpty(MyApplication.getInstance().myInfo.getData().getJob()))
                            infoItems.get(9).setMsg(MyApplication.getInstance().myInfo.getData().getJob());
                        else infoItems.get(9).setMsg(getResources().getString(R.string.setting));

                        // Redraws only the four profile rows, starting at position 6.
                        adapter.notifyItemRangeChanged(6,4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else NetResponseUtil.showResponseErrorDialog(context, infoRes.getCode());
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onProgress(long currentBytes, long totalBytes, boolean done) {

            }

            @Override
            public void onAfter() {

            }
        });
    }

    // 初始化视图
    private void initView() {
        // Rows are created in a fixed order; the index each ends up at matters to the update code.
        // Item type picks the row layout in MyInfoAdapter, and option id picks the click branch in
        // bindListeners.
        MyInfo header = new MyInfo();
        header.setItemType(2);
        header.setTitle(getResources().getString(R.string.header));
        header.setOptionId(1);
        // The header row's message holds the image value taken from the profile; after an upload
        // it holds the data URI that was sent.
        if (MyApplication.getInstance().myInfo != null) header.setMsg(MyApplication.getInstance().myInfo.getData().getImg());
        infoItems.add(header);
        MyInfo phone = new MyInfo();
        phone.setItemType(1);
        phone.setOptionId(2);
        phone.setTitle(getResources().getString(R.string.phone));
        if (MyApplication.getInstance().myInfo != null && !TextUtils.isEmpty(MyApplication.getInstance().myInfo.getData().getPhone())) {
            // Masks the middle four of eleven consecutive digits, for example 12345678901 becomes
            // 123****8901; a number without such a run is shown unchanged.
            String maskedPhone = MyApplication.getInstance().myInfo.getData().getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            phone.setMsg(maskedPhone);
        } else phone.setMsg(getResources().getString(R.string.bind));
        infoItems.add(phone);
        MyInfo mail = new MyInfo();
        mail.setItemType(4);
        mail.setOptionId(3);
        mail.setTitle(getResources().getString(R.string.mail));
        if (MyApplication.getInstance().myInfo != null && !TextUtils.isEmpty(MyApplication.getInstance().myInfo.getData().getEmail()))
            mail.setMsg(MyApplication.getInstance().myInfo.getData().getEmail());
        else mail.setMsg(getResources().getString(R.string.bind));
        infoItems.add(mail);
        // The same blank spacer object is added three times, at positions 3, 5 and 10. It gets no
        // title or option id.
        MyInfo blank_space = new MyInfo();
        blank_space.setItemType(0);
        infoItems.add(blank_space);
        MyInfo psw = new MyInfo();
        psw.setItemType(4);
        psw.setOptionId(4);
        psw.setTitle(getResources().getString(R.string.login_psw));
        // A stored password shows as a fixed eight-asterisk mask whatever its length; no password
        // shows the "setting" text.
        if (MyApplication.getInstance().myInfo != null && !TextUtils.isEmpty(MyApplication.getInstance().myInfo.getData().getPwd()))
            psw.setMsg("********");
        else psw.setMsg(getResources().getString(R.string.setting));
        infoItems.add(psw);
        infoItems.add(blank_space);
        // Sex, birthday, country and occupation land at positions 6, 7, 8 and 9, which
        // submitProfile relies on.
        MyInfo sex = new MyInfo();
        sex.setItemType(1);
        sex.setOptionId(6);
        sex.setTitle(getResources().getString(R.string.sex));
        if (MyApplication.getInstance().myInfo != null && !TextUtils.isEmpty(MyApplication.getInstance().myInfo.getData().getSex()))
            sex.setMsg(MyApplication.getInstance().myInfo.getData().getSex());
        else sex.setMsg(getResources().getString(R.string.setting));
        infoItems.add(sex);
        MyInfo birthday = new MyInfo();
        birthday.setItemType(1);
        birthday.setOptionId(7);
        birthday.setTitle(getResources().getString(R.string.birthday));
        if (MyApplication.getInstance().myInfo != null && !TextUtils.isEmpty(MyApplication.getInstance().myInfo.getData().getBirthday()))
            birthday.setMsg(MyApplication.getInstance().myInfo.getData().getBirthday());
        else birthday.setMsg(getResources().getString(R.string.setting));
        infoItems.add(birthday);
        MyInfo country = new MyInfo();
        country.setItemType(1);
        country.setOptionId(8);
        country.setTitle(getResources().getString(R.string.location));
        if (MyApplication.getInstance().myInfo != null && !TextUtils.isEmpty(MyApplication.getInstance().myInfo.getData().getCountry()))
            country.setMsg(MyApplication.getInstance().myInfo.getData().getCountry());
        else country.setMsg(getResources().getString(R.string.setting));
        infoItems.add(country);
        MyInfo identity = new MyInfo();
        identity.setItemType(4);
        identity.setOptionId(9);
        identity.setTitle(getResources().getString(R.string.choose_identity));
        if (MyApplication.getInstance().myInfo != null && !TextUtils.isEmpty(MyApplication.getInstance().myInfo.getData().getJob()))
            identity.setMsg(MyApplication.getInstance().myInfo.getData().getJob());
        else identity.setMsg(getResources().getString(R.string.setting));
        infoItems.add(identity);
        infoItems.add(blank_space);
        MyInfo logOut = new MyInfo();
        logOut.setItemType(3);
        logOut.setOptionId(11);
        logOut.setTitle(getResources().getString(R.string.logout));
        infoItems.add(logOut);
        MyInfo cancellationOfAccount = new MyInfo();
        cancellationOfAccount.setItemType(5);
        cancellationOfAccount.setOptionId(12);
        cancellationOfAccount.setTitle(getResources().getString(R.string.cancel_account));
        infoItems.add(cancellationOfAccount);
        // The adapter is created here, so bindListeners, which sets its click listener, has to run
        // after initView.
        adapter = new MyInfoAdapter(context, infoItems);
        infoList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        infoList.setAdapter(adapter);
    }

    // 初始化视图组件
    private void bindViews() {
        // Must run before initView, which attaches the adapter and layout manager to infoList.
        backImage = findViewById(R.id.iv_my_info_back);
        titleView = findViewById(R.id.tv_my_info_title);
        infoList = findViewById(R.id.rv_info_list);
    }

    /**
     * 打开图片选择器
     */
    private void openPictureSelector() {
        String currentLanguage = SpUtil.getInstance(context).getString("language");
        // Language index 0 maps to selector language 0 and every other index maps to 2.
        int language = (SpUtil.getInstance(MyApplication.getInstance()).getLanguageIndex(currentLanguage) == 0) ? 0 : 2;

        // Gallery for images only, single selection that returns immediately, 1:1 circular crop,
        // with compression for images of 100 KB or more. The result goes to MyResultCallback,
        // which reads the crop output path.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())  // 打开相册，仅图片
                .imageEngine(GlideEngine.getInstance())
                .theme(R.style.ZDStyle)
                .isWeChatStyle(true)                    // 底部部分显示为WeChat的样式
                .isUseCustomCamera(false)               // 是否使用自定义相机
                .maxSelectNum(1)                     // 最大图片选择数量
                .minSelectNum(1)                        // 最小选择数量
                .imageSpanCount(4)                      // 每行显示个数
                .isReturnEmpty(false)                   // 未选择图片时点击按钮是否可以关闭
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .isAndroidQTransform(true)         // 是否需要处理Android Q拷贝至应用沙盒的操作
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)               // 设置相册Activity方向
                .isOriginalImageControl(false)             // 是否开启原图功能
                .selectionMode(PictureConfig.SINGLE)        // 单选或多选
                .isSingleDirectReturn(true)        // 单选模式下是否直接返回
                .isPreviewImage(false)                  // 是否可预览图片
                .isPreviewVideo(false)                  // 是否可预览视频
                .isEnablePreviewAudio(false)            // 是否可播放音频
                .isCamera(true)                         // 是否显示拍照按钮
                .isZoomAnim(true)                       // 图片列表点击缩放效果
                .isEnableCrop(true)                     // 是否裁剪
                .isCompress(true)                       // 是否压缩
                .synOrAsy(false)                         // 同步还是异步压缩图片
                .withAspectRatio(1, 1)                     // 裁剪比例
                .freeStyleCropEnabled(true)             // 裁剪框是否可拖拽
                .circleDimmedLayer(true)                // 是否圆形裁剪
                .showCropFrame(false)                   // 是否显示裁剪矩形边框
                .showCropGrid(false)                    // 是否显示裁剪矩形网格
                .isDragFrame(true)                      // 是否可拖动裁剪框(固定)
                .cutOutQuality(90)                     // 裁剪输出质量
                .setLanguage(language)                              // 设置语言
                .minimumCompressSize(100)               // 小于100kb的图片不压缩
                .forResult(new MyResultCallback());
    }

    // 绑定事件监听器
    private void bindListeners() {
        // Only the back arrow uses the activity's onClick; list rows go through the adapter's
        // listener below.
        backImage.setOnClickListener(this);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Dispatch is on the row's option id, not its position, so spacer rows and
                // unlisted ids fall to default and do nothing.
                switch (infoItems.get(position).getOptionId()) {
                    case 1: openPictureSelector(); break; // 选择头像
                    case 2: { // 更改手机号
                        // Phone and email editing open AccountActivity only when a profile has
                        // loaded. Type 0 carries the current phone and type 1 the current email.
                        if (MyApplication.getInstance().myInfo != null &&
                                MyApplication.getInstance().myInfo.getData() != null) {
                            Intent newIntent = new Intent(context, AccountActivity.class);
                            newIntent.putExtra("account_type", 0);
                            newIntent.putExtra("account", MyApplication.getInstance().myInfo.getData().getPhone());
                            startActivity(newIntent);
                        }
                        break;
                    }
                    case 3: { // 更改邮箱
                        if (MyApplication.getInstance().myInfo != null &&
                                MyApplication.getInstance().myInfo.getData() != null) {
                            Intent newIntent = new Intent(context, AccountActivity.class);
                            newIntent.putExtra("account_type", 1);
                            newIntent.putExtra("account", MyApplication.getInstance().myInfo.getData().getEmail());
                            startActivity(newIntent);
                        }
                        break;
                    }
                    case 4: { // 修改密码
                        // The password row opens ChangePasswordActivity with no extras, whether or
                        // not a password is set.
                        Intent newIntent = new Intent(MyInfoActivity.this, ChangePasswordActivity.class);
                        startActivity(newIntent);
                        break;
                    }
                    case 6: { // 设置性别
                        // The picker shows the localized label, and that label string is what gets
                        // submitted; the numeric sex codes are set but not sent.
                        final List<SexModel> sexModels = new ArrayList<>();
                        SexModel male = new SexModel();
                        male.setSex(getResources().getString(R.string.male));
                        male.setSexCode(1);
                        sexModels.add(male);
                        SexModel female = new SexModel();
                        female.setSex(getResources().getString(R.string.female));
                        female.setSexCode(2);
                        sexModels.add(female);

                        // Choosing an option sends a MyInformation that holds only the sex; the
                        // other fields go out empty as described in submitProfile.
                        optionsPicker = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                MyInformation information = new MyInformation();
                                // options1 is the index into sexModels, the only column set on
                                // this picker.
                                information.setSex(sexModels.get(options1).getSex());
                                submitProfile(information);
                            }
                        })
                                .setTitleText(getResources().getString(R.string.sex))
                                .setTitleSize(16)
                                .setContentTextSize(14)
                                .setSubCalSize(14)
                                .setDividerColor(getResources().getColor(R.color.divider_color))
                                .setSelectOptions(0)
                                .setBgColor(getResources().getColor(R.color.white))
                                .setTitleBgColor(getResources().getColor(R.color.white))
                                .setTitleColor(getResources().getColor(R.color.title_color))
                                .setCancelColor(getResources().getColor(R.color.theme_red_color))
                                .setSubmitColor(getResources().getColor(R.color.theme_red_color))
                                .setTextColorCenter(getResources().getColor(R.color.title_color))
                                .isRestoreItem(true)
                                .isCenterLabel(false)
                        .setOutSideColor(getResources().getColor(R.color.theme_black_trans))
                                .build();
                        // setPicker receives the model list itself; the picker shows each model's
                        // picker text.
                        optionsPicker.setPicker(sexModels);
                        optionsPicker.show();
                        break;
                    }
                    case 7: { // 生日
                        // Range runs from 1900-01-01 to today. The calendar is first opened at the
                        // current date.
                        Calendar now = Calendar.getInstance();
                        Calendar startTime = Calendar.getInstance();
                        // Calendar months are zero-based, so 0 is January.
                        startTime.set(1900, 0, 1);
                        Calendar endTime = Calendar.getInstance();
                        endTime.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
                        timePicker = new TimePickerBuilder(context, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                // The chosen date is sent as a yyyy-MM-dd string using the default
                                // locale; the time part is dropped.
                                String selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
                                MyInformation information = new MyInformation();
                                information.setBirthday(selectedDate);
                                submitProfile(information);
                            }
                        })
                                .setDate(now)
                                .setRangDate(startTime, endTime)
                                .setContentTextSize(14)
                                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {
                                    @Override
                                    public void customLayout(View v) {
                                        // The custom layout supplies its own buttons, so their
                                        // clicks must be wired by hand. finish passes the
                                        // selection on, and cancel only closes the picker.
                                        final TextView finishView = v.findViewById(R.id.tv_finish);
                                        TextView cancelView = v.findViewById(R.id.iv_cancel);
                                        finishView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // returnData hands the current selection to the
                                                // OnTimeSelectListener above, which submits it;
                                                // dismiss then closes the dialog.
                                                timePicker.returnData();
                                                timePicker.dismiss();
                                            }
                                        });
                                        cancelView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                timePicker.dismiss();
                                            }
                                        });
                                    }
                                })
                                .setType(new boolean[] {true, true, true, false, false, false})
                                .isCenterLabel(false)
                                .setDividerColor(getResources().getColor(R.color.divider_color))
                                .build();
                        // Only year, month and day wheels are shown, per the setType flags.
                        timePicker.show();
                        break;
                    }
                    case 8: { // 国家
                        // The country list is deserialized from the asset "country.index" off the
                        // main thread. The picker is then built through the handler on the main
                        // thread, so nothing opens until the read finishes.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    InputStream is = getResources().getAssets().open("country.index");
                                    CountrySerializableModel countryData = (CountrySerializableModel) SerializableUtils.readSerializable(is);
                                    // The field is replaced before the message is sent, so
                                    // buildCountryPicker always reads the newly loaded list.
                                    countryModels = countryData.getCountryModels();
                                    // On IOException no message is sent and no picker appears; the
                                    // error is only printed.
                                    handler.sendEmptyMessage(MSG_COUNTRIES_LOADED);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        break;
                    }
                    case 9: { // 职业
                        // Seven occupations with codes 1 to 7 in list order. As with sex, the
                        // localized label string is what gets submitted.
                        final List<OccupationModel> occupations = new ArrayList<>();
                        OccupationModel occupation1 = new OccupationModel();
                        occupation1.setOccupation(getResources().getString(R.string.pupil));
                        occupation1.setOccupationCode(1);
                        occupations.add(occupation1);
                        OccupationModel occupation2 = new OccupationModel();
                        occupation2.setOccupation(getResources().getString(R.string.junior));
                        occupation2.setOccupationCode(2);
                        occupations.add(occupation2);
                        OccupationModel occupation3 = new OccupationModel();
                        occupation3.setOccupation(getResources().getString(R.string.senior));
                        occupation3.setOccupationCode(3);
                        occupations.add(occupation3);
                        OccupationModel occupation4 = new OccupationModel();
                        occupation4.setOccupation(getResources().getString(R.string.college));
                        occupation4.setOccupationCode(4);
                        occupations.add(occupation4);
                        OccupationModel occupation5 = new OccupationModel();
                        occupation5.setOccupation(getResources().getString(R.string.graduate));
                        occupation5.setOccupationCode(5);
                        occupations.add(occupation5);
                        OccupationModel occupation6 = new OccupationModel();
                        occupation6.setOccupation(getResources().getString(R.string.worker));
                        occupation6.setOccupationCode(6);
                        occupations.add(occupation6);
                        OccupationModel occupation7 = new OccupationModel();
                        occupation7.setOccupation(getResources().getString(R.string.parent));
                        occupation7.setOccupationCode(7);
                        occupations.add(occupation7);

                        optionsPicker = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                MyInformation information = new MyInformation();
                                // options1 indexes occupations in the order they were added above.
                                information.setJob(occupations.get(options1).getOccupation());
                                submitProfile(information);
                            }
                        })
                                .setTitleText(getResources().getString(R.string.choose_identity))
                                .setTitleSize(16)
                                .setContentTextSize(14)
                                .setSubCalSize(14)
                                .setDividerColor(getResources().getColor(R.color.divider_color))
                                .setSelectOptions(0)
                                .setBgColor(getResources().getColor(R.color.white))
                                .setTitleBgColor(getResources().getColor(R.color.white))
                                .setTitleColor(getResources().getColor(R.color.title_color))
                                .setCancelColor(getResources().getColor(R.color.theme_red_color))
                                .setSubmitColor(getResources().getColor(R.color.theme_red_color))
                                .setTextColorCenter(getResources().getColor(R.color.title_color))
                                .isRestoreItem(true)
                                .isCenterLabel(false)
                                .setOutSideColor(getResources().getColor(R.color.theme_black_trans))
                                .build();
                        optionsPicker.setPicker(occupations);
                        optionsPicker.show();
                        break;
                    }
                    case 11: { // 退出登录
                        // Both account dialogs get the login preferences opened in onCreate; what
                        // they do with them is up to the dialog classes.
                        LogOutDialog dialog = new LogOutDialog(context);
                        dialog.setPreferences(loginPrefs);
                        dialog.show();
                        break;
                    }
                    case 12: { // 注销账号
                        CancelAccountDialog dialog = new CancelAccountDialog(context);
                        dialog.setPreferences(loginPrefs);
                        dialog.show();
                        break;
                    }
                    default: break;
                }
            }
        });
    }

    /**
     * 创建国家选择器
     */
    private void buildCountryPicker() {
        // Same styling as the sex and occupation pickers. The submitted country is the selected
        // model's picker text.
        optionsPicker = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                MyInformation information = new MyInformation();
                // options1 indexes countryModels as it stood when setPicker was called below.
                information.setCountry(countryModels.get(options1).getPickerViewText());
                submitProfile(information);
            }
        })
                .setTitleText(getResources().getString(R.string.choose_country))
                .setTitleSize(16)
                .setContentTextSize(14)
                .setSubCalSize(14)
                .setDividerColor(getResources().getColor(R.color.divider_color))
                .setSelectOptions(0)
                .setBgColor(getResources().getColor(R.color.white))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setTitleColor(getResources().getColor(R.color.title_color))
                .setCancelColor(getResources().getColor(R.color.theme_red_color))
                .setSubmitColor(getResources().getColor(R.color.theme_red_color))
                .setTextColorCenter(getResources().getColor(R.color.title_color))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(getResources().getColor(R.color.theme_black_trans))
                .build();
        // Called only from the handler after the loader has set countryModels.
        optionsPicker.setPicker(countryModels);
        optionsPicker.show();
    }

    /**
     * 上传头像
     * @param img 头像信息
     */
    private void uploadAvatar(final String img) {
        SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE);
        final String token = preferences.getString("token", ""); // 客户令牌字符串
        final long dateTime = System.currentTimeMillis(); // 时间戳
        // Signed the same way as submitProfile, but over just the image string and the token,
        // sorted. The full data URI is part of the signed text.
        ArrayList<String> paramList = new ArrayList<>();
        paramList.add(img);
        paramList.add(token);
        Collections.sort(paramList);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < paramList.size(); i++) {
            builder.append(paramList.get(i));
            builder.append("YOUR_SIGN_SALT");
        }
        builder.append(dateTime + "");
        final String md5 = new String(Hex.encodeHex(DigestUtils.md5(builder.toString())));
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("time", dateTime + "");
        headerMap.put("sign", md5);
        Map<String, String> map = new HashMap<>(); // 参数Map
        // The body carries the whole data URI, including its data:image/...;base64, prefix, under
        // imgBase64.
        map.put("imgBase64", img);
        map.put("token", token);
        NetUtils.post(MyUrl.setImgUrl, map, headerMap, new ResultCallback() {
            @Override
            public void onSuccess(Headers headers, String responseStr, int code) {
                // Parsed as CommonRes, so the reply only gives a code; the new avatar value is the
                // string that was sent, not one returned by the server.
                CommonRes infoRes = JSON.parseObject(responseStr, CommonRes.class);
                if (infoRes.getCode() == 200) {
                    // The profile is updated only when one exists, but row 0 is always updated, so
                    // the list shows the new avatar even without a loaded profile.
                    if (MyApplication.getInstance().myInfo != null && MyApplication.getInstance().myInfo.getData() != null)
                        MyApplication.getInstance().myInfo.getData().setImg(img);
                    // Row 0 is the header row built first in initView.
                    infoItems.get(0).setMsg(img);
                    adapter.notifyItemChanged(0);
                } else NetResponseUtil.showResponseErrorDialog(context, infoRes.getCode());
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onProgress(long currentBytes, long totalBytes, boolean done) {

            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * 图片选择器结果回调
     */
    public class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        @Override
        public void onResult(List<LocalMedia> result) {
            // With maxSelectNum(1) and single mode there is one result. Each pass reads item 0's
            // cropped file and original file name.
            for (LocalMedia media : result) {
                // The extension used in the data URI comes from the original file name, while the
                // bytes come from the crop output at getCutPath.
                String fileName = result.get(0).getFileName();
                String cutUri = result.get(0).getCutPath();

                FileInputStream fis = null;
                BufferedInputStream bis = null;
                byte[] bytes;
                try {
                    /*读取图片字节数组*/
                    fis = new FileInputStream(cutUri);
                    bis = new BufferedInputStream(fis);
                    // The buffer is sized from available() and filled with a single read call.
                    bytes = new byte[bis.available()];
                    bis.read(bytes);

                    /*将图片转换为Base64字符串*/
                    String avatar = Base64.encodeToString(bytes, Base64.NO_WRAP);
                    // Streams are closed only on the success path; on an exception they stay open
                    // and the error is only logged.
                    fis.close();
                    bis.close();

                    /*获得图片类型*/
                    String type = "jpg";
                    // An extension is used only when a dot sits after the first character and
                    // before the last. "a.png" gives "png", while "a", ".png" and "a." keep the
                    // default "jpg".
                    if (fileName.lastIndexOf(".") > 0 && fileName.lastIndexOf(".") < fileName.length() - 1)
                        type = fileName.substring(fileName.lastIndexOf(".") + 1);

                    /*获得完整图片字符串*/
                    String img = String.format("data:image/%s;base64,", type) + avatar;
                    /*上传头像*/
                    uploadAvatar(img);
                } catch (FileNotFoundException e) {
                    // A missing crop file or a read error skips the upload for that item and is
                    // logged at debug level.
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
            // Cancelling the picker only logs; the avatar row stays as it was.
            LogUtil.logDebug("PictureSelector Cancel");
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only view registered with this listener, so other ids do nothing.
        switch (v.getId()) {
            case R.id.iv_my_info_back: finish(); break;
        }
    }

    // 创建方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before bindViews finds views, and initView creates
        // the adapter that bindListeners needs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        context = this;
        // Read once here; account is taken from the same file and loginPrefs is kept for the
        // dialogs.
        loginPrefs = getSharedPreferences("login", MODE_PRIVATE);
        account = loginPrefs.getString("account", "");
        bindViews();
        initView();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen as the current activity each time it returns to the foreground.
        MyApplication.getInstance().setCurrentActivity(this);
    }
}
