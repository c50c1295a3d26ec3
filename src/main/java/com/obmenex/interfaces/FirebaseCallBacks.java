/*
 * Lets a screen receive each chat message snapshot that FirebaseUsersManager gets from the
 * database.
 */
package com.obmenex.interfaces;

import com.google.firebase.database.DataSnapshot;

public interface FirebaseCallBacks {
    void onNewMessage(DataSnapshot snapshot);
}
