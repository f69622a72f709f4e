// Stand-in for xUtils 2 (com.lidroid.xutils): ViewUtils, sets @ViewInject fields by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /**
     * Sets every @ViewInject field of the handler's class and its app superclasses (android.* and
     * java.* classes are not scanned) to root.findViewById(value).
     */
    public static void inject(Object handler, View root) {
        for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                // A view id that is not found sets the field to null here, and an access error
                // throws; xUtils 2 skips null views and only logs errors.
                View view = root.findViewById(inject.value());
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot inject " + field, e);
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android") || name.startsWith("java");
    }
}
