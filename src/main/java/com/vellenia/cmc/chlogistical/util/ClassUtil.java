/*
 * Reads a named field of an object by reflection, returning "" instead of throwing.
 */
package com.vellenia.cmc.chlogistical.util;

import java.lang.reflect.Field;

public class ClassUtil {

    /**
     * 使用反射获取对象的字段值，获取失败时返回空字符串
     *
     * @param object    对象
     * @param fieldName 参数名字
     * @param <T>       任意类型
     */
    public static <T> Object RefObjByField(T object, String fieldName) {
        Object result = "";
        try {
            // getDeclaredField searches only the object's own class, so inherited fields, unknown
            // names or a null object end in the catch and yield "".
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            result = (field != null) ? field.get(object) : "";

        } catch (Exception ex) {

        }
        return result;
    }
}
