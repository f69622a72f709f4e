/*
 * Checks JsonUtils on the {code, text, data} reply envelope, in which data is itself a JSON
 * string. With code 200, parseResponse turns data into the given model, or gives null when data is
 * empty; without a class it gives an MCommon that carries the text. parseResponseArray reads data
 * as a list, and getSystemInfoList picks one named list out of data, giving null when the key is
 * absent. Any other code makes these methods throw an MException that carries the server's code
 * and text.
 */
package com.torvovan.ibmcu.utils;

import com.mdx.mobile.tasks.MException;
import com.torvovan.ibmcu.model.MCommon;
import com.torvovan.ibmcu.model.MUserInfo;
import com.torvovan.ibmcu.model.systeminfo.MSystemTypeList;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** The reply envelope {code, text, data} that every job reads. */
public class JsonUtilsTest {

    @Test
    public void okReplyParsesDataAsObject() throws MException {
        // data is escaped twice because it is a JSON string inside the JSON reply, not a nested
        // object.
        MUserInfo user = JsonUtils.parseResponse(
                "{\"code\":200,\"text\":\"ok\",\"data\":\"{\\\"id\\\":\\\"7\\\",\\\"verify\\\":\\\"v1\\\"}\"}", MUserInfo.class);
        assertEquals("7", user.getId());
        assertEquals("v1", user.getVerify());
        MCommon common = JsonUtils.parseResponse("{\"code\":200,\"text\":\"ok\",\"data\":\"\"}");
        assertEquals("ok", common.getText());
        // An empty data string gives null, not an empty model.
        assertNull(JsonUtils.parseResponse("{\"code\":200,\"text\":\"ok\",\"data\":\"\"}", MUserInfo.class));
    }

    @Test
    public void otherCodeThrowsServersCodeAndText() {
        String reply = "{\"code\":402,\"text\":\"登录已失效\",\"data\":\"\"}";
        try {
            JsonUtils.parseResponseArray(reply, MUserInfo.class);
            // fail() is reached only if no exception was thrown.
            fail();
        } catch (MException e) {
            assertEquals(402, e.getCode());
            assertEquals("登录已失效", e.getMessage());
        }
        try {
            // getSystemInfoList checks the code as well and throws before it looks for typeList.
            JsonUtils.getSystemInfoList(reply, "typeList", MSystemTypeList.class);
            fail();
        } catch (MException e) {
            assertEquals(402, e.getCode());
        }
    }

    @Test
    public void listRepliesAndSystemInfoLists() throws MException {
        List<MUserInfo> users = JsonUtils.parseResponseArray(
                "{\"code\":200,\"text\":\"\",\"data\":\"[{\\\"id\\\":\\\"1\\\"},{\\\"id\\\":\\\"2\\\"}]\"}", MUserInfo.class);
        assertEquals(2, users.size());
        assertEquals("2", users.get(1).getId());
        String info = "{\"code\":200,\"text\":\"\",\"data\":\"{\\\"typeList\\\":[{\\\"code\\\":\\\"2003\\\",\\\"name\\\":\\\"文档\\\"}]}\"}";
        List<MSystemTypeList> types = JsonUtils.getSystemInfoList(info, "typeList", MSystemTypeList.class);
        assertEquals("2003", types.get(0).getCode());
        // contactList is absent from data, so the result is null, not an empty list.
        assertNull(JsonUtils.getSystemInfoList(info, "contactList", MSystemTypeList.class));
    }
}
