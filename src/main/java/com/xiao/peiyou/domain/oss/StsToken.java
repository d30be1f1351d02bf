/*
 * Gson data holder for a temporary credential set: access key id, key secret, expiration and
 * security token, each filled from its snake_case JSON key. The accessors do plain reads and
 * writes, and nothing here validates the values.
 */
package com.xiao.peiyou.domain.oss;

import com.google.gson.annotations.SerializedName;

public class StsToken {
    @SerializedName("access_key_id") public String accessKeyId;
    @SerializedName("access_key_secret") public String accessKeySecret;
    /**
     * Expiration is kept as the raw JSON string. It is never parsed, so callers must read its
     * format themselves.
     */
    @SerializedName("expiration") public String expiration;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    /**
     * Declared after the accessors but still bound by its annotation to "security_token".
     */
    @SerializedName("security_token") public String securityToken;
}
