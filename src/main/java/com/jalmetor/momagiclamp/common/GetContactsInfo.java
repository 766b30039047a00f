package com.jalmetor.momagiclamp.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.jalmetor.momagiclamp.bean.ContactInfomationBean;

import java.util.ArrayList;

/**
 * 读取手机通讯录（ContactsContract），每个电话号码一条：姓名 + 号码。
 */
public class GetContactsInfo {

    private Context context;

    public GetContactsInfo(Context context) {
        this.context = context;
    }

    /** 本机通讯录中的全部电话号码；没有联系人时返回空列表 */
    public ArrayList<ContactInfomationBean> getLocalContactInfomationBeans() {
        ArrayList<ContactInfomationBean> list = new ArrayList<ContactInfomationBean>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER },
                    null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String phone = cursor.getString(1);
                    ContactInfomationBean bean = new ContactInfomationBean();
                    bean.setName(name == null ? "" : name);
                    // 去掉号码中的空格和横线
                    bean.setPhone(phone == null ? "" : phone.replace(" ", "").replace("-", ""));
                    list.add(bean);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
