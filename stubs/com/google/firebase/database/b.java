// Stand-in for the Firebase Realtime Database error (not served): just a message.
package com.google.firebase.database;

public class b {

    private final String message;

    public b(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
