package app.network.factory;

import app.network.oss.OssLogApi;

import h.n;

public class ServiceFactory {
    public n.b_2 retrofitBuilder;

    public ServiceFactory(n.b_2 retrofitBuilder) {
        this.retrofitBuilder = retrofitBuilder;
    }

    /**
     * Synchronized because the shared builder's base URL is changed before building.
     */
    public synchronized OssLogApi createService(String endPoint) {
        retrofitBuilder.a(endPoint);
        return retrofitBuilder.a().a(OssLogApi.class);
    }
}
