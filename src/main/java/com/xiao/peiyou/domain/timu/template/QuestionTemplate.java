/*
 * Gson-mapped holder for a question's default and full templates, read through plain getters.
 */
package com.xiao.peiyou.domain.timu.template;

import com.google.gson.annotations.SerializedName;

public class QuestionTemplate {

    @SerializedName("template_default")
    public TemplateEntity mDefaultTemplate;

    @SerializedName("template_full")
    public TemplateFull mTemplateFull;

    public TemplateEntity getDefaultTemplate() {
        return mDefaultTemplate;
    }

    public TemplateFull getTemplateFull() {
        return mTemplateFull;
    }

    /**
     * Assumes template_full was present; if mTemplateFull is null this call throws
     * NullPointerException.
     */
    public String getTemplateFullString() {
        return getTemplateFull().getTemplate();
    }
}
