package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.RequestBody;

/**
 * Builder for a request of any method with a body: a RequestBody, or a string of the
 * Content-Type header's media type.
 */
public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {

    private final String method;
    private RequestBody body;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    /** Sets the body. */
    public OtherRequestBuilder requestBody(RequestBody body) {
        this.body = body;
        return this;
    }

    /** Sets the body text. */
    public OtherRequestBuilder requestBody(String content) {
        this.body = RequestBody.create(content == null ? "" : content, headerMediaType());
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody requestBody = body != null ? body : RequestBody.create(new byte[0], null);
        return new RequestCall(requestBuilder(url).method(method, requestBody).build());
    }
}
