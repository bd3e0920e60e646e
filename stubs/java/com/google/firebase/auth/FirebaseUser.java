// Stand-in for Firebase Auth (a sign-in service, not served): the signed-in user.
package com.google.firebase.auth;

public class FirebaseUser {
}
