// Stand-in for Cloud Firestore's Source: where a read may come from (the local store answers all three).
package com.google.firebase.firestore;

public enum Source {
    DEFAULT, SERVER, CACHE
}
