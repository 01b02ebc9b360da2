// Stand-in for Cloud Firestore's DocumentReference: get() answers with the local store's copy of the document.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    /**
     * The source is ignored and every read comes from the local map, whereas in Firestore CACHE
     * and SERVER choose where the read goes.
     */
    public Task<DocumentSnapshot> get(Source source) {
        synchronized (FirebaseFirestore.class) {
            Map<String, Object> data = FirebaseFirestore.documents.get(path);
            return Tasks.forResult(new DocumentSnapshot(path, data == null ? null : new HashMap<>(data)));
        }
    }
}
