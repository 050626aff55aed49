// Stand-in for the Firebase Realtime Database value listener (not served).
package com.google.firebase.database;

public interface l {
    void onDataChange(a snapshot);

    void onCancelled(b error);
}
