/*
 * Turns a media type code into the runtime permission to check and drives the prompts around it.
 * checkPermission picks the permission by type and Android version and calls back at once when
 * access is already held. Otherwise it branches on CastExpiry.isExpired: one branch shows a tips
 * dialog while RxPermissions asks the system, the other shows a no-permission dialog. The tips
 * dialog and the RxPermissions instance are kept in fields between a request and its result.
 */
package com.pelnemex.mirror.manager;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pelnemex.common.PermissionsChecker;
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.constant.CastConfig;
import com.pelnemex.mirror.ui.dialog.NoPermissionDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Objects;

public class PermissionRequester {
    private static class PermissionRequesterHolder {
        public static final PermissionRequester instance = new PermissionRequester();
    }

    public static PermissionRequester getInstance() {
        return PermissionRequesterHolder.instance;
    }

    private RxPermissions rxPermissions;

    private PermissionTipsDialogFragment tipsDialog;
    /**
     * Computed once when the singleton is built: true on API 33 (TIRAMISU) or later, which
     * switches both the permission names and the dialog strings.
     */
    boolean android13Plus = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU;

    public interface PermissionCallback {
        void onGranted();
    }

    /**
     * Shows an explanatory dialog, then requests the single permission; each emitted Permission
     * result goes to onPermissionResult with the same callback.
     */
    private void requestWithTips(Context context, FragmentManager fragmentManager, FragmentActivity fragmentActivity, String permission, int type, PermissionCallback callback) {
        CastConfig.CastExpiry castExpiry = null;
        castExpiry.saveTimestamp(permission);
        String permissionTitle = null;
        String permissionTip = null;
        // Below Android 13 every type shares the same write title and tip; a type outside 0..3
        // leaves both null.
        switch (type) {
            case 0:
                permissionTitle = android13Plus ? context.getString(R.string.key_permission_33_photo_read_two) : context.getString(R.string.key_mirror_permission_write);
                permissionTip = android13Plus ? context.getString(R.string.key_permission_33_photo_read_inf_two) : context.getString(R.string.key_mirror_permission_write_tip);
                break;
            case 1:
                permissionTitle = android13Plus ? context.getString(R.string.key_permission_33_vedio_read_two) : context.getString(R.string.key_mirror_permission_write);
                permissionTip = android13Plus ? context.getString(R.string.key_permission_33_vedio_read_inf_two) : context.getString(R.string.key_mirror_permission_write_tip);
                break;
            case 2:
                permissionTitle = android13Plus ? context.getString(R.string.key_permission_33_music_read_two) : context.getString(R.string.key_mirror_permission_write);
                permissionTip = android13Plus ? context.getString(R.string.key_permission_33_music_read_inf_two) : context.getString(R.string.key_mirror_permission_write_tip);
                break;
            case 3:
                permissionTitle = android13Plus ? context.getString(R.string.key_permission_33_all_read_two) : context.getString(R.string.key_mirror_permission_write);
                permissionTip = android13Plus ? context.getString(R.string.key_permission_33_all_read_inf_two) : context.getString(R.string.key_mirror_permission_write_tip);
                break;
        }
        // The field is replaced on each request, so a result dismisses the dialog from the most
        // recent call.
        tipsDialog = PermissionTipsDialogFragment.Companion.getInstance(permissionTitle, permissionTip);
        tipsDialog.show(fragmentManager, "");
        // A new RxPermissions is built per request from the given activity; requestEach emits one
        // Permission per name, here exactly one.
        rxPermissions = new RxPermissions(fragmentActivity);
        rxPermissions.requestEach(permission).subscribe(result -> {
            onPermissionResult(callback, result);
        });
    }

    private void onPermissionResult(PermissionCallback callback, Permission result) {
        // The tips dialog is closed on any result; the callback runs only when result.granted is true.
        if (tipsDialog != null && tipsDialog.isVisible()) {
            tipsDialog.dismiss();
        }
        if (result.granted) {
            callback.onGranted();
        }
    }

