/*
 * On first access to the object, creates one WeChat IWXAPI for the application context, logs the
 * WeChat API level it supports and registers the app id.
 */
package app.wechat

import app.util.Logger
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.xiao.peiyou.MainApplication

object WechatApi {

    val api: IWXAPI

    init {
        api = WXAPIFactory.createWXAPI(MainApplication.getApplication(), "YOUR_WECHAT_APP_ID", true)

        Logger.debugIfEnabled("WXShareApi", "初始化api：" + api.wxAppSupportAPI)

        api.registerApp("YOUR_WECHAT_APP_ID")
    }

}
