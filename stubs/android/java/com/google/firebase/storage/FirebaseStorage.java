// Stand-in for Firebase Cloud Storage (Firebase is not on Maven Central): the bucket is the
// directory "firebase-storage" in the app's external files directory (internal when there is
// none), so uploaded files are kept on the device's disk.
package com.google.firebase.storage;

import android.content.Context;

import com.renvanor.mpos.WaiterPadApplication;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    private final File root;

    private FirebaseStorage(Context context) {
        File base = context.getExternalFilesDir(null);
        root = new File(base != null ? base : context.getFilesDir(), "firebase-storage");
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage(WaiterPadApplication.getContext());
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(root);
    }
}
