/*
 * Payload pairing a TagBean list under user_tags with a PartTime list; both lists are returned
 * uncopied.
 */
package com.jalmetor.momagiclamp.bean;

import java.util.List;

public class PartTimeBean {
    private List<TagBean> user_tags;
    private List<PartTime> parttime;

    public List<TagBean> getUser_tags() {
        return user_tags;
    }

    public List<PartTime> getParttime() {
        return parttime;
    }
}