    /**
     * Picks the title and tip the same way as the tips dialog but from different strings, for
     * example the storage title below Android 13. Type 3 on Android 13+ reuses the tips dialog's
     * all-files strings, and the type is passed on to the dialog.
     */
    private void showNoPermissionDialog(Context context, FragmentManager fragmentManager, int type) {
        String permissionTitle = null;
        String permissionTip = null;
        switch (type) {
            case 0:
                permissionTitle = android13Plus ? context.getString(R.string.key_permission_33_photo_read) : context.getString(R.string.key_permission_storage_title);
                permissionTip = android13Plus ? context.getString(R.string.key_permission_33_photo_read_inf) : context.getString(R.string.key_permission_storage_sub_title);
                break;
            case 1:
                permissionTitle = android13Plus ? context.getString(R.string.key_permission_33_vedio_read) : context.getString(R.string.key_permission_storage_title);
                permissionTip = android13Plus ? context.getString(R.string.key_permission_33_vedio_read_inf) : context.getString(R.string.key_permission_storage_sub_title);
                break;
            case 2:
                permissionTitle = android13Plus ? context.getString(R.string.key_permission_33_music_read) : context.getString(R.string.key_permission_storage_title);
                permissionTip = android13Plus ? context.getString(R.string.key_permission_33_music_read_inf) : context.getString(R.string.key_permission_storage_sub_title);
                break;
            case 3:
                permissionTitle = android13Plus ? context.getString(R.string.key_permission_33_all_read_two) : context.getString(R.string.key_permission_storage_title);
                permissionTip = android13Plus ? context.getString(R.string.key_permission_33_all_read_inf_two) : context.getString(R.string.key_permission_storage_sub_title);
                break;
        }
        NoPermissionDialog.newInstanceWithType(permissionTitle, permissionTip, type)
                .show(fragmentManager, "");
    }

    // 0:相册读写  1：视频读写  2：音乐读写  3：所有文件 13上使用
    public void checkPermission(Context context, FragmentManager fragmentManager, FragmentActivity fragmentActivity, int type, PermissionCallback callback) {
        // This is the permission for all four types below Android 13. Type 1 gives
        // READ_EXTERNAL_STORAGE on API 32 and READ_MEDIA_VIDEO on API 33; type 3 on 33+ gives
        // MANAGE_EXTERNAL_STORAGE.
        String permission  = Manifest.permission.READ_EXTERNAL_STORAGE;
        switch (type) {
            case 0:
                if (android13Plus) {
                    permission = Manifest.permission.READ_MEDIA_IMAGES;
                }
                break;
            case 1:
                if (android13Plus) {
                    permission = Manifest.permission.READ_MEDIA_VIDEO;
                }
                break;
            case 2:
                if (android13Plus) {
                    permission = Manifest.permission.READ_MEDIA_AUDIO;
                }
                break;
            case 3:
                if (android13Plus) {
                    permission = Manifest.permission.MANAGE_EXTERNAL_STORAGE;
                }
                break;
            // Any type outside 0..3 leaves permission null for the checks below.
            default:
                permission = null;
                break;
        }
        // On Android 13+, all-files access satisfies every type, including photos, video and
        // audio, before any specific permission is checked. The android13Plus guard also keeps
        // this API 30 call off older versions.
        if (android13Plus && Environment.isExternalStorageManager()) {
            callback.onGranted();
            return;
        }
        // lacksPermissions returning false means the permission is held, so the callback runs
        // without any dialog.
        if (!PermissionsChecker.lacksPermissions(context, permission)) {
            callback.onGranted();
            return;
        }
        CastConfig.CastExpiry castExpiry = null;
        if (castExpiry.isExpired(permission)) {
            // MANAGE_EXTERNAL_STORAGE is special access that a runtime request cannot grant, so in
            // this branch it gets the no-permission dialog instead of requestWithTips.
            if (Objects.equals(permission, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                showNoPermissionDialog(context, fragmentManager, type);
                return;
            }
            requestWithTips(context, fragmentManager, fragmentActivity, permission, type, callback);
        } else {
            // In this branch all-files access returns silently, with no dialog and no callback;
            // other permissions get the no-permission dialog.
            if (Objects.equals(permission, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                return;
            }
            showNoPermissionDialog(context, fragmentManager, type);
        }
    }

    private PermissionRequester() {
    }

}
