/*
 * Receives results from the WeChat SDK. On create or on a new intent it hands the intent to the
 * API. It turns auth and share responses into event-bus posts or toasts, then closes itself.
 * setShareInfo stores share details in static fields before a share, and they are read back when
 * its result arrives.
 */
package com.xiao.peiyou.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import app.event.EventBus;
import app.model.FormatArgs;
import app.model.NamedKey;
import app.util.Logger;
import app.util.ToastUtils;
import app.wechat.WechatApi;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.xiao.peiyou.R;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI api;
    /**
     * Static, so the values last set by setShareInfo are shared by every instance and stay until
     * overwritten.
     */
    public static int shareType;
    public static Object[] shareArgs;

    public static void setShareInfo(int type, Object[] args) {
        shareType = type;
        shareArgs = args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty layout gives the activity a window without any UI of its own.
        FrameLayout contentView = new FrameLayout(this);
        setContentView(contentView);
        Logger.info("WXEntryActivity", "onCreate: " + (savedInstanceState == null));
        api = WechatApi.INSTANCE.getApi();
        try {
            // A false result means the intent was not an SDK callback, so close at once. If an
            // exception is thrown, it is printed and the activity closes too.
            if (!api.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent; the handleIntent result is not
        // checked here, unlike in onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Logger.info("WXEntryActivity", "onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.info("WXEntryActivity", "onResp " + resp.errCode);
        // An auth response is cast to SendAuth.Resp; a share response is handled as a share result.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // Success and failure both post the code in a NamedKey and close, so subscribers
            // receive the code either way.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                String code = ((SendAuth.Resp) resp).code;
                EventBus.getInstance().post(new NamedKey(code));
                finish();
            } else {
                String code = ((SendAuth.Resp) resp).code;
                EventBus.getInstance().post(new NamedKey(code));
                finish();
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // Only a successful share posts an event, carrying 1 together with the stored
                    // share type and arguments.
                    EventBus.getInstance().post(new FormatArgs(1, shareType, shareArgs));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // User cancellation closes without any message.
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastUtils.show(this, R.string.errcode_deny, null, 0, 1);
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    ToastUtils.show(this, R.string.errcode_unsupported, null, 0, 1);
                    break;
                default:
                    ToastUtils.show(this, R.string.errcode_unknown, null, 0, 1);
                    break;
            }
            // Every share outcome ends by closing the activity.
            finish();
        } else {
            // Responses of any other type just close the activity.
            finish();
        }
    }
}
