// Stand-in for Firebase Storage's FirebaseStorage: uploads are written as files under a local folder.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    /** The local folder that stands for the storage bucket; a test may point it elsewhere. */
    public static File rootDir = new File("target/firebase-storage");

    private static FirebaseStorage instance;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
