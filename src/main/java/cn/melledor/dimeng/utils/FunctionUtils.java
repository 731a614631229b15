/*
 * Starts the system camera or gallery for a result and turns the gallery's answer into a file
 * path. The camera method returns the target path at once, before the photo exists, so the caller
 * must keep it until its own onActivityResult for that request code. The gallery's path is
 * recovered later by onActivityResultForChooseImageFromGallery from the returned intent.
 */
package cn.melledor.dimeng.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 拍照、相册选图
 */
public class FunctionUtils {

    /**
     * 打开相机，照片存到外部存储的 dm/name.jpg
     *
     * @return 照片文件路径
     */
    public static String chooseImageFromCamera(Activity activity, int requestCode, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "dm");
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 相机应用经 FileProvider 的 content Uri 写入照片，file:// Uri 在 targetSdk 24 起会抛 FileUriExposedException
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        // Lets the camera app write through the content Uri, with the grant limited to this
        // intent.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return file.getAbsolutePath();
    }

    /**
     * 打开相册选图
     */
    public static void chooseImageFromGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 相册返回的图片文件路径
     *
     * @return 取消或取不到时为 null
     */
    public static String onActivityResultForChooseImageFromGallery(Context context, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // The projection holds only DATA, so column 0 is the path; a null cursor or an empty one
        // leaves the path null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
