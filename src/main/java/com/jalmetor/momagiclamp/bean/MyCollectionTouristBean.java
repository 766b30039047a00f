package com.jalmetor.momagiclamp.bean;

/**
 * Read-only saved item of nine string fields, each filled by field name; numeric and flag values
 * such as price, hot, purchasecount and iscollection arrive unparsed.
 */
public class MyCollectionTouristBean {
    /**
     * 商品id
     */
    private String id;
    /**
     * 活动header std
     */
    private String img;
    /**
     * 商品名称 std
     */
    private String title;
    /**
     * 商品副标题
     */
    private String subtitle;
    /**
     * 开团时间
     */
    private String outtime;
    /***商品单价**/
    private String price;
    /**商品热度**/
    private String hot;
    /**商品限购**/
    private String purchasecount;
    /**是否收藏 **/
    private String iscollection;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getOuttime() {
        return outtime;
    }

    public String getPrice() {
        return price;
    }

    public String getHot() {
        return hot;
    }

    public String getPurchasecount() {
        return purchasecount;
    }

    /**
     * No setter exists for this flag, so once filled it cannot be changed through the class.
     */
    public String getIscollection() {
        return iscollection;
    }

    public String getImg() {
        return img;
    }

    public String getId() {
        return id;
    }
}
