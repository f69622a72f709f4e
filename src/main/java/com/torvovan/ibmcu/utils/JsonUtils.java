/*
 * Parses server responses with fastjson. Each public parse method first decodes the whole string
 * into an MCommon envelope and throws an MException with its code and text unless the code is 200.
 * It then decodes the envelope's data string into one object, a list, or a list stored under a
 * given key. A static SerializeConfig maps Date to a fixed date-time pattern.
 */
package com.torvovan.ibmcu.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimpleDateFormatSerializer;
import com.torvovan.ibmcu.model.MCommon;
import com.torvovan.ibmcu.model.MRecommend;
import com.mdx.mobile.tasks.MException;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json转换
 */

public class JsonUtils {

    // 序列化配置
    private static SerializeConfig mapping = new SerializeConfig();

    static {
        // 设置日期格式
        mapping.put(Date.class, new SimpleDateFormatSerializer("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * 把对象转为json字符串
     */
    private static String serialize(Object obj) {
        // UseSingleQuotes writes names and string values with single quotes, as in {'name':'x'},
        // rather than standard double quotes.
        return JSON.toJSONString(obj, SerializerFeature.UseSingleQuotes);
    }

    /**
     * 解析复杂类型对象
     */
    private static <T> T deserialize(String jsonStr, Class<T> clazz) {
        // Blank input returns null without parsing, so every caller must be ready for null.
        return JStringUtils.isBlank(jsonStr) ? null : JSON.parseObject(jsonStr, clazz);
    }

    /**
     * 判断code，成功时解析data为对象
     */
    public static <T> T parseResponse(String jsonString, Class<T> cls) throws MException {

        // A blank response makes baseData null, and the getCode call below then throws
        // NullPointerException.
        MCommon baseData = deserialize(jsonString, MCommon.class);

        // Any code other than 200 becomes an MException with the server's code and text, so data
        // is parsed only on success; blank data returns null.
        if (baseData.getCode() != 200) {
            throw new MException(baseData.getCode(), baseData.getText());
        }
        return deserialize(baseData.getData(), cls);
    }





    /**
     * 判断code  直接返回MCommon
     */
    public static MCommon parseResponse(String jsonString) throws MException {

        MCommon baseData = deserialize(jsonString, MCommon.class);

        // The same status check applies, but the whole envelope is returned so callers can read
        // its code, text and raw data.
        if (baseData.getCode() != 200) {
            throw new MException(baseData.getCode(), baseData.getText());
        }
        return baseData;
    }



    /**
     * 判断code，成功时解析data为数组
     */
    public static <T> List<T> parseResponseArray(String jsonString, Class<T> cls) throws MException {

        MCommon baseData = deserialize(jsonString, MCommon.class);
        if (baseData.getCode() != 200) {
            throw new MException(baseData.getCode(), baseData.getText());
        }
        // On success the data string must be a JSON array whose elements map to cls.
        return getObjectList(baseData.getData(), cls);
    }

    /**
     * 字符转数组
     *
     * @param jsonString
     * @param cls
     * @param <T>
     * @return
     */
    private static <T> List<T> getObjectList(String jsonString, Class<T> cls) {
        return JSON.parseArray(jsonString, cls);
    }

    /*
     * 解析系统消息数据
     */
    public static <T> List<T> getSystemInfoList(String jsonStr,
                                                String listKey, Class<T> cls) throws MException {
        // The status check and MException come from parseResponse, so only successful envelopes
        // reach the key lookup.
        MCommon common = parseResponse(jsonStr);

        try {
            JSONObject obj = new JSONObject(common.getData());
            // data must be a JSON object keyed by listKey. A missing key, or data that is not
            // an object, gives null; the latter is logged.
            if (obj.has(listKey)) {
                return getObjectList(obj.getString(listKey), cls);
            }
        } catch (JSONException e) {
            JLogUtils.E(e);
        }
        return null;
    }

    public static List<MRecommend> getRecommendList(String jsonStr) throws MException {

        MCommon common =parseResponse(jsonStr);
        if(common.getCode()!=200){
            throw new MException(common.getCode(), common.getText());
        }
        // The data string is parsed directly as a JSON array of MRecommend, with no intermediate
        // object or key.
        return getObjectList(common.getData(), MRecommend.class);
    }
}
