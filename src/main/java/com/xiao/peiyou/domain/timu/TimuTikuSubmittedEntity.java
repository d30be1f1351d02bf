/*
 * Gson holder for a submission result carrying only the "completionRate" value as a double.
 */
package com.xiao.peiyou.domain.timu;

import com.google.gson.annotations.SerializedName;

public class TimuTikuSubmittedEntity {
    @SerializedName("completionRate")
    public double completionRate;

    public double getCompletionRate() {
        return completionRate;
    }

    public void setCompletionRate(double completionRate) {
        this.completionRate = completionRate;
    }
}
