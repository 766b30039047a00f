package com.jalmetor.momagiclamp.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * 把 Volley 的错误转成给用户看的提示文字。
 */
public class MyVolleyError {

    public String getError(VolleyError error) {
        if (error instanceof TimeoutError) {
            return "网络连接超时，请再试一次！";
        } else if (error instanceof NoConnectionError) {
            return "网络连接失败，请检查网络！";
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            return "服务器异常，请稍后再试！";
        } else if (error instanceof ParseError) {
            return "数据异常，请再试一次！";
        } else {
            return "网络异常，请再试一次！";
        }
    }
}
