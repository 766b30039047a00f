/*
 * Stand-in for the app's backend (see Backend): the endpoints of the account (login, register, SMS code, password),
 * settings, messages, home page, mine page, credit verification and certification, credit tab, coupons, bills,
 * income statement and withdraw screens, answered from the store of seed.json and what the requests send.
 */
package com.jalmetor.momagiclamp.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.jalmetor.momagiclamp.stub.Backend.fail;
import static com.jalmetor.momagiclamp.stub.Backend.ok;

class AccountEndpoints {
    static final String NO_LOGIN = "请先登录";
    static final SecureRandom RANDOM = new SecureRandom();
    /** 认证第1～7步各自保存的资料 */
    static final String[][] STEPS = {{"name", "sex", "id_number"},
            {"school_addr", "school_id", "professional", "in_date", "graduation_date", "dormitory_addr", "chsi_name", "chsi_passwrod"},
            {"wechat", "qq", "email"}, {"family_contact"}, {"school_contact"},
            {"student_card", "student_card_chepiao", "student_card_photo"}, {"idcard_z", "idcard_f", "idcard_photo"}};
    /** 优惠券的名称、面额、有效期、类型 */
    static final String[] COUPON = {"name", "discount", "date", "type"};
    /** 一次提交认证（certification）的参数 */
    static final String[] CERTIFICATION = {"name", "sex", "id_number", "school_id", "professional", "in_date", "email",
            "graduation_date", "address", "home_address", "school_contact", "family_contact", "student_card",
            "student_card_photo", "idcard_z", "idcard_f", "idcard_photo"};

