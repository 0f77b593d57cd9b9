/*
 * Stand-in for Firebase Auth's signed-in user (a sign-in service, not rebuilt here).
 */
package com.google.firebase.auth;

public abstract class FirebaseUser {

    public abstract String getUid();
}
