// Stand-in for Firebase Auth (a sign-in service, not served): a sign-in's result.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
