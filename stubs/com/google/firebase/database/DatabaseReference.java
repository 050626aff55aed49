// Stand-in for the Firebase Realtime Database reference (not served): a path into the in-process tree.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference child(String childPath) {
        List<String> childSegments = new ArrayList<>(path);
        // Segments are not checked here, while Firebase rejects paths containing '.', '#', '$',
        // '[' or ']'.
        for (String segment : childPath.split("/")) {
            if (!segment.isEmpty()) {
                childSegments.add(segment);
            }
        }
        return new DatabaseReference(database, childSegments);
    }

    public void setValue(Object value) {
        database.set(path, toStored(value));
    }

    public void removeValue() {
        database.set(path, null);
    }

    public void addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    // Keeps the bean's getter properties rather than the caller's object
    private static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> result = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putIfPresent(result, String.valueOf(entry.getKey()), toStored(entry.getValue()));
            }
            return result;
        }
        // Only get and is methods are read here; public fields and the @Exclude annotation are
        // ignored, unlike Firebase's mapper.
        for (Method method : value.getClass().getMethods()) {
            String name = method.getName();
            if (method.getParameterTypes().length != 0 || Modifier.isStatic(method.getModifiers())
                    || name.equals("getClass")) {
                continue;
            }
            String property;
            if (name.startsWith("get") && name.length() > 3) {
                property = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2
                    && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                property = name.substring(2);
            } else {
                continue;
            }
            property = Character.toLowerCase(property.charAt(0)) + property.substring(1);
            try {
                putIfPresent(result, property, toStored(method.invoke(value)));
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException(ex);
            }
        }
        return result;
    }

    private static void putIfPresent(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
