/*
 * Gson-parsed goods detail. It gathers web URLs for parameters and sale notes, an image list, a
 * name, prices, monthly payments, a per-tier price list, installment periods, tag groups, and
 * praise, share and comment counts. Every scalar is a String, including counts and flags, so
 * callers parse numbers themselves. Only the praise count, the praise flag and the collection flag
 * have setters.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ActivityGoodsDetailBean {

	/**
	 * The JSON key detail_web is stored in canshuWeb.
	 */
	@SerializedName("detail_web")
	private String canshuWeb;// 商品参数规格
	@SerializedName("goodWeb")
	private String goodWeb;// 商品售卖说明
	@SerializedName("isLimit")
	private String isLimit;// 是否是限时免息
	@SerializedName("limitTime")
	private String limitTime;// 限时免息日期
	@SerializedName("goodImages")
	private ArrayList<String> goodImages;// 商品图片
	@SerializedName("goodName")
	private String goodName;// 商品名称
	@SerializedName("goodPrice")
	private String goodPrice;// 商品原价
	@SerializedName("goodminPayments")
	private String goodminPayments;// 月供
	/**
	 * Each entry is a ShopJiageBean parsed from the goodPrices array.
	 */
	@SerializedName("goodPrices")
	private ArrayList<ShopJiageBean> goodPrices;// 商品价格
	@SerializedName("isCollection")
	private String isCollection;// 是否收藏
	@SerializedName("is_praise")
	private String is_praise;// 是否点赞
	@SerializedName("recurringData")
	private ArrayList<QiShuBean> recurringData;// 获得期数
	/**
	 * Each tag group is a BiaoQian that carries its own list of selectable BiaoQianListBase
	 * options.
	 */
	@SerializedName("typeList")
	private ArrayList<BiaoQian> typeList;// 商品标签
	@SerializedName("id")
	private String id;
	@SerializedName("img")
	private String img;
	@SerializedName("product_name")
	private String product_name;
	@SerializedName("share_number")
	private String share_number;
	@SerializedName("product_info")
	private String product_info;
	@SerializedName("product_canshu")
	private String product_canshu;
	@SerializedName("praise_number")
	private String praise_number;
	@SerializedName("comment_number")
	private String comment_number;
	@SerializedName("product_introduce_url")
	private String product_introduce_url;
	private String goodSubtitle;
	private String ad_img;
	private String ad_url;
	@SerializedName("web")
	private String web;// 商品参数规格
	
	public String getId() {
		return id;
	}
	public String getImg() {
		return img;
	}
	/**
	 * Returns the product_name value.
	 */
	public String getProductNamed() {
		return product_name;
	}
	public String getProductIntroduceUrl() {
		return product_introduce_url;
	}
	public String getPraiseNumber() {
		return praise_number;
	}
	/**
	 * Lets the screen update the praise count locally after a praise action.
	 */
	public void setPraiseNumber(String praise_number) {
		this.praise_number = praise_number;
	}
	public String getProductInfo() {
		return product_info;
	}
	public String getProductCanshu() {
		return product_canshu;
	}
	public String getShareNumber() {
		return share_number;
	}
	public String getCommentNumber() {
		return comment_number;
	}
	public String getIsPraise() {
		return is_praise;
	}
	public void setIsPraise(String is_praise) {
		this.is_praise = is_praise;
	}
	/**
	 * Getters hand out the parsed lists themselves, so changes a caller makes alter this bean.
	 */
	public ArrayList<BiaoQian> getTypeList() {
		return typeList;
	}

	public ArrayList<ShopJiageBean> getGoodPrices() {
		return goodPrices;
	}

	public ArrayList<String> getGoodImages() {
		return goodImages;
	}

	public String getGoodName() {
		return goodName;
	}

	public String getGoodPrice() {
		return goodPrice;
	}

	public String getGoodminPayments() {
		return goodminPayments;
	}

	public String getIsCollection() {
		return isCollection;
	}

	/**
	 * Lets the collection state be updated locally after a collect or uncollect action.
	 */
	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
	}

	public String getGoodWeb() {
		return goodWeb;
	}

	public String getCanshuWeb() {
		return canshuWeb;
	}

	public String getIsLimit() {
		return isLimit;
	}

	public ArrayList<QiShuBean> getRecurringData() {
		return recurringData;
	}

	public String getLimitTime() {
		return limitTime;
	}

	public String getGoodSubtitle() {
		return goodSubtitle;
	}

	public String getAd_img() {
		return ad_img;
	}

	public String getAd_url() {
		return ad_url;
	}
	 public String getWeb() {
	  		return web;
	  	}

}
