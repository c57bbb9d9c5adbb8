package com.privodex.fx_sub;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Keeps one fixed-name JPEG in a hidden folder and registers it with MediaStore.
 */
public class HangoutManager {

    /**
     * Built once at class load from APP_NAME; changing APP_NAME later does not move this folder.
     * The leading dot hides the folder by convention.
     */
    private final static String imgPath = Environment.getExternalStorageDirectory().toString() + "/"+PicsPlayCommon.APP_NAME+"/.hangout/";

    public static void saveHangoutImage(Context context, Bitmap bm)
    {
        if (bm != null)
        {
            // Fixed name, so each save overwrites the previous image.
            String imgName = "hangout_original" + ".jpg";
            String filePath = imgPath + imgName;

            // save on local dir
            File file_dir = new File(imgPath);
            // If mkdirs fails, the FileOutputStream below throws FileNotFoundException, which is
            // logged and ends the save.
            if (!file_dir.exists())
            {
                file_dir.mkdirs();
            }

            try
            {
                File f = new File(imgPath, imgName);
                OutputStream outStream = new FileOutputStream(f);
                if (bm != null)
                {
                    // JPEG quality 85 on the 0–100 scale.
                    bm.compress(Bitmap.CompressFormat.JPEG, 85, outStream);
                }
                outStream.close();
            }
            catch (FileNotFoundException e)
            {
                Log.e("test", "file not found");
                return;
            }
            catch (IOException e)
            {
                Log.e("test", "IO");
                return;
            }

            // length() is in bytes; the MediaStore insert runs only after a successful write.
            long sizeBytes = new File(imgPath, imgName).length();
            ContentResolver cr = context.getApplicationContext().getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            values.put(MediaStore.Images.Media.TITLE, "PicsPlay Pro");
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imgName);
            values.put(MediaStore.Images.Media.ORIENTATION, 0);
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.SIZE, sizeBytes);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[] { filePath });
            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // Stored in PictureController.path after the insert, once the write has
            // succeeded.
            PictureController.path = filePath;
        }
    }

    // 저장되어있는 hangout 폴더 체크 및 삭제
    public static void removeHangoutFolder(Context context, String filePath)
    {
        // Null means the default hangout folder.
        if(filePath == null) filePath = HangoutManager.imgPath;

        File file = new File(filePath);
        // A missing path is a no-op.
        if(file.exists())
        {
            // 서브 중에 디렉토리가 있다면, 재귀적 삭제

            File[] childFileList = file.listFiles();
            // Children go first, recursing into subfolders, because File.delete fails on a
            // non-empty directory. The MediaStore delete matches by full path, so it
            // removes only the row for that file.
            for(File childFile : childFileList)
            {
                if(childFile.isDirectory())
                {
                    // 자신을 다시 호출
                    removeHangoutFolder(context, childFile.getAbsolutePath());
                }
                else
                {
                    // media에서 삭제
                    ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
					/* file path로 지움, externalcontent 사용 */
                    contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[] { childFile.getAbsolutePath() });

                    // 파일삭제
                    childFile.delete();
                }
            }

            // 자신 삭제
            file.delete();
        }
    }
}
