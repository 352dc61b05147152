/*
 * Turns a URL plus a parameter map into an OkHttp Request: query parameters for GET, a url-encoded
 * form for POST, or a multipart form that can carry files. Null values are skipped in all three.
 */
package com.dorrovel.videolibrary.okhttp;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds the requests DataController sends.
 */
public class CommonRequest {

    /**
     * Files are sent with this generic binary type whatever their real format.
     */
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    /**
     * GET with the params as query parameters; params may be null.
     */
    public static Request createGetRequest(String url, Map<String, Object> params) {
        // HttpUrl.get throws IllegalArgumentException for a string that is not a valid http or
        // https URL.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    // Values go through String.valueOf, so an Integer 5 becomes "5"; the builder
                    // percent-encodes keys and values.
                    urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return new Request.Builder().url(urlBuilder.build()).get().build();
    }

    /**
     * POST of a form; null values are left out.
     */
    public static Request createPostRequest(String url, Map<String, String> params) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // params must not be null here, unlike in createGetRequest, since it is iterated directly.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                bodyBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(bodyBuilder.build()).build();
    }

    /**
     * Multipart POST: a File value is sent as a file part under its key, other values as text.
     */
    public static Request createMultiPostRequest(String url, Map<String, Object> params) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                File file = (File) value;
                // The part's file name is the local file's name, and the file is read when the
                // request body is written, not here.
                bodyBuilder.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(FILE_TYPE, file));
            } else if (value != null) {
                bodyBuilder.addFormDataPart(entry.getKey(), String.valueOf(value));
            }
        }
        return new Request.Builder().url(url).post(bodyBuilder.build()).build();
    }
}
