/*
 * Stand-in for the Firebase Realtime Database client's snapshot: a copy of the value at one path
 * (see FirebaseDatabase in this folder). A map comes back as a HashMap, whole numbers as Long.
 */
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = FirebaseDatabase.copy(value, false);
    }

    public Object getValue() {
        return FirebaseDatabase.copy(value, false);
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String key : DatabaseReference.keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(node);
    }
}
