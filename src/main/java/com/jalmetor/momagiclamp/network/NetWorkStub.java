package com.jalmetor.momagiclamp.network;

import java.util.Map;

/**
 * 接口地址与参数的拼装。
 * A String result is the full URL of a GET request; a Map result holds the form fields of a POST
 * request whose URL the caller names itself.
 */
public interface NetWorkStub {

    // ---------- 登录、注册、设置 ----------

    /** 登录 */
    Map<String, String> getLoginBuilder(String phone, String password);

    /** 获取短信验证码，type：1注册，2找回密码 */
    String getValidCodeBuilder(String phone, String type);

    /** 注册 */
    Map<String, String> getRegistBuilder(String phone, String password, String code, String tuiguang);

    /** 找回密码 */
    Map<String, String> forgetPassCodeBuilder(String phone, String code, String password);

    /** 退出登录 */
    Map<String, String> getQuitBuilder(String uid);

    /** 意见反馈 */
    Map<String, String> getFeedBackBuilder(String uid, String content);

    /** 上传推送token */
    Map<String, String> getUpTockenBuilder(String uid, String token);

    /** 检查更新 */
    String getCheckUpdateBuilder();

    /** 消息列表 */
    String getMessageBuilder(String uid, String page);

    // ---------- 首页、商品 ----------

    /** 首页数据 */
    String getHomeDataBuilder(String uid);

    /** 认证状态 */
    String getRenzhengStateBuilder(String uid);

    /** 商品列表，type为分类，sort为三个排序按钮之一（1、2、3） */
    String getShopListBuilder(String keyword, String type, String page, String sort);

    /** 限时抢购，type：1、2两个标签 */
    String getLimitedShopBuilder(String type);

    /** 商品详情 */
    Map<String, String> getShopDetailListBuilder(String uid, String product_id);

    /** 购买过该商品的学生 */
    String getGouMaiStudentListBuilder(String product_id, String page);

    /** 收藏或取消收藏，type：1商品，2旅游，3兼职 */
    Map<String, String> getSouCangOrNoShouCangBuilder(String uid, String id, String type);

    /** 晒单（商品评价）列表 */
    String getShaiDanListBuilder(String product_id, String page);

    // ---------- 活动 ----------

    /** 活动列表 */
    Map<String, String> getActivity(String uid, String page);

    /** 活动点赞，活动商品收藏 */
    Map<String, String> getActivityPraise(String uid, String id);

    /** 活动商品列表 */
    Map<String, String> getActivityGoods(String uid, String id, String page);

    /** 活动商品搜索 */
    Map<String, String> getGoodsSearch(String keyword, String uid, String page);

    /** 活动商品详情 */
    Map<String, String> getActivityGoodsDetail(String uid, String id);

    /** 活动商品收藏 */
    Map<String, String> getActivityProductPraise(String uid, String id);

    /** 分享成功通知 */
    Map<String, String> getShareNotify(String uid, String id);

    /** 活动商品评论列表 */
    Map<String, String> getCommentList(String uid, String id, String page);

    /** 发表活动商品评论，images为图片地址的JSON数组 */
    Map<String, String> getCommentPublish(String uid, String id, String content, String images);

    // ---------- 咨询 ----------

    /** 发送咨询，type：1商品，3兼职 */
    Map<String, String> getDoZiXunBuilder(String uid, String product_id, String type, String content);

    /** 某商品的咨询记录 */
    String getZiXunMessageBuilder(String uid, String product_id);

    /** 我的商品咨询 */
    String getMyZiXunBuilder(String uid, String page);

    /** 我的兼职咨询 */
    String getConsultPJBuilder(String uid, String page);

    /** 兼职详情里的咨询列表 */
    Map<String, String> getConsult(String product_id, String page, String type);

    // ---------- 我的 ----------

    /** 我的页面信息 */
    String getMineInfoBuilder(String uid);

    /** 修改头像 */
    Map<String, String> getUploadHeadBuilder(String uid, String head_image);

    /** 我的资料 */
    String getMyInFoBuilder(String uid);

    /** 我的评价 */
    String getMyPingJiaBuilder(String uid, String page);

    /** 收藏的商品 */
    String getMyFavoritesBuilder(String uid, String page);

    /** 收藏的兼职 */
    String getMyFavoritesParttime(String uid, String page);

    /** 收藏的旅游 */
    String getMyFavoritesTourist(String uid, String page);

    /** 删除收藏，type：""或1商品，2旅游，3兼职 */
    Map<String, String> getDeleteMyFavoritesBuilder(String uid, String id, String type);

    // ---------- 地址 ----------

    /** 地址列表 */
    String getAddressListBuilder(String uid);

    /** 设为默认地址 */
    Map<String, String> getSelectAddressBuilder(String uid, String id);

    /** 删除地址 */
    Map<String, String> getDeleteAddressBuilder(String uid, String id);

    /** 添加地址 */
    Map<String, String> getAddAddressBuilder(String uid, String name, String phone, String address, String zip);

    // ---------- 订单 ----------

    /** 订单列表，type为订单状态 */
    String getMyOrderListBuilder(String uid, String type, String page);

