package com.jalmetor.momagiclamp.bean;

/**
 * One line of a consult chat; the screen also builds one locally for a message just sent.
 */
public class ZiXunMessageBean {
    private String head;// 对方头像
    private String message;// 内容
    private String time;// 时间
    private String isself;// "1" 自己发的

    public String getHead() {
        return head;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIsself() {
        return isself;
    }

    public void setIsself(String isself) {
        this.isself = isself;
    }
}
