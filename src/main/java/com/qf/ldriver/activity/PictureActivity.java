/*
 * Opens the system gallery picker and turns the chosen image URI into a file path. It returns that
 * path as the "filePath" extra with result code 9999. If nothing usable is chosen, it finishes
 * without setting a result.
 */
package com.qf.ldriver.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * 从相册选择一张本地图片,以结果码9999返回其路径filePath
 */
public class PictureActivity extends Activity {

    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips relaunching the picker when the activity is recreated, since the pending request's
        // result will still arrive.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A path is looked up only when the pick succeeded and returned an Intent.
        String path = resultCode == RESULT_OK && data != null ? getPath(data.getData()) : null;
        if (path != null) {
            // Uses 9999 rather than RESULT_OK. Without a path the result stays at the platform
            // default, RESULT_CANCELED.
            setResult(9999, new Intent().putExtra("filePath", path));
        }
        finish();
    }

    private String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other URIs are queried for the DATA column. try-with-resources closes the cursor, and a
        // null or empty cursor yields null.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
