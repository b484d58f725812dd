/*
 * Pins down how AppHelper reads server replies and how it works out the login state from the
 * single BaseInfo row. Replies come in two shapes: wrapped under rtn with a head and a body, or
 * flat with value, des and data at the top level.
 */
package com.ralvedex.doctor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.BaseInfo;
import com.ralvedex.doctor.Bean.BaseInfoDao;

import org.json.JSONObject;
import org.junit.Test;

public class AppHelperTest extends AppTestBase {

    @Test
    public void headIsReadWithAndWithoutTheRtnWrapper() {
        String wrapped = "{\"rtn\":{\"head\":{\"value\":\"success\",\"des\":\"ok\"},\"body\":{\"id\":\"7\"}}}";
        String plain = "{\"value\":\"fail\",\"des\":\"密码错误\",\"data\":{\"id\":\"8\"}}";
        assertEquals("success", AppHelper.optHeadString("value", wrapped));
        assertEquals("密码错误", AppHelper.optHeadString("des", plain));
        // Text that is not JSON yields error instead of throwing.
        assertEquals("error", AppHelper.optHeadString("value", "not json"));
        // Unlike optHeadString, getHeadString finds nothing in a flat reply and returns error.
        assertEquals("error", AppHelper.getHeadString("value", plain));
    }

    @Test
    public void bodyIsTheRtnBodyTheDataOrAWrappedList() throws Exception {
        JSONObject body = AppHelper.parseBodyObject("{\"rtn\":{\"head\":{},\"body\":{\"id\":\"7\"}}}");
        assertEquals("7", body.getString("id"));
        JSONObject data = AppHelper.parseBodyObject("{\"value\":\"success\",\"data\":{\"id\":\"8\"}}");
        assertEquals("8", data.getString("id"));
        // A body that is an array comes back wrapped in an object under the key list.
        JSONObject list = AppHelper.parseBodyObject("{\"rtn\":{\"head\":{},\"body\":[{\"id\":\"1\"},{\"id\":\"2\"}]}}");
        assertEquals(2, list.getJSONArray("list").length());
        // A body that is neither an object nor an array gives null.
        assertNull(AppHelper.parseBodyObject("{\"rtn\":{\"head\":{},\"body\":\"x\"}}"));
    }

    @Test
    public void loginStateComesFromTheBaseInfoRow() {
        // With only the seed row, id 1 and no password flag, the state is 1.
        assertEquals(1, AppHelper.initLoginState());
        BaseInfo seed = new BaseInfoDao().getAll().get(0);
        assertEquals("1", seed.getId());
        assertFalse(seed.isIfLogPaswod());

        seed.setDoctorID("doc1001");
        seed.setSecretKey("k1");
        seed.setIfLogPaswod(true);
        new BaseInfoDao().update(seed);
        // Once a doctor id, a key and the password flag are stored, the state is 2, and the key is
        // copied into DocApplication.secretKey.
        assertEquals(2, AppHelper.initLoginState());
        assertEquals("k1", DocApplication.secretKey);

        // an id of four characters or fewer is no login: the table starts again from its seed row
        seed.setDoctorID("1001");
        new BaseInfoDao().update(seed);
        assertEquals(1, AppHelper.initLoginState());
        // The reset also clears the doctor id in the stored row.
        assertNull(new BaseInfoDao().getAll().get(0).getDoctorID());
    }
}
