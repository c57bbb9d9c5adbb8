package com.privodex.fx_sub;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.privodex.fx.Juliet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Keeps the edit history as JPEG files in a hidden temp folder. list and currentIndex are static,
 * so every instance shares them.
 */
public class UndoRedo {

	/** 이미지 저장 경로 */
	private static final String imgPath = Environment
			.getExternalStorageDirectory().toString() + "/PicsPlay Pro" + "/.temp/";

	/** 이미지 정보 */
	public static ArrayList<StateList> list = new ArrayList<StateList>();

	/** 현재 실행중인 이미지 번호 */
	public static int currentIndex = 0;

	public class StateList {
		public StateList(String path, int width, int height, String function) {
			this.path = path;
			this.function = function;
			this.width = width;
			this.height = height;
		}

		public String path;
		public String function;
		public int width;
		public int height;
	}

	/**
	 * 이미지를 저장하는 메소드
	 * 
	 * @param bm 저장할 비트맵
	 */
	public void saveUnReImage(Context context, Bitmap bm, String function) {

		// now 형식으로 저장될 이미지 이름 생성
		String now = String.format("temp_%d.jpg", System.currentTimeMillis());
		// Named by millisecond time, so two saves in the same millisecond write the same file.
		String mImagePath = imgPath + now;
		File path = new File(imgPath);
		
		if (!path.exists()) {
			path.mkdirs();
		}

		try {
			File outFile = new File(imgPath, now);

			// 사진 저장을 위한 Outstream 생성
			OutputStream outStream = null;
			outStream = new FileOutputStream(outFile);

			// 이미지 저장 및 Outstream 닫기
			if (bm != null)
				bm.compress(Bitmap.CompressFormat.JPEG, 85, outStream);
			outStream.close();

		} catch (FileNotFoundException e) {
			Log.e("test", "file not found");
			return;
		} catch (IOException e) {
			Log.e("test", "IO");
			return;
		}
		File file = new File(imgPath, now);
		
		long fileSize = file.length();

		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();

		values.put(MediaStore.Images.Media.DATA, mImagePath);
		values.put(MediaStore.Images.Media.TITLE, "PicsPlay Pro");
		values.put(MediaStore.Images.Media.DISPLAY_NAME, now);
		values.put(MediaStore.Images.Media.ORIENTATION, 0);
		values.put(MediaStore.Images.Media.DATE_TAKEN,
				System.currentTimeMillis());
		values.put(MediaStore.Images.Media.SIZE, fileSize);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// Each temp file is also registered in MediaStore. The removal methods delete those rows
		// by display name to keep the two in step.
		cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		// Trims before adding. More than 9 entries drops the oldest, so at most 10 remain after
		// the add.
		checkListSize(context);
		
		list.add(new StateList(mImagePath, bm.getWidth(), bm.getHeight(),
				function));
		// The new save becomes current. Unless removeRedoList ran first, it is appended after any
		// redo entries.
		currentIndex = list.size() - 1;
	}

	public void removeFolder(Context a_context, String a_foldername) {
		String path = null;

		if (a_foldername == null)
			path = imgPath;
		else
			path = a_foldername;

		File f = new File(path);

		if (f.exists() == false) {
			return;
		}

		File[] file_list = f.listFiles();

		for (File subFile : file_list) {
			if (subFile.isDirectory()) {
				removeFolder(a_context, subFile.getAbsolutePath());
			} else {
				a_context.getContentResolver().delete(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"_DISPLAY_NAME=?", new String[] { subFile.getName() });
				subFile.delete();
			}
		}

		f.delete();
	}
	
	public void removeFile(Context a_context, int index) {
		
		File f = new File(list.get(index).path);

		a_context.getContentResolver().delete(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"_DISPLAY_NAME=?", new String[] { f.getName() });
		f.delete();
		
		
		list.remove(index);
		
	}

	// save 이후에 최대 10개를 넘지 못하게 하기 위한 코드 (메모리 때문)
	public void checkListSize(Context context) {
		// 길이가 9보다 크면
		if (list.size() > 9) {
			// 첫번째 이미지를 삭제하고 기록을 지운다.
			removeFile(context, 0);
		}
	}

	// undo 이후에 get,reset 등을 하게 되면 versionUp된 모든 기록이 날라간다.
	public void removeRedoList(Context context) {
		// list가 있으면서 마지막 리스트가 현재 index가 아니면
		if (!list.isEmpty() && list.size() - 1 != currentIndex) {
			// 해당 위치부터 마지막 리스트까지 모두 삭제
			for(int i=list.size()-1; i>currentIndex; i--)
			{
				removeFile(context, i);
			}
		}
	}

	/**
	 * Returns false at either end of the list and leaves currentIndex unchanged.
	 */
	public boolean changeCurrentIndex(boolean isUndo) {
	
		boolean changed = true;
		
		if (isUndo) {
			if(currentIndex != 0)
			{
				currentIndex--;
			}
			else
			{
				changed = false;
			}
		} 
		else {
			if(currentIndex != list.size()-1)
			{
				currentIndex++;
			}
			else
			{
				changed = false;
			}
		}
		return changed;
	}

	public BitmapFactory.Options getSize(int position) {
		// 이미지의 비트맵을 조절하기 위한 옵션 객체 생성
		BitmapFactory.Options options = new BitmapFactory.Options();

		// 이미지가 너무 커서 비트맵에 못 올라가는 경우를 배제 시키기 위해 옵션을 조절한다.
		// 옵션의 크기가 커질 수록 가로, 세로가 1/2, 1/4로 줄어든다.
		if (list.get(position).width > 1200 || list.get(position).height > 1200)
			options.inSampleSize = 2;
		// Overrides the earlier value for larger images. Example: 3000x2000 decodes at quarter
		// size, 750x500.
		if (list.get(position).width > 2400 || list.get(position).height > 2400)
			options.inSampleSize = 4;

		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return options;

	}

	// 현재 index의 이미지를 다시 불러오는 코드
	public void resetImage(int position) {

		// 기록이 있고 전달된 index가 현재 index가 아니면
		if (!list.isEmpty() && position != currentIndex) {
			// 현재 index의 이미지를 가져와 비트맵에 올림
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// Loads the entry at currentIndex at full resolution; position only decides whether to
			// reload.
			Bitmap bitmap = BitmapFactory.decodeFile(list.get(currentIndex).path,
					options);

			// 이미지의 지정된 가로, 세로 사이즈를 일치시킨다.
			PictureController.width = list.get(currentIndex).width;
			PictureController.height = list.get(currentIndex).height;

			PictureController.sizeChange(PictureController.width,
					PictureController.height);

			Juliet.removeAllIndex();
			Juliet.setOriginalIndex(bitmap);
			Juliet.setResizeBilinearIndex(true, PictureController.preview_width, PictureController.preview_height, bitmap);
			bitmap.recycle();
		}
	}
}
