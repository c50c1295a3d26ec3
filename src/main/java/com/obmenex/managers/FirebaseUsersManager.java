/*
 * Keeps one manager per room path in a static map, and each manager acts as the database
 * ChildEventListener for its path. getInstance creates or reuses the room's manager and points it
 * at the latest callbacks. addMessageListeners attaches the manager, removeListeners detaches it,
 * and destroy drops it from the map. Only added children reach the callbacks; changes, removals,
 * moves and cancellations do nothing.
 */
package com.obmenex.managers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.obmenex.interfaces.FirebaseCallBacks;

import java.util.HashMap;

/**
 * One manager per room: listens to the room's messages and hands each one to its callbacks.
 */
public class FirebaseUsersManager implements ChildEventListener {

    /**
     * Keyed by room path. Every access goes through the class lock, in getInstance and in destroy.
     */
    private static final HashMap<String, FirebaseUsersManager> instances = new HashMap<>();

    private final String roomName;
    private final DatabaseReference roomRef;
    private FirebaseCallBacks callBacks;

    private FirebaseUsersManager(String roomName, FirebaseCallBacks callBacks) {
        this.roomName = roomName;
        this.callBacks = callBacks;
        roomRef = FirebaseDatabase.getInstance().getReference().child(roomName);
    }

    public static synchronized FirebaseUsersManager getInstance(String roomName, FirebaseCallBacks callBacks) {
        FirebaseUsersManager manager = instances.get(roomName);
        if (manager == null) {
            manager = new FirebaseUsersManager(roomName, callBacks);
            instances.put(roomName, manager);
        }
        // The callbacks are replaced even for an existing manager, so the newest caller gets every
        // later message.
        manager.callBacks = callBacks;
        return manager;
    }

    public void addMessageListeners() {
        // Removing first keeps a second call from attaching the same listener twice, which would
        // deliver each message twice.
        roomRef.removeEventListener(this);
        roomRef.addChildEventListener(this);
    }

    public void removeListeners() {
        roomRef.removeEventListener(this);
    }

    public void destroy() {
        // Locks on the class, the same lock the static synchronized getInstance uses, so all map
        // access shares one lock.
        synchronized (FirebaseUsersManager.class) {
            instances.remove(roomName);
        }
    }

    @Override
    public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
        // Fires once for each message already in the room when the listener is attached, then once
        // for each new message.
        callBacks.onNewMessage(dataSnapshot);
    }

    @Override
    public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
    }

    @Override
    public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
    }

    @Override
    public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
    }
}
