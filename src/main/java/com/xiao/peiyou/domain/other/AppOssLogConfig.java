package com.xiao.peiyou.domain.other;

/**
 * The upload-log config file: whether collecting is on, and the lowest log level kept.
 */
public class AppOssLogConfig {
    /**
     * If unset, the fields stay false and 0, so collecting is off.
     */
    public boolean enable;
    public int level;

    public boolean isEnable() {
        return enable;
    }

    public int getLevel() {
        return level;
    }
}