    static void register(Backend b) {
        dates(b);

        // ---------- 登录、注册、设置 ----------
        b.on("valid_code", r -> {
            String phone = r.get("phone");
            if (!phone.matches("1\\d{10}")) {
                return fail("请填写正确的手机号");
            }
            boolean known = b.find("users", "phone", phone) != null;
            if (r.get("type").equals("1") && known) {
                return fail("该手机号已注册");
            }
            if (r.get("type").equals("2") && !known) {
                return fail("该手机号未注册");
            }
            // 发不了短信：验证码只存在 codes 里
            codes(b).addProperty(phone, String.format("%06d", RANDOM.nextInt(1000000)));
            return ok("验证码已发送");
        });
        b.on("register", r -> {
            String phone = r.get("phone");
            if (b.find("users", "phone", phone) != null) {
                return fail("该手机号已注册");
            }
            if (!r.get("password").matches("[0-9a-f]{32}")) {
                return fail("密码格式不正确");
            }
            if (!useCode(b, phone, r.get("code"))) {
                return fail("验证码错误");
            }
            JsonObject user = new JsonObject();
            String uid = b.newId();
            user.addProperty("uid", uid);
            user.addProperty("phone", phone);
            user.addProperty("password", r.get("password"));
            user.addProperty("name", "");
            user.addProperty("head_image", "");
            user.addProperty("code", "MX" + uid);
            user.addProperty("tuiguang", r.get("tuiguang"));
            user.addProperty("token", "");
            user.addProperty("credit_status", "0");
            user.addProperty("credit", "0");
            user.addProperty("cash_credit", "0");
            user.addProperty("wages", "0.00");
            user.addProperty("card_number", "");
            b.table("users").add(user);
            return ok("注册成功", login(user));
        });
        b.on("login", r -> {
            JsonObject user = b.find("users", "phone", r.get("phone"));
            if (user == null) {
                return fail("该手机号未注册");
            }
            if (!s(user, "password").equals(r.get("password"))) {
                return fail("密码错误");
            }
            return ok("登录成功", login(user));
        });
        b.on("password_forget", r -> {
            JsonObject user = b.find("users", "phone", r.get("phone"));
            if (user == null) {
                return fail("该手机号未注册");
            }
            if (!r.get("password").matches("[0-9a-f]{32}")) {
                return fail("密码格式不正确");
            }
            if (!useCode(b, r.get("phone"), r.get("code"))) {
                return fail("验证码错误");
            }
            user.addProperty("password", r.get("password"));
            return ok("密码已重置");
        });
        b.on("logout", loggedIn(b, (r, user) -> {
            // 退出后不再向这台设备推送
            user.addProperty("token", "");
            return ok("退出成功");
        }));
        b.on("upload_token", loggedIn(b, (r, user) -> {
            if (r.get("token").isEmpty()) {
                return fail("token为空");
            }
            user.addProperty("token", r.get("token"));
            return ok("提交成功");
        }));
        b.on("feedback", loggedIn(b, (r, user) -> {
            if (r.get("content").trim().isEmpty()) {
                return fail("请填写反馈内容");
            }
            JsonObject row = new JsonObject();
            row.addProperty("uid", s(user, "uid"));
            row.addProperty("content", r.get("content"));
            row.addProperty("time", now());
            b.table("feedback").add(row);
            return ok("反馈成功");
        }));
        b.on("check_update", r -> {
            JsonArray releases = b.table("releases");
            if (releases.size() == 0) {
                return fail("暂无版本信息");
            }
            // 最后一行是最新版本；安装包是服务器保存的文件
            JsonObject data = releases.get(releases.size() - 1).getAsJsonObject().deepCopy();
            data.addProperty("download", b.base + "/files/" + s(data, "download"));
            return ok("", data);
        });
        // 协议、帮助：WebView 打开的网页
        for (JsonElement e : b.table("pages")) {
            String name = s(e.getAsJsonObject(), "name");
            b.on(name, r -> {
                JsonObject page = b.find("pages", "name", name);
                return "<html><head><meta charset=\"utf-8\"><title>" + s(page, "title") + "</title></head><body><h3>"
                        + s(page, "title") + "</h3><p>" + s(page, "content") + "</p></body></html>";
            });
        }
        b.on("my_message", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject m : rows(b, "messages")) {
                if (s(m, "uid").isEmpty() || s(m, "uid").equals(r.get("uid"))) {
                    JsonObject row = m.deepCopy();
                    row.remove("uid");
                    row.addProperty("image", b.pic(s(m, "image")));
                    list.add(row);
                }
            }
            return ok("", ShopEndpoints.page(list, r));
        });

        // ---------- 首页 ----------
        b.on("home", r -> {
            JsonObject data = new JsonObject();
            JsonArray ads = new JsonArray();
            for (JsonObject a : rows(b, "banners")) {
                JsonObject ad = a.deepCopy();
                ad.addProperty("pic_url", b.pic(s(a, "pic_url")));
                ads.add(ad);
            }
            data.add("adList", ads);
            JsonArray limited = new JsonArray();
            for (JsonObject p : rows(b, "products")) {
                if (s(p, "limited").equals("1")) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", s(p, "id"));
                    row.addProperty("name", s(p, "name"));
                    row.addProperty("image", b.image(p));
                    row.addProperty("price", ShopEndpoints.monthPayment(b, p));
                    limited.add(row);
                }
            }
            JsonObject limitedProduct = new JsonObject();
            limitedProduct.addProperty("time", String.valueOf(ShopEndpoints.countdown()));
            limitedProduct.add("list", limited);
            data.add("limitedProduct", limitedProduct);
            JsonArray boutiques = new JsonArray();
            for (JsonObject c : rows(b, "boutiques")) {
                JsonObject row = c.deepCopy();
                row.addProperty("icon", b.pic(s(c, "icon")));
                row.addProperty("backbround", b.pic(s(c, "backbround")));
                row.getAsJsonObject("ad").addProperty("title_img_url", b.pic(s(c.getAsJsonObject("ad"), "title_img_url")));
                // 该分类的前4件商品；旅游（style 6）是前4条线路
                boolean tours = s(c, "style").equals("6");
                JsonArray products = new JsonArray();
                for (JsonObject p : rows(b, tours ? "tours" : "products")) {
                    if ((tours || s(p, "category").equals(s(c, "class_id"))) && products.size() < 4) {
                        JsonObject image = new JsonObject();
                        image.addProperty("url", tours ? b.pic(s(p, "img")) : b.image(p));
                        image.addProperty("product_id", s(p, "id"));
                        products.add(image);
                    }
                }
                row.add("product", products);
                boutiques.add(row);
            }
            data.add("boutique", boutiques);
            JsonArray gifts = new JsonArray();
            for (JsonObject g : rows(b, "gifts")) {
                JsonObject p = b.find("products", "id", s(g, "product_id"));
                if (p != null) {
                    JsonObject gift = new JsonObject();
                    gift.addProperty("image", b.image(p));
                    gift.addProperty("gift_id", s(p, "id"));
                    gifts.add(gift);
                }
            }
            data.add("gift", gifts);
            return ok("", data);
        });
        b.on("certification_status", loggedIn(b, (r, user) -> {
            JsonObject data = new JsonObject();
            data.addProperty("credit_status", s(user, "credit_status"));
            return ok("", data);
        }));

        // ---------- 我的 ----------
        b.on("my_home", loggedIn(b, (r, user) -> {
            JsonObject data = new JsonObject();
            data.addProperty("name", s(user, "name").isEmpty() ? s(user, "phone") : s(user, "name"));
            data.addProperty("head_image", b.pic(s(user, "head_image")));
            data.addProperty("school_name", schoolName(b, user));
            data.addProperty("code", s(user, "code"));
            // 定制过兼职意向（parttime_wishes）
            data.addProperty("iscustom_parttime", s(b.find("parttime_wishes", "uid", s(user, "uid")), "types").isEmpty() ? "0" : "1");
            return ok("", data);
        }));
        b.on("my_head_upload", loggedIn(b, (r, user) -> {
            if (r.get("head_image").isEmpty()) {
                return fail("请先上传头像图片");
            }
            user.addProperty("head_image", r.get("head_image"));
            return ok("上传头像成功");
        }));
        b.on("my_info", loggedIn(b, (r, user) -> {
            JsonObject data = new JsonObject();
            data.addProperty("name", s(user, "name"));
            data.addProperty("idcard", s(user, "id_number"));
            data.addProperty("phone", s(user, "phone"));
            data.addProperty("email", s(user, "email"));
            JsonObject address = null;
            for (JsonObject a : rows(b, "addresses")) {
                if (s(a, "uid").equals(s(user, "uid")) && (address == null || s(a, "is_select").equals("1"))) {
                    address = a;
                }
            }
            data.addProperty("address_name", address == null ? "" : s(address, "name"));
            data.addProperty("address_phone", address == null ? "" : s(address, "phone"));
            data.addProperty("address", address == null ? "" : s(address, "address"));
            return ok("", data);
        }));
        b.on("pic_upload", r -> {
            byte[] file = r.files.get("file");
            if (file == null || file.length == 0) {
                return fail("请选择图片");
            }
            String url = b.keep(file);
            JsonObject data = new JsonObject();
            data.addProperty("pic_url_s", url);
            data.addProperty("pic_url_b", url);
            return ok("上传成功", data);
        });

        // ---------- 信用认证 ----------
        b.on("schools", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject school : rows(b, "schools")) {
                JsonObject row = new JsonObject();
                row.addProperty("id", s(school, "id"));
                row.addProperty("name", s(school, "name"));
                list.add(row);
            }
            return ok("", list);
        });
        for (int i = 0; i < STEPS.length; i++) {
            String[] fields = STEPS[i];
            // type 1 读取已保存的资料，type 2 提交
            b.on("customer_certification_n" + (i + 1), loggedIn(b, (r, user) -> {
                boolean submit = r.get("type").equals("2");
                if (submit && !save(user, r, fields, fields)) {
                    return fail("联系人资料格式不正确");
                }
                JsonObject data = new JsonObject();
                for (String field : fields) {
                    data.add(field, user.has(field) ? user.get(field)
                            : field.endsWith("_contact") ? new JsonArray() : new JsonPrimitive(""));
                }
                if (fields[0].equals("school_addr")) {
                    data.addProperty("school_name", schoolName(b, user));
                }
                return ok(submit ? "保存成功" : "", data);
            }));
        }
        b.on("update_contact", loggedIn(b, (r, user) -> {
            if (!save(user, r, new String[] {"contact"}, new String[] {"contacts"})) {
                return fail("通讯录格式不正确");
            }
            review(user);
            return ok("认证资料已提交，请等待审核");
        }));
        b.on("certification", loggedIn(b, (r, user) -> {
            if (r.get("name").isEmpty() || r.get("id_number").isEmpty()) {
                return fail("请填写姓名和身份证号");
            }
            String[] keys = CERTIFICATION.clone();
            keys[8] = "dormitory_addr";
            if (!save(user, r, CERTIFICATION, keys)) {
                return fail("联系人资料格式不正确");
            }
            review(user);
            return ok("提交审核成功");
        }));

        // ---------- 信用账户 ----------
        b.on("my_credit", creditOpen(b, (r, user) -> {
            JsonObject data = new JsonObject();
            data.addProperty("credit", s(user, "credit"));
            data.addProperty("surplus_credit", money(surplusCredit(b, user)));
            data.addProperty("cash_credit", s(user, "cash_credit"));
            data.addProperty("surplus_cash", money(surplusCash(b, user)));
            data.addProperty("wages_cash", s(user, "wages"));
            return ok("", data);
        }));
        b.on("my_coupon", loggedIn(b, (r, user) -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : coupons(b, user, false)) {
                JsonObject row = new JsonObject();
                for (String key : COUPON) {
                    row.addProperty(key, s(c, key));
                }
                row.addProperty("status", usable(c) ? "200" : "201");
                row.addProperty("help_url", b.base + "/api_v2/index.php/help");
                list.add(row);
            }
            return ok("", list);
        }));
        b.on("chosen_home_redeemcode", loggedIn(b, (r, user) -> {
            JsonObject code = b.find("redeem_codes", "code", r.get("code").trim());
            if (code == null) {
                return fail("兑换码不存在");
            }
            if (!s(code, "used_by").isEmpty()) {
                return fail("兑换码已被使用");
            }
            JsonObject coupon = new JsonObject();
            coupon.addProperty("coupon_id", b.newId());
            coupon.addProperty("uid", s(user, "uid"));
            for (String key : COUPON) {
                coupon.addProperty(key, s(code, key));
            }
            coupon.addProperty("status", "200");
            b.table("coupons").add(coupon);
            code.addProperty("used_by", s(user, "uid"));
            return ok("兑换成功");
        }));
        b.on("bill_detail", creditOpen(b, (r, user) -> {
            // type 1 本期账单（含逾期未还），type 2 下期账单；每月15日还款
            YearMonth month = YearMonth.now().plusMonths(r.get("type").equals("2") ? 1 : 0);
            String due = month.atDay(15).toString();
            JsonArray list = new JsonArray();
            double total = 0;
            double lixi = 0;
            for (JsonObject bill : unpaid(b, user)) {
                String date = s(bill, "repayment_date");
                if (r.get("type").equals("2") ? date.startsWith(month.toString()) : date.compareTo(due) <= 0) {
                    JsonObject row = bill.deepCopy();
                    row.remove("uid");
                    row.remove("status");
                    row.remove("kind");
                    list.add(row);
                    total += d(bill, "money_price") + d(bill, "billlixi");
                    lixi += d(bill, "billlixi");
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("current_bill", money(total));
            data.addProperty("repayment_date", due);
            data.addProperty("order_count", String.valueOf(list.size()));
            data.addProperty("lixi", money(lixi));
            data.add("orderList", list);
            data.addProperty("remind", list.size() == 0 ? "暂无待还账单" : "请于" + due + "前还款，逾期将影响您的信用");
            return ok("", data);
        }));
        b.on("bill_info", creditOpen(b, (r, user) -> {
            JsonObject data = new JsonObject();
            data.addProperty("wage", s(user, "wages"));
            data.add("coupon_list", couponList(b, user));
            return ok("", data);
        }));
        // 还款：ids 为选中的账单id（逗号隔开），money 为页面算出的应还金额，可用一张优惠券（coupon_id）抵扣
        b.on("repay", creditOpen(b, (r, user) -> {
            List<JsonObject> bills = new ArrayList<>();
            double total = 0;
            for (String id : r.get("ids").split(",")) {
                JsonObject bill = b.find("bills", "id", id.trim());
                if (bill == null || !s(bill, "uid").equals(s(user, "uid")) || !s(bill, "status").equals("0")) {
                    return fail("请选择待还的账单");
                }
                bills.add(bill);
                total += d(bill, "money_price") + d(bill, "billlixi");
            }
            if (r.get("money").isEmpty() || Math.abs(Double.parseDouble(r.get("money")) - total) > 0.005) {
                return fail("还款金额有误，请刷新账单");
            }
            JsonObject coupon = null;
            if (!r.get("coupon_id").isEmpty()) {
                coupon = b.find("coupons", "coupon_id", r.get("coupon_id"));
                if (coupon == null || !s(coupon, "uid").equals(s(user, "uid")) || !usable(coupon)) {
                    return fail("优惠券不可用");
                }
            }
            double shifu = Math.max(0, total - (coupon == null ? 0 : d(coupon, "discount")));
            for (JsonObject bill : bills) {
                bill.addProperty("status", "1");
            }
            if (coupon != null) {
                coupon.addProperty("status", "201");
            }
            income(b, user, "账单还款", shifu);
            JsonObject data = new JsonObject();
            data.addProperty("bill_order_number", "HK" + b.newId());
            data.addProperty("shifu", money(shifu));
            return ok("还款成功", data);
        }));
        b.on("wallet_detailed", loggedIn(b, (r, user) -> {
            String date = r.get("date").isEmpty() ? YearMonth.now().toString() : r.get("date");
            List<JsonObject> records = new ArrayList<>();
            double in = 0;
            double out = 0;
            for (JsonObject row : rows(b, "incomes")) {
                if (s(row, "uid").equals(s(user, "uid")) && s(row, "time").startsWith(date)) {
                    records.add(row);
                    in += s(row, "type").equals("2") ? d(row, "count") : 0;
                    out += s(row, "type").equals("1") ? d(row, "count") : 0;
                }
            }
            records.sort((x, y) -> s(y, "time").compareTo(s(x, "time")));
            JsonArray list = new JsonArray();
            for (JsonObject row : records) {
                JsonObject item = row.deepCopy();
                item.remove("uid");
                list.add(item);
            }
            JsonObject data = new JsonObject();
            // 页面把 expenditure_count 显示为收入、payment 显示为支出
            data.addProperty("expenditure_count", money(in));
            data.addProperty("payment", money(out));
            data.addProperty("year", date.substring(0, 4));
            data.addProperty("month", String.valueOf(Integer.parseInt(date.substring(5, 7))));
            data.add("list", ShopEndpoints.page(list, r));
            return ok("", data);
        }));

        // ---------- 提现 ----------
        b.on("my_info_bank", creditOpen(b, (r, user) -> {
            JsonObject data = new JsonObject();
            data.addProperty("name", s(user, "name"));
            data.addProperty("car_number", s(user, "card_number"));
            data.addProperty("cash_balance", money(surplusCash(b, user)));
            data.addProperty("wage_balance", s(user, "wages"));
            return ok("", data);
        }));
        // type 1 从信用钱包提现（分期还），type 2 从工资提现
        b.on("bank_transfer_next", creditOpen(b, (r, user) -> {
            String card = r.get("car_number");
            if (!card.matches("\\d{12,19}")) {
                return fail("银行卡号不正确");
            }
            boolean cash = r.get("type").equals("1");
            double balance = cash ? surplusCash(b, user) : d(user, "wages");
            double money;
            try {
                money = Double.parseDouble(r.get("money"));
            } catch (NumberFormatException e) {
                return fail("提现金额不正确");
            }
            if (money <= 0 || money > balance) {
                return fail("提现金额超出可用额度");
            }
            String bank = "储蓄卡";
            for (JsonObject row : rows(b, "banks")) {
                if (card.startsWith(s(row, "prefix"))) {
                    bank = s(row, "name");
                }
            }
            JsonObject transfer = new JsonObject();
            transfer.addProperty("id", b.newId());
            transfer.addProperty("uid", s(user, "uid"));
            transfer.addProperty("car_number", card);
            transfer.addProperty("name", r.get("name"));
            transfer.addProperty("type", cash ? "1" : "2");
            transfer.addProperty("money", money(money));
            transfer.addProperty("status", "0");
            b.table("transfers").add(transfer);
            JsonObject data = new JsonObject();
            data.addProperty("id", s(transfer, "id"));
            data.addProperty("name", r.get("name"));
            data.addProperty("bank_info", bank);
            data.addProperty("money", money(money));
            data.addProperty("surplus", money(balance - money));
            data.addProperty("payment_date", LocalDate.now().plusDays(1).toString());
            JsonArray interest = new JsonArray();
            if (cash) {
                for (JsonObject plan : rows(b, "withdraw_plans")) {
                    interest.add(plan(plan, money));
                }
            }
            data.add("interest", interest);
            return ok("", data);
        }));
        b.on("bank_transfer_finish", creditOpen(b, (r, user) -> {
            JsonObject transfer = b.find("transfers", "id", r.get("id"));
            if (transfer == null || !s(transfer, "uid").equals(s(user, "uid")) || !s(transfer, "status").equals("0")) {
                return fail("提现申请不存在或已提交");
            }
            double money = d(transfer, "money");
            if (s(transfer, "type").equals("1")) {
                JsonObject plan = b.find("withdraw_plans", "qishu", r.get("qishu"));
                if (plan == null) {
                    return fail("期数错误");
                }
                if (money > surplusCash(b, user)) {
                    return fail("提现金额超出可用额度");
                }
                // 分期：从下个月起每月一期账单
                JsonObject terms = plan(plan, money);
                int qishu = Integer.parseInt(r.get("qishu"));
                for (int i = 1; i <= qishu; i++) {
                    JsonObject bill = new JsonObject();
                    bill.addProperty("id", b.newId());
                    bill.addProperty("uid", s(user, "uid"));
                    bill.addProperty("product_name", "现金提现 第" + i + "/" + qishu + "期");
                    bill.addProperty("money_price", money(Double.parseDouble(s(terms, "yuegong"))));
                    bill.addProperty("poundage", "0.00");
                    bill.addProperty("billlixi", money(Double.parseDouble(s(terms, "lixi"))));
                    bill.addProperty("repayment_date", YearMonth.now().plusMonths(i).atDay(15).toString());
                    bill.addProperty("status", "0");
                    bill.addProperty("kind", "cash");
                    b.table("bills").add(bill);
                }
            } else {
                if (money > d(user, "wages")) {
                    return fail("工资余额不足");
                }
                user.addProperty("wages", money(d(user, "wages") - money));
            }
            transfer.addProperty("status", "1");
            transfer.addProperty("qishu", r.get("qishu"));
            user.addProperty("card_number", s(transfer, "car_number"));
            income(b, user, "提现到银行卡", money);
            return ok("提交成功");
        }));
    }

    /** Seed rows give dates relative to the day the server starts: bills in_month, income records ago_minutes. */
    static void dates(Backend b) {
        for (JsonObject bill : rows(b, "bills")) {
            if (bill.has("in_month")) {
                bill.addProperty("repayment_date", YearMonth.now().plusMonths(bill.remove("in_month").getAsInt()).atDay(15).toString());
            }
        }
        for (JsonObject row : rows(b, "incomes")) {
            if (row.has("ago_minutes")) {
                int ago = row.remove("ago_minutes").getAsInt();
                LocalDateTime now = LocalDateTime.now();
                LocalDateTime time = now.minusMinutes(ago);
                // a record of less than a day ago stays on today (and so in this month), also just after midnight
                if (ago < 24 * 60 && time.toLocalDate().isBefore(now.toLocalDate())) {
                    time = now.toLocalDate().atStartOfDay();
                }
                row.addProperty("time", time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            }
        }
    }

    static String s(JsonObject row, String key) {
        return row != null && row.has(key) && row.get(key).isJsonPrimitive() ? row.get(key).getAsString() : "";
    }

    static double d(JsonObject row, String key) {
        String value = s(row, key);
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** The rows of a collection as objects. */
    static List<JsonObject> rows(Backend b, String table) {
        return ShopEndpoints.rows(b.table(table));
    }

    static JsonObject user(Backend b, Backend.Request r) {
        return b.find("users", "uid", r.get("uid"));
    }

    /** An endpoint answered for the user the request's uid names. */
    interface UserEndpoint {
        Object answer(Backend.Request r, JsonObject user);
    }

    /** The endpoint, answered only for a user who is logged in. */
    static Backend.Endpoint loggedIn(Backend b, UserEndpoint endpoint) {
        return r -> {
            JsonObject user = user(b, r);
            return user == null ? fail(NO_LOGIN) : endpoint.answer(r, user);
        };
    }

    /** The endpoint, answered only for a user whose credit account is open (credit_status 3). */
    static Backend.Endpoint creditOpen(Backend b, UserEndpoint endpoint) {
        return loggedIn(b, (r, user) -> s(user, "credit_status").equals("3") ? endpoint.answer(r, user)
                : fail("您的信用账户尚未开通"));
    }

    static JsonObject login(JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("uid", s(user, "uid"));
        data.addProperty("iscertification", s(user, "credit_status"));
        return data;
    }

    static JsonObject codes(Backend b) {
        if (!b.db.has("codes")) {
            b.db.add("codes", new JsonObject());
        }
        return b.db.getAsJsonObject("codes");
    }

    /** Checks the SMS code sent to the phone; a code is used once. */
    static boolean useCode(Backend b, String phone, String code) {
        if (code.isEmpty() || !code.equals(s(codes(b), phone))) {
            return false;
        }
        codes(b).remove(phone);
        return true;
    }

    static String schoolName(Backend b, JsonObject user) {
        return s(b.find("schools", "id", s(user, "school_id")), "name");
    }

    /** Saves the parameters on the user under the keys; contact lists arrive as JSON arrays. False if one is not. */
    static boolean save(JsonObject user, Backend.Request r, String[] params, String[] keys) {
        JsonObject values = new JsonObject();
        for (int i = 0; i < params.length; i++) {
            if (params[i].endsWith("contact")) {
                try {
                    JsonElement list = JsonParser.parseString(r.get(params[i]));
                    if (!list.isJsonArray()) {
                        return false;
                    }
                    values.add(keys[i], list);
                } catch (RuntimeException e) {
                    return false;
                }
            } else {
                values.addProperty(keys[i], r.get(params[i]));
            }
        }
        for (String key : values.keySet()) {
            user.add(key, values.get(key));
        }
        return true;
    }

    /** Verification handed in: the account waits for review, unless it is open already. */
    static void review(JsonObject user) {
        if (!s(user, "credit_status").equals("3")) {
            user.addProperty("credit_status", "1");
        }
    }

    static List<JsonObject> unpaid(Backend b, JsonObject user) {
        List<JsonObject> bills = new ArrayList<>();
        for (JsonObject bill : rows(b, "bills")) {
            if (s(bill, "uid").equals(s(user, "uid")) && s(bill, "status").equals("0")) {
                bills.add(bill);
            }
        }
        bills.sort((x, y) -> s(x, "repayment_date").compareTo(s(y, "repayment_date")));
        return bills;
    }

    /** Credit limit left: the limit less the principal of the unpaid bills. */
    static double surplusCredit(Backend b, JsonObject user) {
        double used = 0;
        for (JsonObject bill : unpaid(b, user)) {
            used += d(bill, "money_price");
        }
        return Math.max(0, d(user, "credit") - used);
    }

    /** Cash that can still be drawn: the cash limit less unpaid cash bills, within the credit left. */
    static double surplusCash(Backend b, JsonObject user) {
        double used = 0;
        for (JsonObject bill : unpaid(b, user)) {
            used += s(bill, "kind").equals("cash") ? d(bill, "money_price") : 0;
        }
        return Math.max(0, Math.min(d(user, "cash_credit") - used, surplusCredit(b, user)));
    }

    /** Monthly terms of a cash withdrawal: whole yuan per instalment and monthly interest. */
    static JsonObject plan(JsonObject plan, double money) {
        int qishu = Integer.parseInt(s(plan, "qishu"));
        JsonObject terms = new JsonObject();
        terms.addProperty("qishu", s(plan, "qishu"));
        terms.addProperty("lixi", String.valueOf(Math.round(money * d(plan, "rate"))));
        terms.addProperty("yuegong", String.valueOf((int) Math.ceil(money / qishu)));
        return terms;
    }

    static boolean usable(JsonObject coupon) {
        return s(coupon, "status").equals("200") && s(coupon, "date").compareTo(LocalDate.now().toString()) >= 0;
    }

    static List<JsonObject> coupons(Backend b, JsonObject user, boolean usableOnly) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : rows(b, "coupons")) {
            if (s(c, "uid").equals(s(user, "uid")) && (!usableOnly || usable(c))) {
                list.add(c);
            }
        }
        return list;
    }

    /** The usable coupons as the pay and repay screens read them. */
    static JsonArray couponList(Backend b, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonObject c : coupons(b, user, true)) {
            JsonObject row = new JsonObject();
            row.addProperty("coupon_id", s(c, "coupon_id"));
            row.addProperty("name", s(c, "name"));
            row.addProperty("discount", s(c, "discount"));
            list.add(row);
        }
        return list;
    }

    /** A line of money paid out (type 1 支出) on the income statement. */
    static void income(Backend b, JsonObject user, String name, double count) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", s(user, "uid"));
        row.addProperty("name", name);
        row.addProperty("type", "1");
        row.addProperty("count", money(count));
        row.addProperty("time", now());
        b.table("incomes").add(row);
    }
}
