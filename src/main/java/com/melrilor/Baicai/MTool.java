package com.melrilor.Baicai;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The app's server calls and the joining of JSON pages.
 */
public class MTool {
    /** Base address of the goods server; by default the stand-in server on this machine. */
    public static String serverUrl = "http://127.0.0.1:8080/";

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Asynchronous GET of path under serverUrl with params as query parameters; OkHttp calls
     * callback back on its own thread.
     */
    public static void getFromServer(String path, HashMap<String, String> params, Callback callback) {
        HttpUrl.Builder url = HttpUrl.get(serverUrl + path).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        client.newCall(new Request.Builder().url(url.build()).build()).enqueue(callback);
    }

    /**
     * The items of first, then those of second, as one new array. first may be null.
     */
    public static JSONArray joinJSONArray(JSONArray first, JSONArray second) throws JSONException {
        JSONArray joined = new JSONArray();
        for (JSONArray array : new JSONArray[]{first, second}) {
            for (int i = 0; array != null && i < array.length(); i++) {
                joined.put(array.get(i));
            }
        }
        return joined;
    }
}
