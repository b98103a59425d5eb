/*
 * Sends JSON requests to a server over one shared OkHttp client and delivers the parsed reply to
 * an OkHttpCallBack. postJsonData compresses and Base64-encodes the JSON, and postBase64Data posts
 * it as plain text asynchronously. The reply body is decoded, uncompressed and parsed through
 * GsonUtil, which checks signatures on SignAble types, then handed to onResponse. Network errors
 * and unreadable replies are retried after a delay while retries remain, but a non-success HTTP
 * status fails at once. Both outcomes are posted through RunnableHandler.runOnUiThread, and a null
 * callback is skipped.
 */
package com.brirator.core.common.util.http;

import android.annotation.SuppressLint;
import android.os.Build;

import com.brirator.core.common.util.Base64Coder;
import com.brirator.core.common.util.LyLog;
import com.brirator.core.common.util.RunnableHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {
    private OkHttpClient mOkHttpClient;
    private static OkHttpUtil mInstance;

    @SuppressLint("NewApi")
    private OkHttpUtil() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                //设置超时时间
                .connectTimeout(15, TimeUnit.SECONDS)
                //设置Cookie存取
                .cookieJar(new CookieJar() {
                    // Cookies are kept in memory per exact HttpUrl, and each response replaces the
                    // list stored for that URL, so a cookie is only sent back to the same URL that
                    // set it.
                    private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        cookieStore.put(url, cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = cookieStore.get(url);
                        return null != cookies ? cookies : new ArrayList<Cookie>();
                    }
                })
                .retryOnConnectionFailure(true);

        //在某些早期版本中不能支持TLS1.2，所以需要手动将TLS1.2添加到SSLContext中
        if (android.os.Build.VERSION.SDK_INT >= 16 && android.os.Build.VERSION.SDK_INT < 21) {
            try {
                SSLHelper.enableTls12OnPreLollipop(builder);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        mOkHttpClient = builder.build();
    }

    public static OkHttpUtil getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 异步的，压缩并base64编码后发送
     *
     * @param url
     * @param jsonData 请求参数
     */
    public void postJsonData(String url, String jsonData, OkHttpCallBack callBack, Class response) {
        String data = Base64Coder.compressAndEncode(jsonData, true);

        // A null result from encoding ends the request with a failure callback before anything is
        // sent.
        if (data == null) {
            LyLog.e("Post data cannot be empty！");
            sendFailResultCallback(callBack);
            return;
        }
        LyLog.d("请求url:" + url);
        LyLog.d("请求json:" + jsonData);
        // Passing 1 as retryTime allows one retry, so a request is tried at most twice.
        postBase64Data(url, data, callBack, 1, response);
    }

    /**
     * 发送base64数据，失败时按retryTime延迟重试
     *
     * @param url
     * @param base64Data 请求base64数据
     */
    public void postBase64Data(final String url, final String base64Data, final OkHttpCallBack callback, final int retryTime, final Class responseClass) {
        MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");
        LyLog.d("请求data:" + base64Data);
        Request request = null;
        try {
            RequestBody requestBody = RequestBody.create(mediaType, base64Data);
            request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .header("Connection", "close")
                    .build();
            // enqueue returns at once, and the callbacks below run on OkHttp's background threads,
            // which is why results are posted to the UI thread.
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LyLog.e(e.getMessage());
                    doOnFailure();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Only a successful status reaches parsing; any other status calls onFailure
                    // without retrying.
                    if (response.isSuccessful()) {
                        Object responseObj = null;
                        try {
                            InputStream inputStream = response.body().byteStream();
                            String responseJson = Base64Coder.decodeAndUnCompress(inputStream, true);
                            LyLog.d("responseJson：" + responseJson);
                            responseObj = GsonUtil.getInstance().fromJson(responseJson, responseClass);
                        } catch (Exception e) {
                            LyLog.e("读取服务器返回的数据出错!");
                            e.printStackTrace();
                            doOnFailure();
                            return;
                        }
                        sendSuccessResultCallback(responseObj, callback);
                    } else {
                        sendFailResultCallback(callback);
                        LyLog.d("okhttp respone  is fail " + response.toString());
                    }
                }

                private void doOnFailure() {
                    // Each retry waits 3000 ms and calls postBase64Data again with retryTime
                    // reduced by one; at 0 the failure is reported. Starting from postJsonData's
                    // value of 1, the first failure schedules a retry with 0, and a failure of
                    // that retry calls onFailure.
                    if (retryTime > 0) {
                        RunnableHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                postBase64Data(url, base64Data, callback, retryTime - 1, responseClass);
                            }
                        }, 3000);
                    } else {
                        sendFailResultCallback(callback);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            sendFailResultCallback(callback);
        }
    }

    private void sendFailResultCallback(final OkHttpCallBack<Object> callback) {
        if (callback == null) return;

        RunnableHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }

    private void sendSuccessResultCallback(final Object obj, final OkHttpCallBack<Object> callback) {
        if (callback == null) return;

        RunnableHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(obj);
            }
        });
    }
}
