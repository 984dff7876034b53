/*
 * Fetches the product's goods list with a blocking GET and parses it into a ProductBean. Headers
 * come from the base class plus an authorization entry for scope. Query parameters are the version
 * and optional language, merged with the base api's own parameters.
 */
package com.pelnemex.payment.api.remote;

import com.pelnemex.common.DeviceUtil;
import com.pelnemex.payment.PaymentSdk;
import com.pelnemex.payment.api.params.ApiParams;
import com.pelnemex.payment.bean.ProductBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.api.BaseHttpApi;
import com.zhy.http.okhttp.api.HttpApi;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Response;

public final class ProductRemote extends BaseEndpointApi {
    private String scope;

    @Override
    public Map extraHeaders() {
        return ApiParams.INSTANCE.addAuthorization(super.extraHeaders(), scope);
    }

    /**
     * Builds GET /v2/products/{proId}/goods. For proId "abc", that is getBaseUrl() +
     * "/v2/products/abc/goods".
     */
    public final ProductBean fetchProducts(String language) throws java.io.IOException {
        String proId = PaymentSdk.getInstance().getProId3();
        String versionName = DeviceUtil.getVersionName(PaymentSdk.getContext());

        Map map = new LinkedHashMap();
        map.put("version", versionName);
        // Language is sent only when non-null and non-empty; version is always sent.
        if (language != null && language.length() != 0) {
            map.put("language", language);
        }

        String path = "/v2/products/" + proId + "/goods";
        String url = getBaseUrl() + path;
        GetBuilder builder = OkHttpUtils.get().url(url);
        builder.headers(extraHeaders());
        builder.params(BaseHttpApi.mergeParams(this, map));
        // execute() blocks the calling thread and throws IOException on network failure, so call
        // this off the main thread.
        final Response response = builder.build().execute();

        // Passing ResponseParser(this) routes body transformation through this api's
        // transformResponseBody before parsing.
        return (ProductBean) HttpApi.Companion.parseResponse(response, ProductBean.class, new ResponseParser(this));
    }
}
