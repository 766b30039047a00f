package com.jalmetor.momagiclamp.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.Map;

/**
 * POST 请求：params 作为表单字段发送，返回的 JSON 用 Gson 解析成 clazz 的对象。
 */
public class GsonPostRequest<T> extends GsonGetRequest<T> {

    private final Map<String, String> mParams;

    public GsonPostRequest(String url, Class<T> clazz, Map<String, String> params,
            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, clazz, null, listener, errorListener);
        this.mParams = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }
}
