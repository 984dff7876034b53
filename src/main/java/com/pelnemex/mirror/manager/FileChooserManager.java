package com.pelnemex.mirror.manager;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Gets read access to photos (type 0), videos (1), music (2) or all files (3) before a file
 * screen opens, through PermissionRequester (tips dialog, system request, or the explanation
 * when refused); once access is held the callback runs.
 */
public class FileChooserManager {

    /**
     * Told that access is held. Each caller overrides the one name it uses; all of them are
     * called.
     */
    public interface FileChooserCallback {
        default void onSelected() {
        }

        default void onChooseComplete() {
        }

        default void onChooseImage() {
        }

        default void onSuccess() {
        }
    }

    private static class FileChooserManagerHolder {
        public static final FileChooserManager instance = new FileChooserManager();
    }

    public static FileChooserManager getInstance() {
        return FileChooserManagerHolder.instance;
    }

    public void chooseFile(Context context, FragmentManager fragmentManager, FragmentActivity fragmentActivity, int type, FileChooserCallback callback) {
        PermissionRequester.getInstance().checkPermission(context, fragmentManager, fragmentActivity, type, () -> onGranted(callback));
    }

    public void requestPermission(Context context, FragmentManager fragmentManager, FragmentActivity fragmentActivity, int type, FileChooserCallback callback) {
        chooseFile(context, fragmentManager, fragmentActivity, type, callback);
    }

    public void request(Context context, FragmentManager fragmentManager, FragmentActivity fragmentActivity, int type, FileChooserCallback callback) {
        chooseFile(context, fragmentManager, fragmentActivity, type, callback);
    }

    private void onGranted(FileChooserCallback callback) {
        callback.onSelected();
        callback.onChooseComplete();
        callback.onChooseImage();
        callback.onSuccess();
    }

    private FileChooserManager() {
    }
}
