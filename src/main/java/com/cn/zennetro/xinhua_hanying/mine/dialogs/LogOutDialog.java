/*
 * Confirms logging out. Confirm first clears the local login state and the cached user info and
 * finishes the host activity. It then sends a logout request signed with MD5 over the token and a
 * timestamp. The request's outcome changes nothing locally, so the user is logged out on the
 * device even if the request fails. setPreferences() must be called before confirm is tapped, and
 * the dialog must be built with a MyInfoActivity as its context.
 */
package com.cn.zennetro.xinhua_hanying.mine.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;
import com.cn.zennetro.xinhua_hanying.mine.activities.MyInfoActivity;
import com.cn.zennetro.xinhua_hanying.mine.models.LogOutModel;
import com.cn.zennetro.xinhua_hanying.utils.net.NetUtils;
import com.cn.zennetro.xinhua_hanying.utils.net.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * 点击 退出登录 的Dialog
 */
public class LogOutDialog extends Dialog {

    private TextView contentText;
    /**
     * Null until setPreferences() is called; the confirm handler both reads the token from it and
     * clears it.
     */
    private SharedPreferences preferences;
    private Context context;

    /**
     * Only this constructor makes the dialog cancelable by an outside touch and centers its
     * window.
     */
    public LogOutDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        window = getWindow();
        window.setGravity(Gravity.CENTER);
    }

    public LogOutDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public LogOutDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    private Window window;

    /**
     * 实例化 ui
     */
    private void initViews(final View view) {
        contentText = findViewById(R.id.tv_clear_content);

        final TextView cancelBtn = view.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final TextView sureBtn = view.findViewById(R.id.sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//获取本地缓存的token,清空本地登录状态并关闭页面,再请求退出登录接口
                // The token is read before the clearing below; the request parameters and the
                // signature both need the value that is about to be erased.
                String token = preferences.getString("token","");
                long now = System.currentTimeMillis();//获取时间戳

                //--签名算法:签名 = md5(token+"&$xinhua-english-App$&"+时间戳), 时间戳是string类型的十三位数字
                String beforeMd5 = token + "&$xinhua-english-App$&" +now;
                // With a token "abc" the hashed input is "abc" + separator + now; DigestUtils
                // hashes its UTF-8 bytes, and encodeHex gives 32 lowercase hex characters.
                String md5Params =new String(Hex.encodeHex(DigestUtils.md5(beforeMd5)));
                Map<String,String> headers = new HashMap<>();
                // Sends the same now value that went into the signature, so the receiver can
                // recompute it from the header and the token.
                headers.put("time",now + "");
                headers.put("sign",md5Params);

                Map<String,String> params=new HashMap<>();
                params.put("token",token);

                //清空isLogin 和 token字段
                SharedPreferences.Editor editor = preferences.edit();
                // The local logout does not depend on the server: it happens before the request is
                // even sent.
                editor.putBoolean("isLogin",false);
                // commit() writes synchronously, so the cleared token and isLogin are stored
                // before the activity finishes.
                editor.putString("token","").commit();
                //清空内存中的自定义myInfo应用的my接口缓存数据
                MyApplication.getInstance().myInfo = null;
                //在调用 MyInfoActivity 的退出登录时候传入的 context是 当前MyInfoActivity
                ((MyInfoActivity)context).finish();

                //请求退出登录接口
                NetUtils.post(MyUrl.LOGOUT, params, headers, new ResultCallback() {
                    @Override
                    public void onBefore() {
                    }
                    @Override
                    public void onSuccess(Headers headers,String response,int id) {
                        JSON.parseObject(response,LogOutModel.class).getCode();
                    }
                    @Override
                    public void onError(Exception e) {
                    }
                    @Override
                    public void onAfter() {
                    }

                    @Override
                    public void onProgress(long total, long current, boolean lastInProgress) {
                    }
                });
                // Runs right after the request is started, without waiting for its callbacks, none
                // of which touch the dialog.
                dismiss();
            }
        });
    }

    /**
     * Must be called before the confirm button is tapped.
     */
    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature() must precede setContentView().
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_logout, null);
        this.setContentView(contentView);
        // The transparent background lets the layout draw its own shape, and setLayout() makes the
        // dialog span the full screen width.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initViews(contentView);
    }
}
