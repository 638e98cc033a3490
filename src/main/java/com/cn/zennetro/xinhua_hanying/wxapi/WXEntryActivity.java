/*
 * Receives the WeChat SDK's reply after a share. onCreate and onNewIntent hand the launching
 * intent to an IWXAPI obtained from ShareUtils, and the SDK calls back onResp. onResp maps errCode
 * to a message and shows it either as a system Toast or through ToastUtils, depending on
 * RoomUtil.isManufacturerEmpty(). The activity always finishes once a response arrives.
 */
package com.cn.zennetro.xinhua_hanying.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.utils.RoomUtil;
import com.cn.zennetro.xinhua_hanying.utils.ShareUtils;
import com.cn.zennetro.xinhua_hanying.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    //IWXAPI 是第三方app和微信通信的openApi接口
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_entry);
        //获取IWXAPI的实例
        wxApi = ShareUtils.getInstance().createWxApi();

        // A failure here is only printed; finish() is reached only through onResp.
        try {
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result = "";
        switch (baseResp.errCode) {
            // A successful share closes the activity without showing any message.
            case BaseResp.ErrCode.ERR_OK:
                result = getResources().getString(R.string.share_success);
                finish();
                return;
                //发送成功
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //发送取消
                result = getResources().getString(R.string.cancel);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // The numeric prefix puts the SDK error code into the text the user sees.
                result = "-4"+getResources().getString(R.string.share_failed);
                //发送被拒绝
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = "-5"+getResources().getString(R.string.share_failed);
                //不支持错误
                break;
            default:
                result = getResources().getString(R.string.share_failed);
                //发送失败
                break;
        }
        if (RoomUtil.isManufacturerEmpty()){
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();

        }else{
            ToastUtils.showCustomToast(result);

        }
        finish();

    }
    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newer intent rather than the one the
        // activity started with.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

}
