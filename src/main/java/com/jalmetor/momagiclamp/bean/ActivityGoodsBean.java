/*
 * One goods entry parsed by Gson. It holds a product id, titles, an image URL, the current and
 * original price, and a praise flag, all as strings.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class ActivityGoodsBean {

	
	@SerializedName("subtitle")
	private String subtitle;// 商品编号信息
	@SerializedName("title")
	private String title;// 商品名称
	@SerializedName("img")
	private String img;// 商品图片
	@SerializedName("price")
	private String price;// 售价
	@SerializedName("is_praise")
	private String isPraise;// 是否点赞
	/**
	 * Maps the JSON key original_price to a camel-case field.
	 */
	@SerializedName("original_price")
	private String originalPrice;// 原价
	@SerializedName("product_id")
	private String productId;

	public String getProductId() {
		return productId;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getPrice() {
		return price;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getIsPraise() {
		return isPraise;
	}
	
	/**
	 * The praise flag is the only mutable field, so a toggle can be reflected locally without
	 * parsing again.
	 */
	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}
	
	/**
	 * Unlike the other getters, this one is named getimg in lower case.
	 */
	public String getimg() {
		return img;
	}

}
