package com.melvovan.client.oss;

/**
 * Reply of the storage server's upload authentication (/base/oss/upload/authentications): the
 * temporary credentials, endpoint, bucket, object path and upload callback for one upload.
 */
public class OssBean {

    public DataBean data;

    public static class DataBean {
        public String access_id;
        public String access_secret;
        public String security_token;
        public String endpoint;
        public String bucket;
        public PathBean path;
        public CallbackBean callback;
    }

    public static class PathBean {
        /** Folder of the object key; the file name is added after it. */
        public String resources;
    }

    public static class CallbackBean {
        public String callbackUrl;
        public String callbackBody;
        public String callbackBodyType;
    }
}