    /** 订单详情 */
    Map<String, String> getMyOrderDetailBuilder(String uid, String order_id);

    /** 评价订单，images为图片地址 */
    Map<String, String> getToPingJiaBuilder(String uid, String order_id, String content, String images);

    // ---------- 信用认证 ----------

    /** 学校列表 */
    String getSchoolBuilder();

    /** 认证第一步：个人信息；各步的type：1读取已填的资料，2提交 */
    Map<String, String> getRegistVerify1(String uid, String name, String sex, String id_number, String type);

    /** 认证第二步：学校信息 */
    Map<String, String> getRegistVerify2(String uid, String type, String school_addr, String school_id,
            String professional, String in_date, String graduation_date, String dormitory_addr,
            String chsi_name, String chsi_passwrod);

    /** 认证第三步：联系方式 */
    Map<String, String> getRegistVerify3(String uid, String type, String wechat, String qq, String email);

    /** 认证第四步：家庭联系人（JSON） */
    Map<String, String> getRegistVerify4(String uid, String type, String family_contact);

    /** 认证第五步：同学联系人（JSON） */
    Map<String, String> getRegistVerify5(String uid, String type, String school_contact);

    /** 认证第六步：学生证照片 */
    Map<String, String> getRegistVerify6(String uid, String type, String student_card,
            String student_card_chepiao, String student_card_photo);

    /** 认证第七步：身份证照片 */
    Map<String, String> getRegistVerify7(String uid, String type, String idcard_z, String idcard_f,
            String idcard_photo);

    /** 上传通讯录（JSON） */
    Map<String, String> getContactInfomation(String uid, String contact);

    /** 资料认证（一次提交） */
    Map<String, String> getRenzhengBuilder(String uid, String name, String sex, String id_number,
            String school_id, String professional, String in_date, String email, String graduation_date,
            String address, String home_address, String school_contact, String family_contact,
            String student_card, String student_card_photo, String idcard_z, String idcard_f,
            String idcard_photo);

    // ---------- 钱包 ----------

    /** 信用账户 */
    Map<String, String> getXinYongZhanghuBuilder(String uid);

    /** 账单，type：1或2 */
    String getZhangdanDetailBuilder(String uid, String type);

    /** 优惠券 */
    Map<String, String> getCoupon(String uid);

    /** 兑换码 */
    Map<String, String> getDuihuanCode(String uid, String code);

    /** 收支明细，date：yyyy-MM或空 */
    Map<String, String> getIncomeList(String uid, String page, String date);

    /** 银行卡信息 */
    Map<String, String> getBankInfo(String uid);

    /** 提现下一步，type：1钱包提现，2工资提现 */
    Map<String, String> getBankTranfer(String uid, String car_number, String type, String money, String name);

    /** 提现完成 */
    Map<String, String> getBankFinish(String uid, String id, String qishu);

    // ---------- 兼职、旅游、简历 ----------

    /** 兼职首页 */
    Map<String, String> getPartTimeHome(String uid);

    /** 兼职列表 */
    Map<String, String> getPartList(String uid, String id, String place, String time, String type,
            String activity, String page);

    /** 工作区域和时间 */
    Map<String, String> getArea();

    /** 兼职详情 */
    Map<String, String> getPartDetail(String uid, String id);

    /** 报名兼职 */
    Map<String, String> getAply(String uid, String id);

    /** 我的兼职 */
    Map<String, String> getPartMana(String uid, String type);

    /** 兼职意向 */
    Map<String, String> getCustom(String uid);

    /** 保存兼职意向 */
    Map<String, String> getSaveCustom(String uid, String tags);

    /** 兼职建议的标签 */
    Map<String, String> getPartTimeEdit(String uid);

    /** 保存兼职建议 */
    Map<String, String> getSavePartTimeEdit(String uid, String tag_ids);

    /** 旅游列表 */
    Map<String, String> getTourism(String uid);

    /** 旅游详情 */
    Map<String, String> getTourismDetail(String uid, String id);

    /** 工作经历 */
    Map<String, String> getMyResume(String uid);

    /** 保存工作经历 */
    Map<String, String> getSaveExp(String uid, String content, String photos);

    /** 删除工作经历 */
    Map<String, String> getDeleteExp(String uid, String id);

    // ---------- 下单、还款 ----------

    /** 确认订单信息（默认收货地址、可用优惠券），pay_type：1全款，2分期；buy_style：1商品，2旅游 */
    Map<String, String> getPayInfoBuilder(String uid, String product_id, String fenqishu, String pay_type, String buy_style);

    /** 下单，coupon_id 为空表示不用优惠券，spec为所选规格，shoufu为首付金额 */
    Map<String, String> getPlaceOrderBuilder(String uid, String product_id, String address_id, String coupon_id, String fenqishu, String pay_type, String buy_style, String price, String spec, String shoufu);

    /** 还款信息（可用优惠券），ids为账单id，逗号隔开 */
    Map<String, String> getBillInfoBuilder(String uid, String ids);

    /** 还款，coupon_id 为空表示不用优惠券 */
    Map<String, String> getRepayBuilder(String uid, String ids, String coupon_id, String money);
}
