// Stand-in for the com.fi.peps encrypted-video SDK: asks the rights service for the download path
// of a sku. Blocking HTTP; the callers run it on a worker thread.
package com.fi.peps.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SourceUtil {
    private static final String FILE_URL = "http://download.example/sdk/fileUrl";

    /** code1, code2, app1, app2 are fixed codes the callers pass ("0102", "01", "zyk", "zyk"); unused here. */
    public static String getFileUrl(Context context, String code1, String code2, String uuid, String sign,
                                    String sku, String app1, String app2, String key) throws Exception {
        if (key == null || key.length() == 0) {
            throw new Exception("授权密钥为空，请重新登录");
        }
        URL url = new URL(FILE_URL + "?sku=" + URLEncoder.encode(sku, "UTF-8")
                + "&key=" + URLEncoder.encode(key, "UTF-8")
                + "&uuid=" + uuid + "&sign=" + sign);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            if (!json.optBoolean("success")) {
                throw new Exception(json.optString("errMessage", "获取下载地址失败"));
            }
            return json.getString("data");
        } finally {
            connection.disconnect();
        }
    }
}
