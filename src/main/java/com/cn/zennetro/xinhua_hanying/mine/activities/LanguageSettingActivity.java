/*
 * Lets the user choose Chinese or English for the app. The stored language string is mapped by
 * SpUtil to a type: 0 shows the Chinese checkmark and anything else shows the English one.
 * Choosing the language that is not current saves it and relaunches this screen. Leaving by the
 * back image or the back key opens MineActivity.
 */
package com.cn.zennetro.xinhua_hanying.mine.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zennetro.xinhua_hanying.BaseActivity;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.utils.language.LanguageType;
import com.cn.zennetro.xinhua_hanying.utils.language.LanguageUtil;
import com.cn.zennetro.xinhua_hanying.utils.language.SpUtil;

public class LanguageSettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage,englishCheckedImage,chineseCheckedImage;
    private TextView englishText,chineseText;
    /**
     * Type of the stored language: 0 means Chinese and any other value English.
     */
    private int currentLanguage = 0;
    private Context context;

    //切换语言
    private void switchLanguage(String language,int languageType){
        // Below API 24 the locale is changed directly on the activity registered as current in
        // onResume; on newer releases this method only saves the choice. The screen then
        // relaunches itself and finishes, so it is rebuilt with the saved setting.
        if (Build.VERSION.SDK_INT < 24) {
            LanguageUtil.changeLanguage(MyApplication.getInstance().getCurrentActivity(), language);
        }
        SpUtil spUtil = SpUtil.getInstance(this);
        spUtil.save("language", language, languageType);
        startActivity(new Intent(context, LanguageSettingActivity.class));
        finish();
    }

    private void findViews() {
        backImage = findViewById(R.id.iv_setting_back);
        englishText = findViewById(R.id.tv_english);
        chineseText = findViewById(R.id.tv_chinese);
        englishCheckedImage = findViewById(R.id.iv_english_checked);
        chineseCheckedImage = findViewById(R.id.iv_chinese_checked);
    }

    private void initListeners(){
        backImage.setOnClickListener(this);
        englishText.setOnClickListener(this);
        chineseText.setOnClickListener(this);
    }

    /**
     * Acts only when the wanted mark is hidden, then hides the other one, so exactly one checkmark
     * stays visible.
     */
    private void showChecked(int currentLanguage){
        if(currentLanguage==0){
            if(chineseCheckedImage.getVisibility()!=View.VISIBLE){
                chineseCheckedImage.setVisibility(View.VISIBLE);
                englishCheckedImage.setVisibility(View.GONE);
            }
        } else {
            if(englishCheckedImage.getVisibility()!=View.VISIBLE){
                englishCheckedImage.setVisibility(View.VISIBLE);
                chineseCheckedImage.setVisibility(View.GONE);
            }
        }
    }

    private void initView(){
        showChecked(currentLanguage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);
        String language = SpUtil.getInstance(this).getString("language");
        currentLanguage = SpUtil.getInstance(MyApplication.getInstance()).getLanguageType(language);
        context = this;
        findViews();
        initView();
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.iv_setting_back) {
            startActivity(new Intent(context, MineActivity.class));
            finish();
        } else if(view.getId()==R.id.tv_english) {
            String language = SpUtil.getInstance(context).getString("language");
            // Switches only when the stored type is 0 (Chinese); the Chinese branch below mirrors
            // this, so tapping the language already chosen does nothing.
            if (SpUtil.getInstance(MyApplication.getInstance()).getLanguageType(language) == 0) {
                switchLanguage(LanguageType.ENGLISH.getLanguage(), 1);
            }
        } else if(view.getId()==R.id.tv_chinese) {
            String language = SpUtil.getInstance(context).getString("language");
            if (SpUtil.getInstance(MyApplication.getInstance()).getLanguageType(language) != 0) {
                switchLanguage(LanguageType.CHINESE.getLanguage(), 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this screen, then MineActivity is opened, just as for the
        // back image.
        startActivity(new Intent(context, MineActivity.class));
        finish();
    }
}
