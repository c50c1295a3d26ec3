/*
 * Stand-in for the Firebase Realtime Database client (not served by the registry): one in-memory
 * tree for the process, with real paths, push keys, values and child listeners. Nothing leaves
 * the device; listeners are called on the main thread, as the real client calls them.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private long lastPushTime;
    private int pushSequence;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** A key that sorts after every key pushed before it. */
    synchronized String pushKey() {
        // Keys are a dash, 13 digits of milliseconds and a 5-digit sequence within the same
        // millisecond, e.g. -000170000000000000; the real client makes 20-character ids, and both
        // sort in push order.
        long now = System.currentTimeMillis();
        pushSequence = now == lastPushTime ? pushSequence + 1 : 0;
        lastPushTime = now;
        return String.format("-%013d%05d", now, pushSequence);
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String key : DatabaseReference.keys(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node, false);
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        List<String> keys = DatabaseReference.keys(path);
        if (keys.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) copy(value, true));
            }
        } else {
            TreeMap<String, Object> node = root;
            for (String key : keys.subList(0, keys.size() - 1)) {
                Object next = node.get(key);
                if (!(next instanceof TreeMap)) {
                    next = new TreeMap<String, Object>();
                    node.put(key, next);
                }
                node = (TreeMap<String, Object>) next;
            }
            String last = keys.get(keys.size() - 1);
            if (value == null) {
                node.remove(last);
            } else {
                node.put(last, copy(value, true));
            }
        }
        for (Registration registration : registrations) {
            registration.dispatch();
        }
    }

    synchronized void addListener(String path, ChildEventListener listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        // Existing children arrive as onChildAdded right after attaching, as in the real client,
        // but previousChildName is always null here. onChildMoved and onCancelled are never
        // called.
        registration.dispatch();
    }

    synchronized void removeListener(String path, ChildEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (registration.path.equals(path) && registration.listener == listener) {
                registration.removed = true;
                registrations.remove(i);
            }
        }
    }

    /** Trees are kept as TreeMaps (children in key order) and handed out as HashMaps; whole numbers as Long. */
    @SuppressWarnings("unchecked")
    static Object copy(Object value, boolean stored) {
        if (value instanceof Map) {
            Map<String, Object> map = stored ? new TreeMap<String, Object>() : new HashMap<String, Object>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                if (entry.getValue() != null) {
                    map.put(entry.getKey(), copy(entry.getValue(), stored));
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        return value;
    }

    /** A child listener at one path, told of each child that was added, changed or removed since it last heard. */
    private class Registration {
        final String path;
        final ChildEventListener listener;
        boolean removed;
        private Map<String, Object> known = new TreeMap<>();

        Registration(String path, ChildEventListener listener) {
            this.path = path;
            this.listener = listener;
        }

        @SuppressWarnings("unchecked")
        void dispatch() {
            // Compares the path's children with those last seen, using equals on the copied maps
            // and values, and posts one added, changed or removed event for each difference.
            Object value = read(path);
            Map<String, Object> now = value instanceof Map ? new TreeMap<>((Map<String, Object>) value) : new TreeMap<String, Object>();
            for (final Map.Entry<String, Object> entry : now.entrySet()) {
                final DataSnapshot snapshot = new DataSnapshot(entry.getValue());
                if (!known.containsKey(entry.getKey())) {
                    post(new Runnable() {
                        public void run() {
                            listener.onChildAdded(snapshot, null);
                        }
                    });
                } else if (!known.get(entry.getKey()).equals(entry.getValue())) {
                    post(new Runnable() {
                        public void run() {
                            listener.onChildChanged(snapshot, null);
                        }
                    });
                }
            }
            for (final Map.Entry<String, Object> entry : known.entrySet()) {
                if (!now.containsKey(entry.getKey())) {
                    post(new Runnable() {
                        public void run() {
                            listener.onChildRemoved(new DataSnapshot(entry.getValue()));
                        }
                    });
                }
            }
            known = now;
        }

        private void post(final Runnable event) {
            main.post(new Runnable() {
                public void run() {
                    if (!removed) {
                        event.run();
                    }
                }
            });
        }
    }
}
