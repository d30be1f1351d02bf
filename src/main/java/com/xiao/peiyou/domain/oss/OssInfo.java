/*
 * Gson data holder for a storage response: the JSON keys "bucket", "host" and "object_keys" fill
 * the public fields. Every accessor just reads or replaces a field, and nothing here checks or
 * copies the list.
 */
package com.xiao.peiyou.domain.oss;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OssInfo {
    @SerializedName("bucket") public String bucket;
    @SerializedName("host") public String host;

    public String getBucket() {
        return bucket;
    }

    public String getHost() {
        return host;
    }

    public ArrayList<OssKey> getOssKeyArrayList() {
        return ossKeyArrayList;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setOssKeyArrayList(ArrayList<OssKey> ossKeyArrayList) {
        this.ossKeyArrayList = ossKeyArrayList;
    }

    /**
     * The key list is declared after the accessors but is bound by its "object_keys" annotation,
     * so field order does not affect parsing.
     */
    @SerializedName("object_keys") public ArrayList<OssKey> ossKeyArrayList;
}
