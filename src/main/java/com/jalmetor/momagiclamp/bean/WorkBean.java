package com.jalmetor.momagiclamp.bean;

/**
 * One work experience; images is one string of picture URLs joined by commas, "" for none.
 */
public class WorkBean {
    private String id;// 经历id
    private String content;// 内容
    private String images;// 图片地址，逗号隔开

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }
}
