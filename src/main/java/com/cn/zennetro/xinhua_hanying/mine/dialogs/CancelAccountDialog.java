/*
 * Shows an account-closing confirmation whose confirm button stays disabled during a countdown. A
 * Timer on a background thread posts messages to a Handler, and the Handler counts down on the
 * button and re-enables it at zero. Confirm signs the sorted token and product ID with a timestamp
 * using MD5 and posts the closing request. On a response code of 200 it deletes the user's local
 * collections and search history, clears the stored login, drops the cached user info and finishes
 * the host activity. setPreferences() must be called before confirm is tapped.
 */
package com.cn.zennetro.xinhua_hanying.mine.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;
import com.cn.zennetro.xinhua_hanying.mine.activities.MyInfoActivity;
import com.cn.zennetro.xinhua_hanying.mine.models.LogOutModel;
import com.cn.zennetro.xinhua_hanying.utils.db.CollectionDao;
import com.cn.zennetro.xinhua_hanying.utils.db.SearchHistoryDao;
import com.cn.zennetro.xinhua_hanying.utils.net.NetUtils;
import com.cn.zennetro.xinhua_hanying.utils.net.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Headers;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * 注销账户的Dialog
 */
public class CancelAccountDialog extends Dialog {

    /**
     * Starts at 11 because the first tick runs at once and decrements it, so the button reads 10S,
     * 9S … 1S and turns back to the sure text on the eleventh tick, about ten seconds after
     * show().
     */
    private int countdown = 11;//确认按钮倒计时的秒数

    private TextView contentText;
    private Button sureButton;
    private Context context;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Stays null until setPreferences() is called; both the token read and the login clearing in
     * the confirm handler use it.
     */
    private SharedPreferences preferences;

    /**
     * Only this constructor makes the dialog cancelable by an outside touch and centers its
     * window; the other two keep the Dialog defaults.
     */
    public CancelAccountDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        window = getWindow();
        window.setGravity(Gravity.CENTER);
    }

    public CancelAccountDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public CancelAccountDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    private Window window;

    /**
     * 这是默认倒数计时的handler处理器
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // What 0 is the only message the timer task sends, and dismiss() removes it by the
            // same code.
            if (msg.what == 0) {
                countdown--;
                sureButton.setText(countdown + "S");
                // At zero the countdown is over: the button is enabled, the timer and task are
                // stopped so no further ticks arrive, and the counter goes back to 11.
                if(countdown == 0){
                    sureButton.setEnabled(true);
                    sureButton.setText(context.getResources().getText(R.string.sure));
                    if(null!= timer){
                        timer.cancel();
                        timer = null;
                    }
                    if(null!= timerTask){
                        timerTask.cancel();
                        timerTask = null;
                    }
                    countdown  = 11;
                }
            }
        }
    };

    /**
     * 实例化 ui
     */
    private void initViews(final View view) {
        // Looked up through the dialog itself, which works because setContentView() has already
        // run in onCreate() before initViews().
        contentText = findViewById(R.id.tv_clear_content);
        final Button cancelBtn = view.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sureButton = view.findViewById(R.id.sure);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An absent token becomes the empty string, and that empty value is then signed
                // and sent.
                String token = preferences.getString("token","");
                long now = System.currentTimeMillis();//获取时间戳

                ArrayList<String> needParams = new ArrayList<>();
                needParams.add(token);//用户的token字符串
                needParams.add("1");//产品ID
                // Sorted by string order, so with a token "abc" the list becomes ["1", "abc"],
                // since '1' sorts before letters; an empty token would sort before "1".
                Collections.sort(needParams);//参数从小到大排序

                //--签名算法:签名 = md5(key1+"&$xinhua-english-App$&"+key2+"&$xinhua-english-App$&"+时间戳),其中key1\key2是按照从小到大排序的字符串参数, 时间戳是string类型的十三位数字
                StringBuilder newBuilder = new StringBuilder();
                // The separator goes after every element, so for ["1", "abc"] the input is "1" +
                // separator + "abc" + separator + the timestamp, with no separator at the end.
                for(int j=0;j<needParams.size();j++){
                    newBuilder.append(needParams.get(j));
                    newBuilder.append("&$xinhua-english-App$&");
                }
                String beforeMd5 = newBuilder.append(""+now).toString();

                // DigestUtils.md5 hashes the UTF-8 bytes of the string, and Hex.encodeHex turns
                // the 16-byte digest into 32 lowercase hex characters.
                String md5Params =new String(Hex.encodeHex(DigestUtils.md5(beforeMd5)));
                Map<String,String> headers = new HashMap<>();
                // Carries the same now value that was signed, so the receiver can rebuild the
                // signature from the header and the two parameters.
                headers.put("time",now + "");
                headers.put("sign",md5Params);

                Map<String,String> params=new HashMap<>();
                params.put("token",token);
                params.put("productId","1");
                //进行销户请求
                NetUtils.post(MyUrl.CANCEL_ACCOUNT, params, headers, new ResultCallback() {
                    @Override
                    public void onBefore() {

                    }

                    @Override
                    public void onSuccess(Headers headers,String response,int id) {
                        LogOutModel model = JSON.parseObject(response,LogOutModel.class);
                        // Only code 200 clears local data; any other code, and onError, leave the
                        // login, the collections and the history as they are.
                        if(model.getCode()==200){
                            //--销户申请返回成功时 ,需要进行如下操作
                            //删除该用户的收藏和搜索历史
                            CollectionDao.getInstance(context).deleteUserCollections(MyApplication.getInstance().myInfo.getData().getId());//已登录用户的uid
                            SearchHistoryDao.getInstance(context).deleteUserHistory(MyApplication.getInstance().myInfo.getData().getId());//已登录用户的uid
                            //清空token/isLogin本地缓存数据
                            SharedPreferences.Editor editor = preferences.edit();//这个preferences需要先通过setPreferences()方法传入
                            editor.putBoolean("isLogin",false);
                            // commit() writes synchronously, so the cleared login is stored before
                            // the activity finishes.
                            editor.putString("token","").commit();//清空本地缓存中的用户Token信息
                            //清空内存中My接口值
                            MyApplication.getInstance().myInfo = null;
                            //关闭当前MyInfoActivity
                            ((MyInfoActivity)context).finish();
                        }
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
                // Runs as soon as post() returns, without waiting for the response; the callback
                // still works afterwards because it only uses the context and preferences fields.
                dismiss();
            }
        });
    }

    /**
     * 取消dialog时 同步cancel计时器
     */
    @Override
    public void dismiss() {
        // Stops the task and the timer and drops any tick already queued, so no tick changes the
        // button after the dialog closes, whether the countdown had finished or not.
        if(null!= timerTask){
            timerTask.cancel();
            timerTask = null;
        }
        if(null!= timer){
            timer.cancel();
            timer = null;
        }
        handler.removeMessages(0);
        super.dismiss();
    }

    /**
     * 供给外界传入偏好设置项 preferences
     */
    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature() must come before setContentView(), or the window rejects it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_close_account, null);
        this.setContentView(contentView);
        // The transparent background lets the layout draw its own shape, and setLayout() stretches
        // the dialog to the full screen width.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initViews(contentView);
    }

    @Override
    public void show() {
        // Goes first because the first show triggers onCreate(), which is where sureButton is
        // assigned.
        super.show();
        // Each show counts down again from a disabled button, also after an earlier countdown
        // finished or was dismissed midway.
        countdown = 11;
        sureButton.setEnabled(false);

        // A new Timer is made on each show because dismiss() and the zero tick cancel the old one,
        // and a cancelled Timer cannot schedule again.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }
}
