/*
 * Envelope whose data is a list of GetWorkAreaBean id and name pairs, beside a result string; the
 * list is returned uncopied.
 */
package com.jalmetor.momagiclamp.bean;

import java.util.List;

public class GetWorkAreaBaseBean {
    private String result;
    private List<GetWorkAreaBean> data;

    public String getResult() {
        return result;
    }

    public List<GetWorkAreaBean> getData() {
        return data;
    }
}
