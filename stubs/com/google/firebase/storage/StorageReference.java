// Stand-in for Firebase Storage's StorageReference: a path in the bucket; an upload writes the file
// FirebaseStorage.rootDir/path and completes its task with success or the IOException.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String childPath) {
        String joined = path.isEmpty() ? childPath : path + "/" + childPath;
        return new StorageReference(joined.replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    /**
     * Writes at once and returns an already completed task, whereas the real upload runs in the
     * background and its task completes later.
     */
    public UploadTask putBytes(byte[] bytes) {
        UploadTask task = new UploadTask();
        try {
            write(bytes, null);
            task.succeed(new UploadTask.TaskSnapshot(this));
        } catch (IOException e) {
            task.fail(e);
        }
        return task;
    }

    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask();
        try (InputStream in = appContext().getContentResolver().openInputStream(uri)) {
            write(null, in);
            task.succeed(new UploadTask.TaskSnapshot(this));
        } catch (IOException | ReflectiveOperationException | RuntimeException e) {
            task.fail(e);
        }
        return task;
    }

    /** The running application (the real SDK keeps it in FirebaseApp; no caller passes one here). */
    private static Context appContext() throws ReflectiveOperationException {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }

    private void write(byte[] bytes, InputStream in) throws IOException {
        File file = new File(FirebaseStorage.rootDir, path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (bytes != null) {
                out.write(bytes);
            } else {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }

    @Override
    public String toString() {
        // The bucket name is fixed as "local" here, whereas the real string names the app's own
        // bucket.
        return "gs://local/" + path;
    }
}
