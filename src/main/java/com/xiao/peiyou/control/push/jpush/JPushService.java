package com.xiao.peiyou.control.push.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * JPush 服务
 */
public class JPushService extends JCommonService {
}
