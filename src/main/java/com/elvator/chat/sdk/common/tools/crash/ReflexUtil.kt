/*
 * Reflection helpers that call getDeclaredField, getDeclaredFields and getDeclaredMethod through a
 * reflective call on Class itself instead of directly. copyTo builds on getFields to copy field
 * values between two objects of the same type.
 */
package com.elvator.chat.sdk.common.tools.crash

import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Des : 反射工具类
 */
internal object ReflexUtil {
    /**
     * 拷贝 from 的属性值 到 to对应的属性中去
     *
     * @param fromObj
     * @param toObj
     * @param <T>
     */
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun <T: Any> copyTo(fromObj: T, toObj: T) {

        // Only fields declared on fromObj's runtime class are copied, not inherited ones;
        // isAccessible lets private fields be read and written.
        getFields(fromObj.javaClass).forEach {
            it.isAccessible = true
            it.set(toObj,it.get(fromObj))
        }
    }

    /**
     * 获取Class属性
     */
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    internal fun getField(clazz: Class<*>, fieldName: String): Field {
        val getDeclaredFieldMethod = Class::class.java.getDeclaredMethod("getDeclaredField", String::class.java)
        getDeclaredFieldMethod.isAccessible = true
        // Throws NoSuchFieldException, wrapped in InvocationTargetException, when the class has no
        // such field.
        return getDeclaredFieldMethod.invoke(clazz, fieldName) as Field
    }

    /**
     * 获取Class的字段
     */
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    internal fun getFields(clazz: Class<*>): Array<Field> {
        val getDeclaredFieldsMethod = Class::class.java.getDeclaredMethod("getDeclaredFields")
        getDeclaredFieldsMethod.isAccessible = true
        return getDeclaredFieldsMethod.invoke(clazz) as Array<Field>
    }

    /**
     * 获取Class中的方法
     */
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    internal fun getMethod(
        clazz: Class<*>,
        methodName: String,
        vararg params: Class<*>
    ): Method {
        // params.javaClass is the Class of the vararg array (Class[]), matching
        // getDeclaredMethod(String, Class...), and params is passed on as that single array
        // argument.
        val getDeclaredMethodMethod = Class::class.java.getDeclaredMethod(
            "getDeclaredMethod",
            String::class.java,
            params.javaClass
        )
        getDeclaredMethodMethod.isAccessible = true
        return getDeclaredMethodMethod.invoke(clazz, methodName, params) as Method
    }

}
