/*
 * Gets temporary upload credentials from a gateway, then puts a local file into an Alibaba Cloud
 * OSS bucket with them. getOssConfig sends an authenticated GET and parses the reply into an
 * OssBean. Its DataBean is then passed to uploadFile, which builds an OSS client per call and
 * uploads under a random key. The upload asks OSS to call back a server and reads the file URL
 * from the reply. Every failure is printed and becomes null, so callers must check the result.
 */
package com.melvovan.client.oss;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.pelnemex.common.storage.FileUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class OssHelper {

    private static String TAG = "OssHelper";
    private static final String BASE_URL = "https://gw.aoscdn.com/base/oss";

    /**
     * Runs the request synchronously on the calling thread and returns null on any network or
     * parse error, including a reply that does not match OssBean.
     */
    public static OssBean getOssConfig(String token, String bucketName) {
        try {
            String url = getUrl("/upload/authentications");
            Map<String, String> params = getOssConfigParams(bucketName);
            GetBuilder builder = OkHttpUtils.get();
            builder.url(url);
            builder.addHeader("Authorization","Bearer "+token);
            builder.addHeader("Content-Type","application/json");
            builder.params(params);
            // Blocks until the whole reply body is read into a string.
            String result = builder.build().execute().body().string();
            return JSON.parseObject(result, OssBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The LinkedHashMap keeps query parameters in the order they are put.
     */
    public static Map<String, String> getOssConfigParams(String bucketName) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("region", "hk");
        params.put("is_sts", "1");
        params.put("user_id", "0");
        params.put("x:from", "render");
        // TextUtils.isEmpty is true for both null and "", so no bucket parameter is sent in either
        // case.
        if (!TextUtils.isEmpty(bucketName)) {
            params.put("bucket", bucketName);
        }
        return params;
    }

    /**
     * The path is appended as is, so it must start with a slash, as "/upload/authentications"
     * does.
     */
    public static String getUrl(String path) {
        // The local server stands for the maker's host when "mirror.server" is set.
        String server = System.getProperty("mirror.server");
        if (!TextUtils.isEmpty(server)) {
            return server + "/base/oss" + path;
        }
        return "https://gw.aoscdn.com/base/oss" + path;
    }

    public static String uploadFile(Context context, @NonNull OssBean.DataBean result, @NonNull File file) {
        try {
            JSONObject jsonObject = uploadFileBase(context, result, file);
            if (jsonObject != null) {
                // optJSONObject returns null for a missing key, so a callback reply without data
                // or resource throws a NullPointerException here, which the catch turns into null.
                String url = jsonObject.optJSONObject("data").optJSONObject("resource").optString("url");
                Log.e(TAG, "uploadFile url=" + url);
                return url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the server callback's reply as JSON, or null if the upload fails or that reply is
     * not valid JSON.
     */
    public static JSONObject uploadFileBase(Context context, @NonNull OssBean.DataBean result, @NonNull File file) {
        try {
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(result.access_id, result.access_secret, result.security_token);
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时
            conf.setSocketTimeout(15 * 1000); // socket超时
            conf.setMaxConcurrentRequest(5); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数
            OSS oss = new OSSClient(context, result.endpoint, credentialProvider, conf);
            // The key is the resources prefix, a random UUID and the original file's extension, so
            // repeated uploads of one file never overwrite each other.
            String path = result.path.resources + UUID.randomUUID().toString() + "." + FileUtil.getExtFromFilename(file.getName());
            PutObjectRequest put = new PutObjectRequest(result.bucket, path, file.getAbsolutePath());
            HashMap<String, String> map = new HashMap<>();
            // These three values make OSS post to the callback URL after the upload; that post's
            // reply becomes the return body read below.
            map.put("callbackUrl", result.callback.callbackUrl);
            map.put("callbackBody", result.callback.callbackBody);
            map.put("callbackBodyType", result.callback.callbackBodyType);
            put.setCallbackParam(map);
            // Uploads synchronously, so this blocks until OSS and the callback have answered.
            PutObjectResult putResult = oss.putObject(put);
            JSONObject jsonObject = new JSONObject(putResult.getServerCallbackReturnBody());
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
