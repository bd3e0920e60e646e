// Stand-in for the Firebase Realtime Database (not served): a failed read.
package com.google.firebase.database;

public class DatabaseError {
}
