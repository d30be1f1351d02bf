package app.network.oss;

import com.xiao.peiyou.domain.other.AppOssLogConfig;

import d.a.h_2;

import h.s.e_2;
import h.s.u;

public interface OssLogApi {

    /**
     * The full URL is passed per call, so the service's base URL is not used for this request.
     */
    @e_2
    h_2<AppOssLogConfig> fetchOssLogConfig(@u String url);
}
