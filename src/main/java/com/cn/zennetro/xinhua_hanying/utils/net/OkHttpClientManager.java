/*
 * Sends the app's HTTP requests through one lazily built client that allows only TLS 1.2, and
 * turns each answer into ResultCallback events. Each helper builds a Request with MyRequest, calls
 * onBefore and enqueues the call. A readable answer goes to handleResponse, which decrypts the
 * data and msg fields with CommonContentStringUtils and rebuilds a JSON string for onSuccess.
 * Network failures and rejected statuses go through showErrorToast, which may show a toast before
 * onError. The static mainHandler is created together with the client, so getInstance must run
 * before any result is posted, and every request helper calls it before enqueueing.
 */
package com.cn.zennetro.xinhua_hanying.utils.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.utils.CommonContentStringUtils;
import com.cn.zennetro.xinhua_hanying.utils.RoomUtil;
import com.cn.zennetro.xinhua_hanying.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

/**
 * One shared OkHttpClient behind static request helpers. Results reach ResultCallback mostly
 * through mainHandler on the main thread, but downloadFile calls onError directly on the network
 * callback thread.
 */
public class OkHttpClientManager {
    /**
     * Built once in the constructor and never replaced; downloadWithHeaders derives a per-call
     * client from it with newBuilder.
     */
    private OkHttpClient client;
    private static OkHttpClientManager instance;
    /**
     * Static, but assigned only in the private constructor, so it stays null until getInstance
     * first runs; every posting path below depends on it.
     */
    private static Handler mainHandler;

    /**
     * 构造方法
     */
    private OkHttpClientManager() {
        // The HTTP cache lives in its own folder under the app's cache directory and is capped at
        // 10 * 1024 * 1024 = 10,485,760 bytes.
        File cacheDir = new File(MyApplication.getInstance().getCacheDir(), "okhttp");
        // Only TLS 1.2 with these three ECDHE-RSA suites is offered, so a server supporting none
        // of them fails the handshake. Because connectionSpecs gets just this spec, OkHttp also
        // refuses plain http URLs.
        ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_2).cipherSuites(
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256)
                .build();
        // Connecting gives up after 5 seconds, reads and writes each allow 20 seconds without
        // progress, and the 20-second ping interval applies to HTTP/2 and web socket connections.
        client = new OkHttpClient
                .Builder()
                .connectTimeout(5, TimeUnit.SECONDS) //前面是时间，后面是单位
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .pingInterval(20, TimeUnit.SECONDS)
                .cache(new Cache(cacheDir, 10 * 1024 * 1024))
                .followRedirects(true)
                .connectionSpecs(Collections.singletonList(spec))
                .build();

        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Public entry for failures; it goes through showErrorToast, so onError arrives on the main
     * thread after any toast.
     */
    public static void notifyFailure(Exception exception, ResultCallback callback) {
        showErrorToast(exception, callback);
    }

    /**
     * Public entry for a body that has already been read; decrypting and status handling happen in
     * handleResponse on the main thread.
     */
    public static void onResponse(Headers header, String json, int code, ResultCallback callback) {
        handleResponse(header, json, code, callback);
    }

