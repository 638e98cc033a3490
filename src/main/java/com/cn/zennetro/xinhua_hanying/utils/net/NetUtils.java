/*
 * Gives callers one static entry point per kind of call, each handing the URL, the maps and the
 * ResultCallback straight to OkHttpClientManager without changing them. The five form-POST names
 * all go through request, so changing request changes them all. get and postJson use static
 * manager methods, while download and cancelTag go through getInstance(). A download is cancelled
 * by passing cancelTag the same tag string that was given to download.
 */
package com.cn.zennetro.xinhua_hanying.utils.net;

import java.util.Map;

/**
 * Static facade over OkHttpClientManager. request is the form POST that the other names of the same
 * shape (sendRequest, post, postRequest, requestWithHeaders, requestWithSign) stand for.
 */
public class NetUtils {

    public static void request(String url, Map<String, String> params, Map<String, String> headers, ResultCallback callback) {
        // The argument order differs here: the manager takes headers before params, the reverse of
        // this class's signatures.
        OkHttpClientManager.getLenientWithHeaders(url, headers, params, callback);
    }

    public static void sendRequest(String url, Map<String, String> params, Map<String, String> headers, ResultCallback callback) {
        request(url, params, headers, callback);
    }

    public static void post(String url, Map<String, String> params, Map<String, String> headers, ResultCallback callback) {
        request(url, params, headers, callback);
    }

    public static void postRequest(String url, Map<String, String> params, Map<String, String> headers, ResultCallback callback) {
        request(url, params, headers, callback);
    }

    public static void requestWithHeaders(String url, Map<String, String> params, Map<String, String> headers, ResultCallback callback) {
        request(url, params, headers, callback);
    }

    public static void requestWithSign(String url, Map<String, String> params, Map<String, String> headers, ResultCallback callback) {
        request(url, params, headers, callback);
    }

    public static void get(String url, Map<String, String> params, Map<String, String> headers, ResultCallback callback) {
        // The same swapped order as in request: headers come first.
        OkHttpClientManager.getWithHeaders(url, headers, params, callback);
    }

    public static void postJson(String url, String json, Map<String, String> headers, ResultCallback callback) {
        OkHttpClientManager.postWithParams(url, json, headers, callback);
    }

    public static void download(String url, String filePath, Map<String, String> headers, Map<String, String> params, ResultCallback callback, String tag) {
        OkHttpClientManager.getInstance().downloadFile(url, filePath, headers, params, callback, tag);
    }

    public static void cancelTag(String tag) {
        OkHttpClientManager.getInstance().cancelByTag(tag);
    }
}
