// Stand-in for Firebase Cloud Storage's StorageReference (Firebase is not on Maven Central): a
// path below the on-disk bucket of FirebaseStorage; putBytes writes the object there.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class StorageReference {
    private static final Executor UPLOADS = Executors.newSingleThreadExecutor();
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        // An empty path gives a reference to this same file here; Firebase throws
        // IllegalArgumentException for it.
        return new StorageReference(new File(file, path));
    }

    public Task<Void> putBytes(byte[] bytes) {
        return Tasks.call(UPLOADS, () -> {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new java.io.IOException("cannot create " + parent);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return null;
        });
    }
}
