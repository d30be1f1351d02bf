/*
 * Builds one Retrofit from a builder and base URL supplied by the caller. The constructor then
 * creates each service interface from it once, so every getter returns the same instance. All the
 * services share the builder's converters, call adapters and HTTP client, and their relative paths
 * resolve against baseUrl.
 */
package app.network.factory;

import app.api.service.BranchApi;
import app.api.service.CurriculumApi;
import app.api.service.FeedApi;
import app.api.service.TimuApi;
import app.api.service.UserApi;

import retrofit2.Retrofit;

/**
 * The Retrofit of the app's API server and the services made from it.
 */
public class RetrofitClient {
    public final Retrofit retrofit;
    private final UserApi userService;
    private final CurriculumApi curriculumApi;
    private final FeedApi feedApi;
    private final BranchApi branchApi;
    private final TimuApi timuApi;

    public RetrofitClient(Retrofit.Builder builder, String baseUrl) {
        // Retrofit appends relative endpoint paths to this base and rejects a baseUrl that does
        // not end with a slash.
        retrofit = builder.baseUrl(baseUrl).build();
        userService = retrofit.create(UserApi.class);
        curriculumApi = retrofit.create(CurriculumApi.class);
        feedApi = retrofit.create(FeedApi.class);
        branchApi = retrofit.create(BranchApi.class);
        timuApi = retrofit.create(TimuApi.class);
    }

    public UserApi getUserService() {
        return userService;
    }

    public CurriculumApi getCurriculumApi() {
        return curriculumApi;
    }

    public FeedApi getFeedApi() {
        return feedApi;
    }

    public BranchApi getBranchApi() {
        return branchApi;
    }

    public TimuApi getTimuApi() {
        return timuApi;
    }
}
