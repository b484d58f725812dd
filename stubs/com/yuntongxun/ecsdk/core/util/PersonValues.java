// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): a contact as a contacts-table row.
package com.yuntongxun.ecsdk.core.util;

import android.content.ContentValues;

import com.yuntongxun.ecsdk.PersonInfo;

public class PersonValues {

    public static ContentValues toContentValues(PersonInfo person, String providerContent) {
        ContentValues values = new ContentValues();
        values.put("userid", person.getUserId());
        values.put("nickname", person.getNickName());
        values.put("providerContent", providerContent);
        return values;
    }
}
