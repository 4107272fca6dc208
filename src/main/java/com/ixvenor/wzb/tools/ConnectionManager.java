/*
 * Posts a JSON body asynchronously on the shared OkHttp client and hands the listener the answer
 * as nested JsonMap and JsonList values, built by toJson. jsonToArrayList turns such a list of
 * maps into plain HashMap rows.
 */
package com.ixvenor.wzb.tools;

import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.util.JsonList;
import com.kongzue.baseokhttp.util.JsonMap;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 接口请求：把 JSON 发到 baseUrl + path，应答在 OkHttp 的线程里交给 listener
 */
public class ConnectionManager {

    /**
     * The server's base URL: the system property wzb.baseUrl, or the server stand-in on this machine.
     */
    public static String baseUrl = System.getProperty("wzb.baseUrl", "http://127.0.0.1:8080/");

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * A failed call or an unreadable answer still reaches the listener, with an empty map and the
     * exception.
     */
    public void ClientPostV2(String json, String path, final JsonResponseListener listener) {
        Request request = new Request.Builder().url(baseUrl + path).post(RequestBody.create(JSON, json)).build();
        // enqueue returns at once, and one of the two callbacks below runs later on an OkHttp
        // thread.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onResponse(new JsonMap(), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                JsonMap map;
                try {
                    // The body can be read only once. A top-level array or a non-JSON body throws
                    // JSONException here, while a JSON error body with a non-2xx status still
                    // counts as success. The cast holds because toJson turns a JSONObject into a
                    // JsonMap.
                    map = (JsonMap) toJson(new JSONObject(response.body().string()));
                } catch (IOException | JSONException e) {
                    listener.onResponse(new JsonMap(), e);
                    return;
                }
                // The listener is called outside the try, so an exception it throws is not taken
                // for a parse error and does not lead to a second call.
                listener.onResponse(map, null);
            }
        });
    }

    /**
     * Recurses depth-first: objects become JsonMap, arrays become JsonList, and strings, numbers,
     * booleans and JSONObject.NULL come back unchanged. For {"list":[{"id":"1"}]} the result is a
     * JsonMap whose list key holds a JsonList with one JsonMap.
     */
    private static Object toJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            JsonMap map = new JsonMap();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            JsonList list = new JsonList();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJson(array.get(i)));
            }
            return list;
        }
        return value;
    }

    /**
     * A null list throws, so the caller keeps the rows it had.
     */
    public ArrayList<HashMap<String, Object>> jsonToArrayList(JsonList list) {
        ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        // Each element must be a JsonMap, otherwise the cast throws ClassCastException.
        for (Object row : list) {
            // The copy is shallow: rows can be changed alone, but nested lists and maps are still
            // shared with the parsed answer.
            rows.add(new HashMap<String, Object>((JsonMap) row));
        }
        return rows;
    }
}
