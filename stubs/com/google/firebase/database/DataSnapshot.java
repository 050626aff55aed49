// Stand-in for the Firebase Realtime Database snapshot (not served): a copy of one node of the in-process tree.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            // The stored maps are TreeMaps, so this is key order
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(entry.getValue()));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> cls) {
        return (T) read(value, cls);
    }

    private static Object read(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
            if (type == float.class || type == Float.class) return number.floatValue();
        }
        if (!(value instanceof Map) || Map.class.isAssignableFrom(type)) {
            return value;
        }
        try {
            Object bean = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                String property = entry.getKey();
                String setterName = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
                // Only setters are filled here, so a property without one is skipped; Firebase's
                // own mapper also fills public fields.
                for (Method method : type.getMethods()) {
                    if (method.getName().equals(setterName) && method.getParameterTypes().length == 1) {
                        method.invoke(bean, read(entry.getValue(), method.getParameterTypes()[0]));
                        break;
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException(ex);
        }
    }
}
