/*
 * Builds the Intents that pick an image from the gallery or capture one with the camera, using the
 * Context given at construction for package queries and MediaStore inserts. For full-size capture
 * it first creates a MediaStore row and leaves its Uri in PictureController.pictureURI for the
 * code that handles the result.
 */
package com.privodex.fx_sub;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.util.List;

public class Intent_function {
	private Context context;
	public Intent_function(Context context)
	{
		this.context=context;
	}

	public final Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	public static final int REQ_IMAGE_SELECT = 1231;
	public static final int REQ_TAKE_PICTURE = 1232;

	// 갤러리 실행
	public Intent load_gallery()
	{
		Intent intent_gallery = new Intent( Intent.ACTION_PICK );
		intent_gallery.setDataAndType(STORAGE_URI, "image/*");

		return intent_gallery;
	}

	// 카메라 실행 
	public Intent load_camera()
	{
		PackageManager packageManager=context.getPackageManager();
		Intent intent_camera=null;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// When no installed app handles ACTION_IMAGE_CAPTURE, the list is empty and load_camera
		// returns null, so callers must check for that.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		if(list.size()>0
				)
		{
			if(camera_Exception())	// 예외처리 (캡춰기능 없음 -> 썸네일 나옴)
			{
				intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent_camera.putExtra("return-data", true);
			}
			else
			{
				String fileName = System.currentTimeMillis()+".jpg";
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, fileName);
				values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
				// Inserts an empty image row named after the current time in milliseconds, such as
				// "<millis>.jpg"; the camera then writes into it through EXTRA_OUTPUT.
				PictureController.pictureURI = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

				intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, PictureController.pictureURI);
			}
		}

		return intent_camera;

	}

	public boolean camera_Exception()
	{
		// True only when MANUFACTURER is "samsung" and DEVICE is neither "maguro" nor "crespo";
		// for example, a samsung maguro gets false and takes the EXTRA_OUTPUT path.
		boolean flag=false;
		if(Build.MANUFACTURER.equals( "samsung" ))	// 일부 단말은 intent_camera return-data = true 로 실행되야 함.
		{
			if(!Build.DEVICE.equals("maguro"))
			{
				if(!Build.DEVICE.equals("crespo"))
				{
					flag= true;
				}
			}
		}
		return flag;
	}
}
