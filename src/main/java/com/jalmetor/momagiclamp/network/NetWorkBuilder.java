package com.jalmetor.momagiclamp.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 接口地址与参数的拼装：GET 接口返回完整地址，POST 接口返回表单参数。
 */
public class NetWorkBuilder implements NetWorkStub {

    /** 接口地址 */
    public static final String HOST = "http://www.shop.example/api_v2/index.php/";

    /**
     * Builds HOST + endpoint with the given name/value pairs as the query, each value URL-encoded
     * (a null value is sent empty).
     */
    private static String url(String endpoint, String... nameValues) {
        StringBuilder sb = new StringBuilder(HOST).append(endpoint);
        for (int i = 0; i < nameValues.length; i += 2) {
            sb.append(i == 0 ? '?' : '&').append(nameValues[i]).append('=');
            if (nameValues[i + 1] != null) {
                try {
                    sb.append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return sb.toString();
    }

    /** POST 参数；值为 null 的参数不发送 */
    private static Map<String, String> params(String... nameValues) {
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < nameValues.length; i += 2) {
            if (nameValues[i + 1] != null) {
                params.put(nameValues[i], nameValues[i + 1]);
            }
        }
        return params;
    }

    // ---------- 登录、注册、设置 ----------

    @Override
    public Map<String, String> getLoginBuilder(String phone, String password) {
        return params("phone", phone, "password", password);
    }

    @Override
    public String getValidCodeBuilder(String phone, String type) {
        return url("valid_code", "phone", phone, "type", type);
    }

    @Override
    public Map<String, String> getRegistBuilder(String phone, String password, String code, String tuiguang) {
        return params("phone", phone, "password", password, "code", code, "tuiguang", tuiguang);
    }

    @Override
    public Map<String, String> forgetPassCodeBuilder(String phone, String code, String password) {
        return params("phone", phone, "code", code, "password", password);
    }

    @Override
    public Map<String, String> getQuitBuilder(String uid) {
        return params("uid", uid);
    }

    @Override
    public Map<String, String> getFeedBackBuilder(String uid, String content) {
        return params("uid", uid, "content", content);
    }

    @Override
    public Map<String, String> getUpTockenBuilder(String uid, String token) {
        return params("uid", uid, "token", token);
    }

    @Override
    public String getCheckUpdateBuilder() {
        return url("check_update");
    }

    @Override
    public String getMessageBuilder(String uid, String page) {
        return url("my_message", "uid", uid, "page", page);
    }

    // ---------- 首页、商品 ----------

    @Override
    public String getHomeDataBuilder(String uid) {
        return url("home", "uid", uid);
    }

    @Override
    public String getRenzhengStateBuilder(String uid) {
        return url("certification_status", "uid", uid);
    }

    @Override
    public String getShopListBuilder(String keyword, String type, String page, String sort) {
        return url("product_list", "keyword", keyword, "type", type, "page", page, "sort", sort);
    }

    @Override
    public String getLimitedShopBuilder(String type) {
        return url("limited_product", "type", type);
    }

    @Override
    public Map<String, String> getShopDetailListBuilder(String uid, String product_id) {
        return params("uid", uid, "product_id", product_id);
    }

    @Override
    public String getGouMaiStudentListBuilder(String product_id, String page) {
        return url("product_buyers", "product_id", product_id, "page", page);
    }

    @Override
    public Map<String, String> getSouCangOrNoShouCangBuilder(String uid, String id, String type) {
        return params("uid", uid, "id", id, "type", type);
    }

    @Override
    public String getShaiDanListBuilder(String product_id, String page) {
        return url("product_comment", "product_id", product_id, "page", page);
    }

    // ---------- 活动 ----------

    @Override
    public Map<String, String> getActivity(String uid, String page) {
        return params("uid", uid, "page", page);
    }

    @Override
    public Map<String, String> getActivityPraise(String uid, String id) {
        return params("uid", uid, "id", id);
    }

    @Override
    public Map<String, String> getActivityGoods(String uid, String id, String page) {
        return params("uid", uid, "id", id, "page", page);
    }

    @Override
    public Map<String, String> getGoodsSearch(String keyword, String uid, String page) {
        return params("keyword", keyword, "uid", uid, "page", page);
    }

    @Override
    public Map<String, String> getActivityGoodsDetail(String uid, String id) {
        return params("uid", uid, "id", id);
    }

    @Override
    public Map<String, String> getActivityProductPraise(String uid, String id) {
        return params("uid", uid, "id", id);
    }

    @Override
    public Map<String, String> getShareNotify(String uid, String id) {
        return params("uid", uid, "id", id);
    }

    @Override
    public Map<String, String> getCommentList(String uid, String id, String page) {
        return params("uid", uid, "id", id, "page", page);
    }

    @Override
    public Map<String, String> getCommentPublish(String uid, String id, String content, String images) {
        return params("uid", uid, "id", id, "content", content, "images", images);
    }

    // ---------- 咨询 ----------

    @Override
    public Map<String, String> getDoZiXunBuilder(String uid, String product_id, String type, String content) {
        return params("uid", uid, "product_id", product_id, "type", type, "content", content);
    }

    @Override
    public String getZiXunMessageBuilder(String uid, String product_id) {
        return url("consultation_message", "uid", uid, "product_id", product_id);
    }

    @Override
    public String getMyZiXunBuilder(String uid, String page) {
        return url("my_consultation", "uid", uid, "page", page);
    }

    @Override
    public String getConsultPJBuilder(String uid, String page) {
        return url("my_parttime_consultation", "uid", uid, "page", page);
    }

    @Override
    public Map<String, String> getConsult(String product_id, String page, String type) {
        return params("product_id", product_id, "page", page, "type", type);
    }

    // ---------- 我的 ----------

    @Override
    public String getMineInfoBuilder(String uid) {
        return url("my_home", "uid", uid);
    }

    @Override
    public Map<String, String> getUploadHeadBuilder(String uid, String head_image) {
        return params("uid", uid, "head_image", head_image);
    }

    @Override
    public String getMyInFoBuilder(String uid) {
        return url("my_info", "uid", uid);
    }

    @Override
    public String getMyPingJiaBuilder(String uid, String page) {
        return url("my_comment", "uid", uid, "page", page);
    }

    @Override
    public String getMyFavoritesBuilder(String uid, String page) {
        return url("my_collection", "uid", uid, "page", page, "type", "1");
    }

    @Override
    public String getMyFavoritesParttime(String uid, String page) {
        return url("my_collection", "uid", uid, "page", page, "type", "3");
    }

    @Override
    public String getMyFavoritesTourist(String uid, String page) {
        return url("my_collection", "uid", uid, "page", page, "type", "2");
    }

    @Override
    public Map<String, String> getDeleteMyFavoritesBuilder(String uid, String id, String type) {
        return params("uid", uid, "id", id, "type", type);
    }

    // ---------- 地址 ----------

    @Override
    public String getAddressListBuilder(String uid) {
        return url("my_address", "uid", uid);
    }

    @Override
    public Map<String, String> getSelectAddressBuilder(String uid, String id) {
        return params("uid", uid, "id", id);
    }

    @Override
    public Map<String, String> getDeleteAddressBuilder(String uid, String id) {
        return params("uid", uid, "id", id);
    }

    @Override
    public Map<String, String> getAddAddressBuilder(String uid, String name, String phone, String address, String zip) {
        return params("uid", uid, "name", name, "phone", phone, "address", address, "zip", zip);
    }

    // ---------- 订单 ----------

    @Override
    public String getMyOrderListBuilder(String uid, String type, String page) {
        return url("my_order", "uid", uid, "type", type, "page", page);
    }

    @Override
    public Map<String, String> getMyOrderDetailBuilder(String uid, String order_id) {
        return params("uid", uid, "order_id", order_id);
    }

    @Override
    public Map<String, String> getToPingJiaBuilder(String uid, String order_id, String content, String images) {
        return params("uid", uid, "order_id", order_id, "content", content, "images", images);
    }

    // ---------- 信用认证 ----------

    @Override
    public String getSchoolBuilder() {
        return url("schools");
    }

    @Override
    public Map<String, String> getRegistVerify1(String uid, String name, String sex, String id_number, String type) {
        return params("uid", uid, "type", type, "name", name, "sex", sex, "id_number", id_number);
    }

    @Override
    public Map<String, String> getRegistVerify2(String uid, String type, String school_addr, String school_id,
            String professional, String in_date, String graduation_date, String dormitory_addr,
            String chsi_name, String chsi_passwrod) {
        return params("uid", uid, "type", type, "school_addr", school_addr, "school_id", school_id,
                "professional", professional, "in_date", in_date, "graduation_date", graduation_date,
                "dormitory_addr", dormitory_addr, "chsi_name", chsi_name, "chsi_passwrod", chsi_passwrod);
    }

    @Override
    public Map<String, String> getRegistVerify3(String uid, String type, String wechat, String qq, String email) {
        return params("uid", uid, "type", type, "wechat", wechat, "qq", qq, "email", email);
    }

    @Override
    public Map<String, String> getRegistVerify4(String uid, String type, String family_contact) {
        return params("uid", uid, "type", type, "family_contact", family_contact);
    }

    @Override
    public Map<String, String> getRegistVerify5(String uid, String type, String school_contact) {
        return params("uid", uid, "type", type, "school_contact", school_contact);
    }

    @Override
    public Map<String, String> getRegistVerify6(String uid, String type, String student_card,
            String student_card_chepiao, String student_card_photo) {
        return params("uid", uid, "type", type, "student_card", student_card,
                "student_card_chepiao", student_card_chepiao, "student_card_photo", student_card_photo);
    }

    @Override
    public Map<String, String> getRegistVerify7(String uid, String type, String idcard_z, String idcard_f,
            String idcard_photo) {
        return params("uid", uid, "type", type, "idcard_z", idcard_z, "idcard_f", idcard_f,
                "idcard_photo", idcard_photo);
    }

    @Override
    public Map<String, String> getContactInfomation(String uid, String contact) {
        return params("uid", uid, "contact", contact);
    }

    @Override
    public Map<String, String> getRenzhengBuilder(String uid, String name, String sex, String id_number,
            String school_id, String professional, String in_date, String email, String graduation_date,
            String address, String home_address, String school_contact, String family_contact,
            String student_card, String student_card_photo, String idcard_z, String idcard_f,
            String idcard_photo) {
        return params("uid", uid, "name", name, "sex", sex, "id_number", id_number,
                "school_id", school_id, "professional", professional, "in_date", in_date,
                "email", email, "graduation_date", graduation_date, "address", address,
                "home_address", home_address, "school_contact", school_contact,
                "family_contact", family_contact, "student_card", student_card,
                "student_card_photo", student_card_photo, "idcard_z", idcard_z, "idcard_f", idcard_f,
                "idcard_photo", idcard_photo);
    }

    // ---------- 钱包 ----------

    @Override
    public Map<String, String> getXinYongZhanghuBuilder(String uid) {
        return params("uid", uid);
    }

    @Override
    public String getZhangdanDetailBuilder(String uid, String type) {
        return url("bill_detail", "uid", uid, "type", type);
    }

    @Override
    public Map<String, String> getCoupon(String uid) {
        return params("uid", uid);
    }

    @Override
    public Map<String, String> getDuihuanCode(String uid, String code) {
        return params("uid", uid, "code", code);
    }

    @Override
    public Map<String, String> getIncomeList(String uid, String page, String date) {
        return params("uid", uid, "page", page, "date", date);
    }

    @Override
    public Map<String, String> getBankInfo(String uid) {
        return params("uid", uid);
    }

    @Override
    public Map<String, String> getBankTranfer(String uid, String car_number, String type, String money, String name) {
        return params("uid", uid, "car_number", car_number, "type", type, "money", money, "name", name);
    }

    @Override
    public Map<String, String> getBankFinish(String uid, String id, String qishu) {
        return params("uid", uid, "id", id, "qishu", qishu);
    }

    // ---------- 兼职、旅游、简历 ----------

    @Override
    public Map<String, String> getPartTimeHome(String uid) {
        return params("uid", uid);
    }

    @Override
    public Map<String, String> getPartList(String uid, String id, String place, String time, String type,
            String activity, String page) {
        return params("uid", uid, "id", id, "place", place, "time", time, "type", type,
                "activity", activity, "page", page);
    }

    @Override
    public Map<String, String> getArea() {
        return params();
    }

    @Override
    public Map<String, String> getPartDetail(String uid, String id) {
        return params("uid", uid, "id", id);
    }

    @Override
    public Map<String, String> getAply(String uid, String id) {
        return params("uid", uid, "id", id);
    }

    @Override
    public Map<String, String> getPartMana(String uid, String type) {
        return params("uid", uid, "type", type);
    }

    @Override
    public Map<String, String> getCustom(String uid) {
        return params("uid", uid);
    }

    @Override
    public Map<String, String> getSaveCustom(String uid, String tags) {
        return params("uid", uid, "tags", tags);
    }

    @Override
    public Map<String, String> getPartTimeEdit(String uid) {
        return params("uid", uid);
    }

    @Override
    public Map<String, String> getSavePartTimeEdit(String uid, String tag_ids) {
        return params("uid", uid, "tag_ids", tag_ids);
    }

    @Override
    public Map<String, String> getTourism(String uid) {
        return params("uid", uid);
    }

    @Override
    public Map<String, String> getTourismDetail(String uid, String id) {
        return params("uid", uid, "id", id);
    }

    @Override
    public Map<String, String> getMyResume(String uid) {
        return params("uid", uid);
    }

    @Override
    public Map<String, String> getSaveExp(String uid, String content, String photos) {
        return params("uid", uid, "content", content, "photos", photos);
    }

    @Override
    public Map<String, String> getDeleteExp(String uid, String id) {
        return params("uid", uid, "id", id);
    }

    // ---------- 下单、还款 ----------

    @Override
    public Map<String, String> getPayInfoBuilder(String uid, String product_id, String fenqishu, String pay_type, String buy_style) {
        return params("uid", uid, "product_id", product_id, "fenqishu", fenqishu, "pay_type", pay_type, "buy_style", buy_style);
    }

    @Override
    public Map<String, String> getPlaceOrderBuilder(String uid, String product_id, String address_id, String coupon_id, String fenqishu, String pay_type, String buy_style, String price, String spec, String shoufu) {
        return params("uid", uid, "product_id", product_id, "address_id", address_id, "coupon_id", coupon_id, "fenqishu", fenqishu,
                "pay_type", pay_type, "buy_style", buy_style, "price", price, "product_model", spec, "shoufu", shoufu);
    }

    @Override
    public Map<String, String> getBillInfoBuilder(String uid, String ids) {
        return params("uid", uid, "ids", ids);
    }

    @Override
    public Map<String, String> getRepayBuilder(String uid, String ids, String coupon_id, String money) {
        return params("uid", uid, "ids", ids, "coupon_id", coupon_id, "money", money);
    }
}
