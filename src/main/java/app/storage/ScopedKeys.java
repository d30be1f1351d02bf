/*
 * Derives per-user preference keys from the session's login state and user id.
 */
package app.storage;

import app.res.id.AppSession;

public class ScopedKeys {

    /**
     * 已登录时根据用户ID生成用户范围内的存储Key，未登录时返回原Key。
     */
    public static String scopeKey(String key) {
        if (AppSession.getInstance().isLoggedIn()) {
            // E.g. "tab_learn_curriculum" with user id 7 becomes "tab_learn_curriculum_7".
            return key + "_" + AppSession.getInstance().getUserId();
        }
        return key;
    }
}
