// Stand-in for the Firebase Realtime Database client (not served): an in-process tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    // Nested TreeMaps keyed by path segment; leaves are Strings, numbers and booleans
    private final Map<String, Object> root = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private long pushCounter = 0;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, new ArrayList<String>()).child(path);
    }

    synchronized String pushKey() {
        // Zero-padded counter first so keys sort in creation order
        return String.format("%012d%06x", pushCounter++, random.nextInt(0x1000000));
    }

    synchronized void set(List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) value);
            }
        } else {
            Map<String, Object> parent = root;
            for (String segment : path.subList(0, path.size() - 1)) {
                Object child = parent.get(segment);
                if (!(child instanceof Map)) {
                    if (value == null) {
                        return;
                    }
                    child = new TreeMap<String, Object>();
                    parent.put(segment, child);
                }
                parent = (Map<String, Object>) child;
            }
            String key = path.get(path.size() - 1);
            if (value == null) {
                // Removing the last child leaves an empty map that listeners then receive, whereas
                // Firebase drops empty nodes and reports null.
                parent.remove(key);
            } else {
                parent.put(key, value);
            }
        }
        // Every listener on an ancestor or descendant path is notified even when its data did not
        // change; Firebase raises value events only on a change.
        for (Registration registration : registrations) {
            if (isPrefix(registration.path, path) || isPrefix(path, registration.path)) {
                notify(registration);
            }
        }
    }

    synchronized void addListener(List<String> path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        notify(registration);
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).path.equals(path) && registrations.get(i).listener == listener) {
                registrations.remove(i);
            }
        }
    }

    private void notify(final Registration registration) {
        final DataSnapshot snapshot = new DataSnapshot(copy(get(registration.path)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    private Object get(List<String> path) {
        Object node = root;
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(segment);
        }
        return node;
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> result = new TreeMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            result.put(entry.getKey(), copy(entry.getValue()));
        }
        return result;
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && prefix.equals(path.subList(0, prefix.size()));
    }

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
