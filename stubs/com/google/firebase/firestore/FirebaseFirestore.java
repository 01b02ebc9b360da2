// Stand-in for Cloud Firestore's FirebaseFirestore: a small local document store that a run or a test fills
// with putDocument; reads answer through play-services-tasks Tasks.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    static final Map<String, Map<String, Object>> documents = new HashMap<>();

    private static FirebaseFirestore instance;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /** Test hook: stores (or with null data removes) the document collection/document. */
    public static synchronized void putDocument(String collection, String document, Map<String, Object> data) {
        if (data == null) {
            documents.remove(collection + "/" + document);
        } else {
            documents.put(collection + "/" + document, new HashMap<>(data));
        }
    }

    /** Test hook: empties the store. */
    public static synchronized void clearDocuments() {
        documents.clear();
    }

    /**
     * Accepts any path in this stub, whereas the real method rejects a path that names a document
     * rather than a collection.
     */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
