/*
 * Uploads local files to a single OSS bucket through a lazily created singleton. init must run
 * before uploadFile: it reads the endpoint, bucket and plain-text access keys, preferring a JVM
 * system property and falling back to a string resource, and builds the client. uploadFile starts
 * an asynchronous put. It then reports progress, a public object URL on success, or error text on
 * failure to the listener.
 */
package com.dorvoto.aliyunoss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dorvoto.R;

/**
 * 阿里云 OSS 上传。endpoint、bucket 和密钥取自资源 oss_*，系统属性 oss.endpoint 等可覆盖
 */
public class AliOssUtils {
    private static AliOssUtils instance;
    private OSS oss;
    private String bucketName;

    /**
     * Synchronized lazy creation keeps a single instance even when the first calls come from
     * several threads.
     */
    public static synchronized AliOssUtils getInstance() {
        if (instance == null) {
            instance = new AliOssUtils();
        }
        return instance;
    }

    /**
     * Calling init again replaces the client and bucket fields. Later uploads use the new values,
     * and so does the success callback of an upload already running, because it reads these
     * fields.
     */
    public void init(Context context) {
        String endpoint = setting(context, "oss.endpoint", R.string.oss_endpoint);
        bucketName = setting(context, "oss.bucket", R.string.oss_bucket);
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(
                setting(context, "oss.accessKeyId", R.string.oss_access_key_id),
                setting(context, "oss.accessKeySecret", R.string.oss_access_key_secret));
        oss = new OSSClient(context.getApplicationContext(), endpoint, credentialProvider, new ClientConfiguration());
    }

    private static String setting(Context context, String property, int resId) {
        // The resource string is used only when the property is unset, so with oss.bucket unset
        // the R.string.oss_bucket value applies.
        return System.getProperty(property, context.getString(resId));
    }

    public void uploadFile(final UploadFileListener listener, final String filePath, final String objectKey) {
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                listener.uploadProgress(filePath, currentSize, totalSize);
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The URL comes from presignPublicObjectURL using the bucket field and the object
                // key of this upload.
                listener.uploadSuccess(oss.presignPublicObjectURL(bucketName, objectKey));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // A service error takes precedence over a client error. With neither, or with a
                // null client message, the listener receives the text "null" from String.valueOf.
                listener.uploadFailed(serviceException != null ? serviceException.getRawMessage()
                        : String.valueOf(clientException != null ? clientException.getMessage() : null));
            }
        });
    }

    public interface UploadFileListener {
        void uploadProgress(String filePath, long currentSize, long totalSize);

        void uploadSuccess(String objUrl);

        void uploadFailed(String error);
    }
}
