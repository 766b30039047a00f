/*
 * Read-only payload holding a list of CustomBean entries and a single resume string; either may be
 * null when not supplied.
 */
package com.jalmetor.momagiclamp.bean;

import java.util.List;

public class CustomResumeBean {
    private List<CustomBean> parttime_type;
    private String user_resume;

    public List<CustomBean> getParttime_type() {
        return parttime_type;
    }

    public String getUser_resume() {
        return user_resume;
    }
}
