package com.pelnemex.mirror.http;

import com.pelnemex.mirror.bean.BannerInfo;
import com.pelnemex.mirror.bean.HttpResponse;

import java.util.List;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The support server's endpoints called through Retrofit (paths relative to .../base/support/).
 */
public interface BaseHttpService {

    /** The banners of the "more functions" page for a product, app version and channel. */
    @GET("v2/client/banners")
    Flowable<HttpResponse<List<BannerInfo>>> getBannerList(@Query("product_id") String productId,
                                                          @Query("version") String version,
                                                          @Query("channel") String channel);
}
