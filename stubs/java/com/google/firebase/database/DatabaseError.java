/* Stand-in for the Firebase Realtime Database client's error (see FirebaseDatabase in this folder); the in-memory tree raises none. */
package com.google.firebase.database;

public class DatabaseError {
}
