package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * POST string builder: the content is the body, of the given media type (else the Content-Type
 * header's, else none).
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private String content = "";
    private MediaType mediaType;

    /** Sets the body text. */
    public PostStringBuilder content(String content) {
        this.content = content == null ? "" : content;
        return this;
    }

    /** Sets the body's media type. */
    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        MediaType type = mediaType != null ? mediaType : headerMediaType();
        return new RequestCall(requestBuilder(url).post(RequestBody.create(content, type)).build());
    }
}
