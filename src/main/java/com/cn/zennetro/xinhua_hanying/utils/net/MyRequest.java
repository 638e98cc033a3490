/*
 * Turns a URL and header and parameter maps into OkHttp Request objects, with every builder
 * passing through withHeaders. The GET and download builders also pass the URL through withQuery,
 * which parses it with HttpUrl and appends each parameter as an encoded query pair. buildRequest
 * instead puts parameters into a FormBody, and buildPostRequest sends a JSON string.
 * buildUploadRequest returns its Request.Builder and its multipart body separately in a map under
 * the keys RequestBuilder and RequestBody, leaving the caller to join them.
 */
package com.cn.zennetro.xinhua_hanying.utils.net;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds the requests OkHttpClientManager sends: headers from the header map, parameters as a form
 * body (POST) or, for GET and downloads, as the query string.
 */
public class MyRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** POST of params as a form body; a GET when there are no params. */
    public static Request buildRequest(String url, Map<String, String> header, Map<String, String> params) {
        Request.Builder builder = withHeaders(new Request.Builder().url(url), header);
        if (params != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value becomes an empty field rather than reaching the form builder.
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            // Setting a body with post is what makes the request a POST, so an empty but non-null
            // map still gives a POST with an empty form.
            builder.post(form.build());
        }
        return builder.build();
    }

    public static Request buildGetRequest(String url, Map<String, String> header, Map<String, String> params) {
        return withHeaders(new Request.Builder().url(withQuery(url, params)), header).build();
    }

    /** POST of a JSON body; params here are sent as headers. */
    public static Request buildPostRequest(String url, String json, Map<String, String> params) {
        return withHeaders(new Request.Builder().url(url), params).post(RequestBody.create(JSON, json)).build();
    }

    public static Map<String, Object> buildUploadRequest(String url, Map<String, String> header, List<String> pathList, Map<String, String> params) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        // pathList must not be null. Each path becomes its own part named file, with the file's
        // name as filename, so several files repeat the same field name.
        for (String path : pathList) {
            File file = new File(path);
            body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        Map<String, Object> result = new HashMap<>();
        result.put("RequestBuilder", withHeaders(new Request.Builder().url(url), header));
        result.put("RequestBody", body.build());
        return result;
    }

    /** A GET whose tag is what OkHttpClientManager.cancelByTag looks for. */
    public static Request buildDownloadRequest(String url, Map<String, String> headers, Map<String, String> params, String tag) {
        return withHeaders(new Request.Builder().url(withQuery(url, params)), headers).tag(tag).build();
    }

    private static Request.Builder withHeaders(Request.Builder builder, Map<String, String> header) {
        if (header != null) {
            for (Map.Entry<String, String> e : header.entrySet()) {
                builder.addHeader(e.getKey(), e.getValue());
            }
        }
        return builder;
    }

    private static HttpUrl withQuery(String url, Map<String, String> params) {
        // HttpUrl.get throws IllegalArgumentException on a URL it cannot parse, so GET and
        // download requests fail here, while being built, rather than when sent.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build();
    }
}