    /**
     * Posts one progress event to the main thread; the upload and file-download paths call it from
     * network threads.
     */
    public static void onProgress(long bytesWritten, long contentLength, boolean done, ResultCallback callback) {
        dispatchProgress(bytesWritten, contentLength, done, callback);
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Passes null params to downloadWithHeaders.
     */
    public static void download(String url, Map<String, String> header, String filePath, final DownLoadResponseBody.ProgressListener listener, ResultCallback callback) {
        downloadWithHeaders(url, header, null, filePath, listener, callback);
    }

    /**
     * The body is read into a string for handleResponse rather than written to disk. Progress goes
     * to listener through DownLoadResponseBody, not to callback.onProgress, and onAfter is not
     * called on this path. The newBuilder client shares the base client's dispatcher and
     * connection pool, so cancelAll also reaches these calls.
     */
    public static void downloadWithHeaders(String url, Map<String, String> header, Map<String, String> params, String filePath, final DownLoadResponseBody.ProgressListener listener, ResultCallback callback) {
        Request request = MyRequest.buildRequest(url, header, params);

        callback.onBefore();

        //拦截
        OkHttpClientManager.getInstance().client.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                // A network interceptor runs on each network response, redirect hops included, so
                // body().string() in onResponse below reads through the wrapper.
                okhttp3.Response originalResponse = chain.proceed(chain.request());
                //包装响应体并返回
                return originalResponse.newBuilder().body(new DownLoadResponseBody(originalResponse.body(), listener)).build();
            }
        })
                .build().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // A non-success status goes to onError, so handleResponse never sees it here.
                if (!response.isSuccessful()) {
                    // Closing releases the connection; the status line stays available for the
                    // exception message.
                    response.close();
                    notifyFailure(new IOException("Unexpected code " + response), callback);
                    return;
                }
                OkHttpClientManager.onResponse(response.headers(), response.body().string(), response.code(), callback);
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // Connection, timeout and cancellation failures all land here; showErrorToast
                // shows a toast only for SocketTimeoutException and ConnectException.
                notifyFailure(e, callback);
                e.printStackTrace();
            }
        });
    }

    /**
     * Passes null params to getWithHeaders.
     */
    public static void get(String url, Map<String, String> header, ResultCallback callback) {
        getWithHeaders(url, header, null, callback);
    }

    /**
     * The request comes from MyRequest.buildGetRequest, and only 2xx answers can reach onSuccess.
     */
    public static void getWithHeaders(String url, Map<String, String> header, Map<String, String> params, ResultCallback callback) {
        Request request = MyRequest.buildGetRequest(url, header, params);

        callback.onBefore();

        OkHttpClientManager.getInstance().client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // A non-success status goes to onError, so handleResponse never sees it.
                // getLenientWithHeaders is the helper that passes error statuses through.
                if (!response.isSuccessful()) {
                    response.close();
                    notifyFailure(new IOException("Unexpected code " + response), callback);
                    return;
                }
                // string() reads the whole body into memory and closes it; the status is 2xx here,
                // so handleResponse parses the text.
                OkHttpClientManager.onResponse(response.headers(), response.body().string(), response.code(), callback);
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                notifyFailure(e, callback);
                e.printStackTrace();
            }
        });

        // Runs on the calling thread right after enqueue, not after the answer. With a main-thread
        // caller it comes before onSuccess or onError, which are posted behind it.
        callback.onAfter();
    }

    /**
     * 双重检查   单例模式
     */
    public static OkHttpClientManager getInstance() {
        // The first call builds the client and mainHandler; the second check inside the class lock
        // keeps racing threads from running the constructor twice.
        if (instance == null) {
            synchronized (OkHttpClientManager.class) {
                if (instance == null) {
                    instance = new OkHttpClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取SSLSocketFactory
     */
    public static SSLSocketFactory getSslSocketFactory() {
        SSLContext sslContext = null;
        try {
            // The trust manager passed in comes from createTrustManager, that is, the platform's
            // default certificate store.
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new X509TrustManager[]{createTrustManager()}, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslContext.getSocketFactory();
    }

    /**
     * 创建使用系统默认证书校验的TrustManager
     */
    public static X509TrustManager createTrustManager() {
        X509TrustManager trustManager = null;
        try {
            // A null KeyStore makes the factory use the platform's default trust anchors.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first X509TrustManager found is taken; null is returned if there is none or the
            // factory throws.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                    break;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return trustManager;
    }

    private static void showErrorToast(final Exception exception, final ResultCallback callback) {
        // Runs on the main thread, because toasts need a Looper and callers arrive on network
        // threads.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (exception instanceof SocketTimeoutException) {
                    try {
                        // isManufacturerEmpty selects a system Toast on the current activity;
                        // otherwise ToastUtils shows its custom toast. Any exception, such as a
                        // missing current activity, is swallowed so onError still runs.
                        if (RoomUtil.isManufacturerEmpty()) {
                            Toast.makeText(MyApplication.getInstance().getCurrentActivity(), MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.time_out), Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.showCustomToast(MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.time_out));
                        }
                    } catch (Exception ignored) {

                    }
                }
                // Other exception types, including the IOException built for a rejected status,
                // show no toast.
                if (exception instanceof ConnectException) {
                    try {
                        if (RoomUtil.isManufacturerEmpty()) {
                            Toast.makeText(MyApplication.getInstance().getCurrentActivity(), MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.showCustomToast(MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.net_error));
                        }
                    } catch (Exception ignored) {

                    }
                }
                // Reached for every failure, after any toast.
                callback.onError(exception);
            }
        });
    }

    /**
     * Passes null params to postWithParams.
     */
    public static void post(String url, String json, ResultCallback callback) {
        postWithParams(url, json, null, callback);
    }

    /**
     * 带参数的post请求
     */
    public static void postWithParams(String url, String json, Map<String, String> params, ResultCallback callback) {
        // json and params go to MyRequest.buildPostRequest; the answer then follows the same path
        // as in getWithHeaders.
        Request request = MyRequest.buildPostRequest(url, json, params);

        callback.onBefore();

        OkHttpClientManager.getInstance().client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // A non-success status goes to onError, so handleResponse never sees it here.
                if (!response.isSuccessful()) {
                    response.close();
                    notifyFailure(new IOException("Unexpected code " + response), callback);
                    return;
                }
                OkHttpClientManager.onResponse(response.headers(), response.body().string(), response.code(), callback);
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                notifyFailure(e, callback);
                e.printStackTrace();
            }
        });

        // As in the other helpers, onAfter runs right after enqueue, not after the response.
        callback.onAfter();
    }

    /**
     * Passes null params to getLenientWithHeaders.
     */
    public static void getLenient(String url, Map<String, String> header, ResultCallback callback) {
        getLenientWithHeaders(url, header, null, callback);
    }

    /**
     * Unlike getWithHeaders, every status reaches handleResponse. A 2xx status calls onSuccess,
     * while 4xx and 500–600 only show a toast and call neither onSuccess nor onError. The request
     * comes from MyRequest.buildRequest, not buildGetRequest.
     */
    public static void getLenientWithHeaders(String url, Map<String, String> header, Map<String, String> params, ResultCallback callback) {
        Request request = MyRequest.buildRequest(url, header, params);

        callback.onBefore();

        OkHttpClientManager.getInstance().client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // string() is read for every status; for a non-2xx code handleResponse ignores the
                // text.
                OkHttpClientManager.onResponse(response.headers(), response.body().string(), response.code(), callback);
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                notifyFailure(e, callback);
                e.printStackTrace();
            }

        });

        callback.onAfter();
    }

    /**
     * Each call posts its own runnable, so events reach the callback in the order they were
     * posted.
     */
    private static void dispatchProgress(final long currentBytes, final long contentLength, final boolean isDone, final ResultCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(currentBytes,
                        contentLength,
                        isDone);
            }
        });
    }

    /**
     * Rebuilds JSON text from the envelope fields code, data and msg. Example: status 200 with
     * body {"code":0,"data":"X","msg":"Y"} becomes {"code":0,"data":<decrypted
     * X>,"msg":"<decrypted Y>"}. data is inserted without quotes, so its decrypted text must
     * itself be valid JSON for the result to parse.
     */
    private static void handleResponse(final Headers header, final String json, final int code, final ResultCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                StringBuilder responseStringBuilder = new StringBuilder();
                responseStringBuilder.append("{");
                // Only a 2xx body is read; an error page or empty body of another status is not.
                JSONObject jsonObject = code >= 200 && code < 300 ? JSON.parseObject(json) : new JSONObject();
                // A missing code is written as "code":null, which is always the case for non-2xx
                // because the object is empty.
                responseStringBuilder.append("\"code\":" + jsonObject.getInteger("code") + ",");
                String tempData = (String) jsonObject.get("data");
                // Null or empty data is not decrypted; null is written as the literal null.
                String decryptData = TextUtils.isEmpty(tempData) ? tempData : CommonContentStringUtils.decryptWithAes(tempData);
                responseStringBuilder.append("\"data\":" + decryptData + ",");
                String tempMsg = (String) jsonObject.get("msg");
                // A present msg is decrypted and wrapped in quotes; a missing one becomes the
                // literal null.
                if (!TextUtils.isEmpty(tempMsg)) {
                    responseStringBuilder.append("\"msg\":\"" + CommonContentStringUtils.decryptWithAes(tempMsg) + "\"");
                } else {
                    responseStringBuilder.append("\"msg\":" + tempMsg);
                }
                responseStringBuilder.append("}");
                //如果访问接口成功，处理一些返回的数据，code为2xx代表成功
                if (code >= 200 && code < 300) {
                    callback.onSuccess(header, responseStringBuilder.toString(), code);
                } else if (code >= 400 && code < 500) {
                    if (RoomUtil.isManufacturerEmpty()) {
                        Toast.makeText(MyApplication.getInstance().getCurrentActivity(), MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.request_error) + code, Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.showCustomToast(MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.request_error) + code);
                    }
                } else if (code >= 500 && code <= 600) {
                    if (RoomUtil.isManufacturerEmpty()) {
                        Toast.makeText(MyApplication.getInstance().getCurrentActivity(), MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.service_error) + code, Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.showCustomToast(MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.service_error) + code);
                    }
                }
            }
        });
    }

    /**
     * Passes null params to uploadWithHeaders.
     */
    public static void upload(String url, Map<String, String> header, List<String> pathList, ResultCallback callback) {
        uploadWithHeaders(url, header, pathList, null, callback);
    }

    public static void uploadWithHeaders(String url, Map<String, String> header, List<String> pathList, Map<String, String> params, ResultCallback callback) {
        // MyRequest returns a map with a Request.Builder under "RequestBuilder" and a RequestBody
        // under "RequestBody"; the casts below depend on those keys.
        Map<String, Object> uploadRequest = MyRequest.buildUploadRequest(url, header, pathList, params);

        Request.Builder builder = (Request.Builder) uploadRequest.get("RequestBuilder");

        RequestBody requestBody = (RequestBody) uploadRequest.get("RequestBody");

        // The wrapper reports whole percents with max 100 rather than bytes, and each report is
        // posted to the main thread.
        UploadRequestBody uploadBody = new UploadRequestBody(requestBody) {
            @Override
            public void onProgress(long bytesWritten, long contentLength, boolean done) {
                OkHttpClientManager.onProgress(bytesWritten, contentLength, done, callback);
            }
        };

        // post sets the counting wrapper as the body, so the request is sent as POST.
        builder.post(uploadBody);

        Request request = builder.build();

        callback.onBefore();

        OkHttpClientManager.getInstance().client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // A non-success status goes to onError, so handleResponse never sees it here.
                if (!response.isSuccessful()) {
                    response.close();
                    notifyFailure(new IOException("Unexpected code " + response), callback);
                    return;
                }
                OkHttpClientManager.onResponse(response.headers(), response.body().string(), response.code(), callback);
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                notifyFailure(e, callback);
                e.printStackTrace();
            }
        });

        callback.onAfter();
    }


    /**
     * Cancels queued and running calls on the shared dispatcher; each cancelled call ends in its
     * onFailure.
     */
    public void cancelAll() {
        client.dispatcher().cancelAll();
    }

    public void cancelByTag(@NonNull String tag) {
        // Both the queued and the running calls are searched, and any call whose tag equals tag is
        // cancelled. A call with a null value never matches, because equals(null) is false.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * 下载文件
     *
     * @param url      请求的网络地址
     * @param fileDir  下载到本地的文件路径
     * @param callback 请求回调接口
     */
    public void downloadFile(@NonNull final String url, @NonNull final String fileDir, Map<String, String> headers, Map<String, String> params,
                             @NonNull final ResultCallback callback, String tag) {
        // onError is called here on the network callback thread. Progress and the final result
        // (the file path, since the body has been read into the file) are posted to the main thread.
        callback.onBefore();

        Request request = MyRequest.buildDownloadRequest(url, headers, params, tag);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Called on the OkHttp callback thread, and no toast is shown on this path.
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    InputStream input = null;
                    FileOutputStream fos = null;
                    try {
                        // Each read fills at most 1,048,576 bytes and may return fewer.
                        byte[] buf = new byte[1024 * 1024];
                        int len = 0;
                        long current = 0;
                        //获取文件总长度
                        long total = response.body().contentLength();
                        //获得输入流
                        input = response.body().byteStream();
                        File file = new File(fileDir);
                        //获取文件夹路径
                        File parentDir = file.getParentFile();

                        // A path with no parent leaves parentDir null, and the resulting exception ends
                        // in the catch below as onError. The mkdirs result is not checked; if it
                        // fails, FileOutputStream throws and that also becomes onError.
                        if (!parentDir.exists()) {
                            //创建文件夹
                            parentDir.mkdirs();
                        }
                        //写出文件
                        fos = new FileOutputStream(file);
                        // Progress is posted after every chunk, with done meaning total ==
                        // current. For total 2,500,000 read as 1,048,576, 1,048,576 and 402,848
                        // bytes, only the third report has done true. An unknown length makes
                        // contentLength -1, so done is never true.
                        while ((len = input.read(buf)) != -1) {
                            current = current + len;
                            fos.write(buf, 0, len);
                            //下载进度
                            OkHttpClientManager.onProgress(current, total, total == current, callback);
                        }
                        fos.flush();
                        getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // fileDir, the full file path, is passed as the response text;
                                // headers and code stay readable even though the body has been
                                // closed by then.
                                callback.onSuccess(response.headers(), fileDir, response.code());
                            }
                        });
                    } catch (Exception e) {
                        // Runs on the network thread, and a partly written file is left on disk.
                        callback.onError(e);
                    } finally {
                        try {
                            response.body().close();
                            if (input != null)
                                input.close();
                        } catch (IOException e) {
                        }
                        // fos is closed in its own try, so an error while closing the input side
                        // does not skip it.
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                        }
                    }
                } else {
                    // On the main thread, shows a toast for 4xx or 500–600 and calls neither
                    // onSuccess nor onError.
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.code() >= 400 && response.code() < 500) {
                                if (RoomUtil.isManufacturerEmpty()) {
                                    Toast.makeText(MyApplication.getInstance().getCurrentActivity(), MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.request_error) + response.code(), Toast.LENGTH_LONG).show();
                                } else {
                                    ToastUtils.showCustomToast(MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.request_error) + response.code());
                                }
                            } else if (response.code() >= 500 && response.code() <= 600) {
                                if (RoomUtil.isManufacturerEmpty()) {
                                    Toast.makeText(MyApplication.getInstance().getCurrentActivity(), MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.service_error) + response.code(), Toast.LENGTH_LONG).show();
                                } else {
                                    ToastUtils.showCustomToast(MyApplication.getInstance().getCurrentActivity().getResources().getString(R.string.service_error) + response.code());
                                }
                            }
                        }
                    });
                }
            }
        });
    }
}
