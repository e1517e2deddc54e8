package org.cocos2dx.lib;

// Stand-in for the cocos2d-x engine's reflection helper.

import android.util.Log;

import java.lang.reflect.Method;

public class Cocos2dxReflectionHelper {
    public static <T> T getConstantValue(final Class aClass, final String constantName) {
        try {
            return (T) aClass.getDeclaredField(constantName).get(null);
        } catch (Exception e) {
            Log.e("Cocos2dxReflection", "can not find " + constantName + " in " + aClass.getName());
        }
        return null;
    }

    public static <T> T invokeInstanceMethod(final Object instance, final String methodName,
                                             final Class[] parameterTypes, final Object[] parameters) {
        try {
            Method method = instance.getClass().getMethod(methodName, parameterTypes);
            return (T) method.invoke(instance, parameters);
        } catch (Exception e) {
            Log.e("Cocos2dxReflection", "call " + methodName + " failed", e);
        }
        return null;
    }
}
