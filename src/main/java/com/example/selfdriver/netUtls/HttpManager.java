/*
 * Sends requests to the server through Retrofit, adding a Cookie header read from saved
 * preferences and delivering each response to a MyObserver on the Android main thread. Each public
 * request method builds a new OkHttpClient and Retrofit through initBaseData, which also rebuilds
 * headerParams from the stored cookie, so a cookie saved by MyObserver after one response is sent
 * with the next request. GET and DELETE put params in the query string, post sends them as form
 * fields, and postResultll, patchResultll and putResultll send them as a JSON body. The instance
 * is a process-wide singleton reached through getInstance.
 */
package com.example.selfdriver.netUtls;

import android.util.Log;

import cn.sinata.xldutils.utils.SPUtils;

import com.example.selfdriver.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {
    private static HttpManager httpManager;
    /**
     * Rebuilt by initHeader before each request; holds only the Cookie header.
     */
    private Map<String, String> headerParams;
    /**
     * Shared scratch map handed out by getMap; initHeader replaces it with a new instance on every
     * request.
     */
    private HashMap<String, Object> map;

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls get the same
     * object.
     */
    public static HttpManager getInstance() {
        synchronized (HttpManager.class) {
            if (httpManager == null) {
                synchronized (HttpManager.class) {
                    if (httpManager == null) {
                        httpManager = new HttpManager();
                    }
                }
            }
        }
        return httpManager;
    }

    /**
     * Reads the cookie that MyObserver.onNext stores under "cookie" and makes it the Cookie header
     * for the request about to be built.
     */
    public void initHeader() {
        headerParams = new HashMap<>();
        map = new HashMap<>();
        String cookie = SPUtils.getString("cookie");
        headerParams.put("Cookie", cookie);
    }

    /**
     * Returns the shared map emptied; a map obtained earlier is cleared by the next getMap call
     * unless a request has since swapped in a new one through initHeader.
     */
    public HashMap<String, Object> getMap() {
        if (map == null) {
            map = new HashMap<>();
        }
        map.clear();
        return map;
    }

    /**
     * Returns "" for a null body and the text "did not work" if writing the body fails.
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    private Retrofit initBaseData(String url) {
        initHeader();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(20, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.baseUrl(Api.BASE_URL);
        return retrofitBuilder.build();
    }

    private Gson gson;

    public void get(String url, Map<String, Object> params, MyObserver myObserver) {
        if (params == null) {
            params = new HashMap<>();
        }

        if (gson == null) {
            gson = new Gson();
        }
        Retrofit retrofit = initBaseData(url);
        ApiServics apiServics = retrofit.create(ApiServics.class);
        JSONObject object = new JSONObject(params);
        Log.i("zzz", "request====" + object);
        // Network work runs on the io scheduler and myObserver's callbacks run on the main thread,
        // which lets them update views.
        apiServics.getResult(url, headerParams, params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myObserver);
    }

    public void del(String url, Map<String, Object> params, MyObserver myObserver) {
        if (params == null) {
            params = new HashMap<>();
        }

        if (gson == null) {
            gson = new Gson();
        }
        Retrofit retrofit = initBaseData(url);
        ApiServics apiServics = retrofit.create(ApiServics.class);
        JSONObject object = new JSONObject(params);
        Log.i("zzz", "request====" + object);
        apiServics.delResultll(url, headerParams, params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myObserver);
    }

    /**
     * Sends params as form fields with the Cookie header; a null params becomes an empty map,
     * giving an empty form.
     */
    public void post(String url, Map<String, Object> params, MyObserver myObserver) {
        if (params == null) {
            params = new HashMap<>();
        }
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url);
        if (params.size() != 0) {
            urlBuilder.append("?");
        }
        for (Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> next = it.next();
            urlBuilder.append(next.getKey());
            urlBuilder.append("=");
            urlBuilder.append(next.getValue());
            if (it.hasNext()) {
                urlBuilder.append("&");
            }
        }
        Retrofit retrofit = initBaseData(url);
        ApiServics apiServics = retrofit.create(ApiServics.class);
        LogUtils.d("post",params.toString());
        // Uses the overload with a header map, so the observer receives the full Response
        // including Set-Cookie.
        apiServics.postResult(url, headerParams, params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myObserver);
    }

    /**
     * Same as post except that params travel as a JSON object body built by convertMapToBody.
     */
    public void postResultll(String url, Map<String, Object> params, MyObserver myObserver) {
        if (params == null) {
            params = new HashMap<>();
        }
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url);
        if (params.size() != 0) {
            urlBuilder.append("?");
        }
        for (Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> next = it.next();
            urlBuilder.append(next.getKey());
            urlBuilder.append("=");
            urlBuilder.append(next.getValue());
            if (it.hasNext()) {
                urlBuilder.append("&");
            }
        }
        Retrofit retrofit = initBaseData(url);
        ApiServics apiServics = retrofit.create(ApiServics.class);
        LogUtils.d("post",params.toString());
        // For params {name=a, days=3} the body is a JSON object with those two keys, sent as
        // application/json.
        apiServics.postResultll(url, headerParams, convertMapToBody(params)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myObserver);
    }

    /**
     * PATCH counterpart of postResultll, sending params as a JSON body.
     */
    public void patchResultll(String url, Map<String, Object> params, MyObserver myObserver) {
        if (params == null) {
            params = new HashMap<>();
        }
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url);
        if (params.size() != 0) {
            urlBuilder.append("?");
        }
        for (Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> next = it.next();
            urlBuilder.append(next.getKey());
            urlBuilder.append("=");
            urlBuilder.append(next.getValue());
            if (it.hasNext()) {
                urlBuilder.append("&");
            }
        }
        Retrofit retrofit = initBaseData(url);
        ApiServics apiServics = retrofit.create(ApiServics.class);
        LogUtils.d("post",params.toString());
        apiServics.patchResultll(url, headerParams, convertMapToBody(params)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myObserver);
    }

    /**
     * PUT counterpart of postResultll, sending params as a JSON body.
     */
    public void putResultll(String url, Map<String, Object> params, MyObserver myObserver) {
        if (params == null) {
            params = new HashMap<>();
        }
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url);
        if (params.size() != 0) {
            urlBuilder.append("?");
        }
        for (Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> next = it.next();
            urlBuilder.append(next.getKey());
            urlBuilder.append("=");
            urlBuilder.append(next.getValue());
            if (it.hasNext()) {
                urlBuilder.append("&");
            }
        }
        Retrofit retrofit = initBaseData(url);
        ApiServics apiServics = retrofit.create(ApiServics.class);
        LogUtils.d("post",params.toString());
        apiServics.putResultll(url, headerParams, convertMapToBody(params)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myObserver);
    }

    /**
     * 把 map 中的参数  封装到 RequestBody 中，使用 JSONObject
     *
     * @param params
     * @return
     */
    public static RequestBody convertMapToBody(Map<?, ?> params) {
        // The JSONObject constructor converts the map entries, so nested maps and lists become
        // nested JSON.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString());
    }

    /**
     * Gson maps untyped JSON numbers to Double, so "{\"a\":1}" yields a=1.0.
     */
    public Map<String, Object> gsonToMap(String jsonStr) {
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, new TypeToken<Map<String, Object>>() {
        }.getType());
    }


    /**
     * Builds JSON text by hand in the map's iteration order, recursing into values that are lists
     * of maps; for {n=3, tags=[{k=v}]} it yields {"n":3,"tags":[{"k":"v"}]}.
     */
    public String mapToJson(Map<String, Object> map) {
        String value = "";
        int i = 0;
        Iterator<String> iterator = map.keySet().iterator();
        String result = "{";
        while (true) {
            if (!iterator.hasNext()) {
                result = result + "}";
                break;
            }
            String key = iterator.next();
            if (i < map.size()) {
                try {
                    // The cast only checks that the value is a List; a value that is not a list
                    // throws ClassCastException here and falls to the scalar branch below.
                    List<Map<String, Object>> mapList = (List<Map<String, Object>>) map.get(key);
                    value = "[";
                    int r = 0;
                    for (Map<String, Object> m : mapList) {
                        if (r == mapList.size()) {
                            break;
                        }
                        // A comma follows every element except the one at index size-1.
                        value += mapToJson(m) + (r == mapList.size() - 1 ? "" : ",");
                        r++;
                    }
                    value += "]";
                } catch (Exception e) {
                    // Reached for non-list values, for a null value whose loop throws, or for a
                    // list whose elements are not maps.
                    Object v = map.get(key);
                    // Null, numbers and booleans are written bare, so 3 gives 3 and true gives
                    // true; anything else is turned into a quoted, escaped JSON string, so x gives
                    // "x".
                    value = v == null || v instanceof Number || v instanceof Boolean ? String.valueOf(v) : JSONObject.quote(v.toString());
                }

                // Comma goes after each pair except the last, since i counts keys already visited.
                result += "" + "\"" + key + "\":" + value + (i == map.size() - 1 ? "" : ",");
            }
            i++;
        }
        return result;
    }
}
