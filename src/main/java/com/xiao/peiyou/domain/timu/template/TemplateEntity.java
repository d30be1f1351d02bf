/*
 * Gson-mapped holder for the stem template string, read from the JSON key stem.
 */
package com.xiao.peiyou.domain.timu.template;

import com.google.gson.annotations.SerializedName;

public class TemplateEntity {

    @SerializedName("stem")
    public String mStemTemplate;

    public String getStemTemplate() {
        return mStemTemplate;
    }
}
