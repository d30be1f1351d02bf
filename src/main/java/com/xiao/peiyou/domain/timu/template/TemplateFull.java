/*
 * Gson-mapped holder for the full template string, read from the JSON key template.
 */
package com.xiao.peiyou.domain.timu.template;

import com.google.gson.annotations.SerializedName;

public class TemplateFull {

    @SerializedName("template")
    public String template;

    public String getTemplate() {
        return template;
    }
}
