package com.soltedor.mystat.webjs;

import java.lang.reflect.Method;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;

final class JSsdkConfig$1 implements PrivilegedAction<List<Method>> {
    Class targetClass;
    Class annotationClass;

    @Override
    public List<Method> run() {
        Method[] declaredMethods = this.targetClass.getDeclaredMethods();
        List<Method> result = new ArrayList();
        Method[] methods = declaredMethods;
        int count = declaredMethods.length;

        for(int i = 0; i < count; ++i) {
            Method method = methods[i];
            if (method.isAnnotationPresent(this.annotationClass)) {
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }

                result.add(method);
            }
        }

        return result;
    }
}
