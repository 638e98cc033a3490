/*
 * Handles the WeChat SDK's payment callback and, on client-side success, asks the server to
 * confirm the order before recording the purchase. onResp ignores anything that is not a pay
 * command. For errCode 0 it reads the order number, signs the query with an MD5 over the order
 * number, a salt and the current time, and sends it through NetUtils.requestWithSign. Only a 200
 * reply with order status SUCCESS stores bought_state, shows a success message and opens
 * MineActivity. finish() is called as soon as the request has been issued, without waiting for the
 * answer.
 */
package com.cn.zennetro.xinhua_hanying.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;
import com.cn.zennetro.xinhua_hanying.mine.activities.MineActivity;
import com.cn.zennetro.xinhua_hanying.mine.models.CheckOrderRes;
import com.cn.zennetro.xinhua_hanying.utils.NetResponseUtil;
import com.cn.zennetro.xinhua_hanying.utils.RoomUtil;
import com.cn.zennetro.xinhua_hanying.utils.ToastUtils;
import com.cn.zennetro.xinhua_hanying.utils.net.NetUtils;
import com.cn.zennetro.xinhua_hanying.utils.net.ResultCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    /**
     * Set to the activity itself in onCreate; the network callback reaches it through
     * getHostContext.
     */
    private Context context;

    public static Context getHostContext(WXPayEntryActivity activity) {
        return activity.context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        context = this;
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            if(resp.errCode == 0){
                PayResp payResp = (PayResp) resp;

                //订单号
                String outTradeNo = payResp.extData;

                // The same millisecond value is appended to the signed string and also sent as the
                // time field, so both must come from this one reading.
                long time = System.currentTimeMillis();
                List<String> arrayList = new ArrayList();
                arrayList.add("");
                arrayList.add(outTradeNo);

                //字典排序
                Collections.sort(arrayList);
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < arrayList.size(); i++) {
                    builder.append(arrayList.get(i)).append("YOUR_SIGN_SALT");
                }
                builder.append(time + "");
                String s1 = builder.toString();
                // The 16-byte MD5 digest is hex-encoded by commons-codec into a 32-character
                // lowercase string.
                String Lsign = new String(Hex.encodeHex(DigestUtils.md5(s1)));

                Map<String, String> params_sign = new HashMap<>();
                params_sign.put("time", time + "");
                params_sign.put("sign", Lsign);

                Map<String, String> params = new HashMap<>();

                params.put("outTradeNo", outTradeNo);
                // No transaction id is taken from the SDK response; only the order number
                // identifies the order.
                params.put("transactionId", "");

                NetUtils.requestWithSign(MyUrl.queryOrderUrl, params, params_sign, new ResultCallback() {
                    @Override
                    public void onBefore() {


                    }

                    @Override
                    public void onError(Exception e) {

                    }

                    @Override
                    public void onSuccess(Headers headers, String response, int statusCode) {
                        CheckOrderRes checkOrderRes = JSON.parseObject(response, CheckOrderRes.class);
                        // Any code other than 200 is passed to the shared error dialog. Within a
                        // 200 reply, only the status SUCCESS is acted on, and any other status
                        // does nothing.
                        if (checkOrderRes.getCode() == 200) {
                            String orderStatus = checkOrderRes.getData().getOrderStatus();
                            switch (orderStatus) {
                                case "SUCCESS":
                                         {
                                             //保存购买成功状态到本地
                                             SharedPreferences preferences=getSharedPreferences("bought",MODE_PRIVATE); //实例化SharedPreferences对象
                                             SharedPreferences.Editor editor=preferences.edit();
                                             editor.putBoolean("bought_state",true);
                                             // commit writes synchronously, so the flag is on disk
                                             // before MineActivity is started.
                                             editor.commit();

                                             // Uses the same choice between a system Toast and the
                                             // custom toast as the share callback.
                                             if (RoomUtil.isManufacturerEmpty()){
                                                 Toast.makeText(getHostContext(WXPayEntryActivity.this), getHostContext(WXPayEntryActivity.this).getResources().getString(R.string.pay_success), Toast.LENGTH_LONG).show();
                                             }else{
                                                 ToastUtils.showCustomToast(getHostContext(WXPayEntryActivity.this).getResources().getString(R.string.pay_success));
                                             }

                                             // MineActivity gets a Bundle under paySuccessParam
                                             // whose paySuccess flag is true.
                                             Intent intent = new Intent(getHostContext(WXPayEntryActivity.this),MineActivity.class);
                                             Bundle bundle=new Bundle();
                                             bundle.putBoolean("paySuccess", true);
                                             intent.putExtra("paySuccessParam",bundle);
                                             startActivity(intent);
                                         }
                                    break;
                            }
                        } else {
                            NetResponseUtil.showResponseErrorDialog(getHostContext(WXPayEntryActivity.this), checkOrderRes.getCode());

                        }

                    }

                    @Override
                    public void onAfter() {
                    }

                    @Override
                    public void onProgress(long total, long current, boolean isUploading) {

                    }
                });
            } else if (resp.errCode == -2) {
                Toast.makeText(context, context.getResources().getString(R.string.pay_cancel), Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(context, context.getResources().getString(R.string.pay_fail), Toast.LENGTH_LONG).show();

            }
            // Runs for every pay response, including the success path, before any server reply is
            // handled.
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Stores the new intent so getIntent() reflects it, then lets the SDK dispatch it to
        // onResp again.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }
}
