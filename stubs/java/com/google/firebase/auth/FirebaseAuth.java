// Stand-in for Firebase Auth (a sign-in service, not served): anonymous sign-in always succeeds.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser user;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return user;
    }

    /**
     * Succeeds at once offline; Firebase asks its server and can fail.
     */
    public Task<AuthResult> signInAnonymously() {
        user = new FirebaseUser();
        final FirebaseUser signedIn = user;
        return Tasks.forResult(() -> signedIn);
    }
}
