package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * POST form builder: parameters as a form; with files added, a multipart form.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, List<String>> files = new LinkedHashMap<>();

    /** Sets the request tag (null for none). */
    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Adds the parameters (null adds none). */
    public PostFormBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    /** Adds one parameter. */
    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** Adds files (paths) under the form field name. */
    public PostFormBuilder files(String name, List<String> paths) {
        if (paths != null) {
            List<String> list = files.get(name);
            if (list == null) {
                list = new ArrayList<>();
                files.put(name, list);
            }
            list.addAll(paths);
        }
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getKey() != null && param.getValue() != null) {
                    form.add(param.getKey(), param.getValue());
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getKey() != null && param.getValue() != null) {
                    multipart.addFormDataPart(param.getKey(), param.getValue());
                }
            }
            for (Map.Entry<String, List<String>> field : files.entrySet()) {
                for (String path : field.getValue()) {
                    File file = new File(path);
                    multipart.addFormDataPart(field.getKey(), file.getName(),
                            RequestBody.create(file, MediaType.parse("application/octet-stream")));
                }
            }
            body = multipart.build();
        }
        return new RequestCall(requestBuilder(url).post(body).build());
    }
}
