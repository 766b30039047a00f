/*
 * One product comment parsed by Gson, holding the commenter's avatar, name, content text, time and
 * attached images.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityGoodsDetailCommentBean {

	@SerializedName("comment_user_head")
	private String comment_user_head;// 评论人头像
	@SerializedName("comment_user_content")
	private String comment_user_content;// 评论人内容
	@SerializedName("comment_user_name")
	private String comment_user_name;// 评论人名称
	@SerializedName("comment_time")
	private String comment_time;// 评论时间
	/**
	 * Images arrive as objects that each wrap a url field, not as plain strings, so callers read
	 * getUrl on each element.
	 */
	@SerializedName("comment_images")
	private List<ActivityGoodsDetailCommentUrlBean> comment_images;// 评论人图片

	public String getCommentUserHead() {
		return comment_user_head;
	}
	public String getCommentUserName() {
		return comment_user_name;
	}
	
	public String getCommentUserContent() {
		return comment_user_content;
	}
	
	public String getCommentTime() {
		return comment_time;
	}
	/**
	 * May be null when the comment JSON has no comment_images key.
	 */
	public List<ActivityGoodsDetailCommentUrlBean> getCommentImages() {
		return comment_images;
	}


}
