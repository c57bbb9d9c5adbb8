/*
 * Holds the picture being edited in static fields and works out from them the sizes the rest of
 * the app uses. getOriginalSize or getOriginalSizeFromHangout read the source bounds into width
 * and height and set viewType. setPreviewSize and setThumbnailSize then scale from those, and
 * sizeChange reruns all three steps for new dimensions. setResizeBitmap passes a bitmap and these
 * sizes to Juliet, rotating it first through setBasicInfo when degree is set. Every call reads and
 * changes the same shared fields, and resetPictureInfo and clearAllData empty parts of them.
 */
package com.privodex.fx_sub;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.privodex.fx.Juliet;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PictureController {

	/**
	 * Values for viewType: WIDTH when wider than tall, HEIGHT when taller, SQUARE when equal; 0
	 * means no type has been set yet.
	 */
	public final static int WIDTH 	= 1;
	public final static int HEIGHT 	= 2;
	public final static int SQUARE 	= 3;
	/**
	 * Full-size dimensions of the current picture; setBasicInfo swaps them for 90 and 270 degree
	 * rotations.
	 */
	public static int width;
	public static int height;
	public static int preview_width;
	public static int preview_height;
	/**
	 * Copied back into width and height when setResizeBitmap is called with take set.
	 */
	public static int reset_width;
	public static int reset_height;
	public static int compare_width; 
	public static int compare_height;	
	public static int degree 		= 0 ;
	public static int viewType 		= 0 ;
	public static Uri pictureURI;
	public static String path;
	public static long id;
	
	/**
	 * Shared decode options: the size readers switch them to bounds-only and back, so a later
	 * decode that uses them gets pixels in ARGB_8888.
	 */
	public static BitmapFactory.Options options = new BitmapFactory.Options();
		
	public static boolean hasBitmap 		= false;
	public static boolean isAllow 			= false;
	public static boolean isFavoriteChange 	= false;
	public static boolean isSameSize 		= false;
	
	public static int thumb_w;			//썸네일 이미지 가로
	public static int thumb_h;			//썸네일 이미지 세로
	
	public static String language;	
	public static int save_count = 0;
	/**
	 * Read by setPreviewSize: above 11 the preview limit rises from 640 to 1024, and left at 0 it
	 * stays 640.
	 */
	public static int apiVersion;
	public static int densityDPI;
	public static float density;
	
	// 원본 사이즈 구하기 
	public static boolean getOriginalSize() {
		// Reads only the bounds of the file at path into width and height and sets viewType.
		// Returns false when either side comes back 0 or -1 (nothing decodable) or anything throws.
		boolean result = true; // 사이즈 정상 가져오기 

		try {
			// 옵션을 통해 원본 이미지 너비, 높이 구하기
			options.inJustDecodeBounds = true;
			options.inSampleSize = 1;
			BitmapFactory.decodeFile(path, options);
			width = options.outWidth;
			height = options.outHeight;
			options.inJustDecodeBounds = false; // options를 사용하여 다시 디코딩을 위해 변경
			options.inPreferredConfig   = Bitmap.Config.ARGB_8888;

			if (width > 0 && height > 0) {
				// type 구하기
				setPictureType(width, height);
			} else {
				result = false;
			}

		} catch (Exception e) {
			Log.e("test", "size 획득 실패");
			result = false;
		}
		return result;
	}

	/**
	 * Same bounds-only read as getOriginalSize, but from pictureURI through the context's content
	 * resolver. If the stream cannot be opened or closed, it returns false before width and height
	 * are written, with inJustDecodeBounds still set in options.
	 */
	public static boolean getOriginalSizeFromHangout(Context mContext) {
		boolean result = true; // 사이즈 정상 가져오기 

		try {
			// 옵션을 통해 원본 이미지 너비, 높이 구하기
			options.inJustDecodeBounds = true;
			options.inSampleSize = 1;
			
			try {
				InputStream bitmap = mContext.getContentResolver().openInputStream(pictureURI);
				BitmapFactory.decodeStream(bitmap, null, options);
				bitmap.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

			width = options.outWidth;
			height = options.outHeight;
			options.inJustDecodeBounds = false; // options를 사용하여 다시 디코딩을 위해 변경
			options.inPreferredConfig   = Bitmap.Config.ARGB_8888;

			if (width > 0 && height > 0) {
				// type 구하기
				setPictureType(width, height);
			} else {
				result = false;
			}

		} catch (Exception e) {
			Log.e("test", "size 획득 실패");
			result = false;
		}
		return result;
	}

	// type 지정
	public static void setPictureType(int width, int height) {
		// Exactly one type results, e.g. 400x300 gives WIDTH, 300x400 HEIGHT and 300x300 SQUARE.
		if(width > height)
		{
			viewType = PictureController.WIDTH;
		}
		else if(height > width)
		{
			viewType = PictureController.HEIGHT;
		}
		else
		{
			viewType = PictureController.SQUARE;
		}
	}
	
	// 프리뷰 사이즈 지정
	public static void setPreviewSize(int image_width, int image_height) {
		
		float ratio;
		float p_size = 640;
		
		if(apiVersion > 11)
		{
			p_size = 1024;
		}
	
		
		// Scales only when a side reaches the limit, fixing the long side to it; viewType must
		// already match these dimensions. E.g. 3000x2000 as WIDTH with apiVersion 16 gives ratio
		// 1024/3000 and a 1024x682 preview (682.7 truncated).
		if(image_width >= p_size || image_height >= p_size) {
			if (viewType == PictureController.WIDTH) {
				ratio = p_size / image_width;

				preview_width = (int) p_size;
				preview_height = (int) (image_height * ratio);					
			} else {
				ratio = p_size / image_height;
				preview_width = (int) (image_width * ratio);
				preview_height = (int) p_size;
			}	
			
			isSameSize = false;
		}
		else
		{
			preview_width = image_width;
			preview_height = image_height;
			isSameSize = true;
		}
	}
	
	// 썸네일 사이즈 지정
	/**
	 * 프리뷰 이미지 기준으로 긴 쪽을 128px에 맞춘다.
	 * 
	 * 가로가 큰경우
	 * 세로가 큰경우
	 * 비율이 같은경우 
	 * 
	 * 128px보다 작으면 프리뷰 사이즈를 그대로 사용한다.
	 * */
	public static void setThumbnailSize(){
		
		// Works from the preview size, so setPreviewSize must run first. Once the long side
		// reaches 128, the short side becomes 128 and the long side scales by the aspect ratio.
		// E.g. a 1024x682 preview gives 192x128 (1.5015 × 128 = 192.2, truncated). Below 128 the
		// preview size is used as it is.
		if(viewType == PictureController.WIDTH)
		{			
			if(preview_width < 128)
			{
				thumb_w = preview_width;
				thumb_h = preview_height;	
			}
			else
			{
				thumb_w = (int) ((preview_width / (float)preview_height) * 128.0f);
				thumb_h = 128;
			}						
		}
		else if(viewType == PictureController.HEIGHT)
		{
			if(preview_height < 128)
			{
				thumb_w = preview_width;
				thumb_h = preview_height;					
			}
			else
			{
				thumb_w = 128;
				thumb_h = (int) ((preview_height / (float)preview_width) * 128.0f);
			}			
		}
		else
		{
			if(preview_width < 128 && preview_height < 128)
			{
				thumb_w = preview_width;
				thumb_h = preview_height;				
			}
			else
			{
				thumb_w = 128;
				thumb_h = 128;				
			}
		}		
	}
	// 이미지 사이즈가 변할경우	
	public static void sizeChange(int image_width, int image_height) {
		// Order matters: setPreviewSize branches on viewType, and setThumbnailSize reads the
		// preview size.
		setPictureType(image_width, image_height); // 사진 타입 결정
		PictureController.width = image_width; // 가로 세로 설정
		PictureController.height = image_height;
		setPreviewSize(image_width, image_height); // 프리뷰 사이즈 변경
		setThumbnailSize();
	}
	
	/**
	 * 원본 사이즈 목록
	 * 
	 * 1. 640px
	 * 2. 1024px
	 * 3. 2048px 		
	 * 4. 3648px (EK-GC100 모델)
	 * 4-2. 2560px (그 외, SDK 15 이상)
	 * 
	 * 각 크기보다 작으면 원본 크기를 추가한다.
	 * */
	public static ArrayList<Point> getSizeList() {
		// Builds output sizes in ascending order. Each tier scales the long side (height for
		// HEIGHT and SQUARE) to 640, 1024, 2048, and then to 3648 or 2560. When the long side
		// falls strictly between the previous tier and this one, the original size is added
		// instead, so it appears at most once. E.g. 3000x2000 gives 640x426, 1024x682 and
		// 2048x1365, plus 2560x1706 on SDK 15 and up.
		ArrayList<Point> arrayList = new ArrayList<Point>(); //비어있음
		
		float ratio = 0;
		int w;
		int h;
		
		int temp_width = PictureController.width;
		int temp_height = PictureController.height;
		int max_size;
		
		if (viewType == PictureController.WIDTH) {
			max_size = temp_width;
		}
		else {
			max_size = temp_height;
		}
		
		/******** 640px **********/
		// 픽쳐 길이 >= 640px
		if (max_size >= 640) {
		
			// width > height 
			if (viewType == PictureController.WIDTH) {
				ratio = 640.0f / temp_width;
				
				w = 640;
				h = (int)(temp_height * ratio);
				
				arrayList.add(new Point(w, h));
			} else {
				ratio = 640.0f / temp_height;
				
				w = (int)(temp_width * ratio);
				h = 640;
				
				arrayList.add(new Point(w, h));
			}
		} else {
			arrayList.add(new Point(temp_width, temp_height));
		}
		/******** end 640px *********/
		
		/******** 1024px ************/
		if (max_size >= 1024) {
			
			// width > height 
			if (viewType == PictureController.WIDTH) {
				ratio = 1024.0f / temp_width;
				
				w = 1024;
				h = (int)(temp_height * ratio);
				
				arrayList.add(new Point(w, h));
			} else {
				ratio = 1024.0f / temp_height;
				
				w = (int)(temp_width * ratio);
				h = 1024;
				
				arrayList.add(new Point(w, h));
			}
		} else if (max_size > 640 && max_size < 1024) {
			// 최대 길이 640 < x < 1024
			arrayList.add(new Point(temp_width, temp_height));
		}
		/******** end 1024 px ************/
		
		/******** 2048px ***************/
		if (max_size >= 2048) {
			
			// width > height 
			if (viewType == PictureController.WIDTH) {
				ratio = 2048.0f / temp_width;
				
				w = 2048;
				h = (int)(temp_height * ratio);
				
				arrayList.add(new Point(w, h));
			} else {
				ratio = 2048.0f / temp_height;
				
				w = (int)(temp_width * ratio);
				h = 2048;
				
				arrayList.add(new Point(w, h));
			}
		} else if (max_size > 1024 && max_size < 2048) {
			arrayList.add(new Point(temp_width, temp_height));
		}		
		/******** end 2048px **********/
		
		// extra -> EK-GC100 모델
		if (checkCameraS()) {	
			/******* 3648 *****************/
			if (max_size >= 3648) {
				
				// width > height 
				if (viewType == PictureController.WIDTH) {
					ratio = 3648.0f / width;
					
					w = 3648;
					h = (int)(height * ratio);
					
					arrayList.add(new Point(w, h));
				} else {
					ratio = 3648.0f / height;
					
					w = (int)(width * ratio);
					h = 3648;
					
					arrayList.add(new Point(w, h));
				}						
			} else if (max_size > 2048 && max_size < 3648) {
				arrayList.add(new Point(width, height));
			}
			/********* end 3648 *************/
		} else if (Build.VERSION.SDK_INT >= 15){
			/******** 2560 *********************/
			if (max_size >= 2560) {
				
				// width > height 
				if (viewType == PictureController.WIDTH) {
					ratio = 2560.0f / width;
					
					w = 2560;
					h = (int)(height * ratio);
					
					arrayList.add(new Point(w, h));
				} else {
					ratio = 2560.0f / height;
					
					w = (int)(width * ratio);
					h = 2560;
					
					arrayList.add(new Point(w, h));
				}						
			} else if (max_size > 2048 && max_size < 2560) {
				arrayList.add(new Point(width, height));
			}		
			/********* end 2560 *******************/
		}
		
		return arrayList;
	}
	
	/**
	 * Loads image into Juliet at the full and the preview size and recycles it, or its rotated
	 * copy, at the end, so the caller must not use image afterwards. A width different from the
	 * width field sends both sizes through setResizeBilinearIndex; take first restores width and
	 * height from reset_width and reset_height.
	 */
	public static void setResizeBitmap(boolean take, Bitmap image)
	{		
		//사이즈가 1배율이 아닌 경우
		if(image.getWidth() != width)
		{
			if(take)
			{
				PictureController.width = PictureController.reset_width;
				PictureController.height = PictureController.reset_height;				
			}		
									
			setPictureType(width, height); // 사진 타입 결정
			setPreviewSize(width, height); // 프리뷰 사이즈 변경
			setThumbnailSize();
			
			Juliet.removeAllIndex();
			
			// setBasicInfo recycles image and returns a rotated copy, having swapped width and
			// height for 90 and 270, so the calls below use the rotated dimensions.
			if (degree != 0) {
				//가로세로 바뀌면 사이즈 변경.
				image = setBasicInfo(image);			
				
				Juliet.setResizeBilinearIndex(false, width, height, image);
				Juliet.setResizeBilinearIndex(true, preview_width, preview_height, image);					
			}
			else {			
				Juliet.setResizeBilinearIndex(false, width, height, image);
				Juliet.setResizeBilinearIndex(true, preview_width, preview_height, image);					
			}
			
			image.recycle();
		}
		else
		{			
			Juliet.removeAllIndex();
			
			setPictureType(width, height); // 사진 타입 결정
			setPreviewSize(width, height); // 프리뷰 사이즈 변경
			setThumbnailSize();
			
			// Equal widths mean setPreviewSize did not scale, so the same bitmap serves as both
			// original and preview.
			if(PictureController.preview_width == PictureController.width)
			{
				//size, preview 2개 다 스케일 준비 할 필요 없음
				if (degree == 0) {
					Juliet.setOriginalIndex(image);
					Juliet.setPreviewIndex(image);
				}
				else {
					image = setBasicInfo(image);
					Juliet.setOriginalIndex(image);
					Juliet.setPreviewIndex(image);					
				}
			}
			else
			{
				if(PictureController.degree == 0)
				{
					Juliet.setOriginalIndex(image);	
					Juliet.setResizeBilinearIndex(true, preview_width, preview_height, image);					
				}
				else
				{
					image = setBasicInfo(image);
					Juliet.setOriginalIndex(image);
					Juliet.setResizeBilinearIndex(true, preview_width, preview_height, image);				
				}
			}
			
			image.recycle();			
		}
	}
	
	/**
	 * Rotates image by degree through Juliet and returns a new ARGB_8888 bitmap of the rotated
	 * size, recycling the input; at degree 0 it returns null and leaves image untouched. For 90
	 * and 270, sizeChange swaps the stored sizes and recomputes type, preview and thumbnail, e.g.
	 * 3000x2000 becomes 2000x3000 with type HEIGHT.
	 */
	private static Bitmap setBasicInfo(Bitmap image) {
		
		Bitmap original = null;
		
		if (degree != 0) {
			
			int mWidth = image.getWidth(), mHeight = image.getHeight();
			
			Juliet.setOriginalIndex(image);
			Juliet.changeBitmapIndex();
			
			// 원본 이미지 가로, 세로 사이즈 구하기 
			if (degree == 90) {
				
				Juliet.rotate90Index(mWidth, mHeight);
				
				PictureController.setPictureType(PictureController.height, PictureController.width);
				PictureController.sizeChange(PictureController.height, PictureController.width);								
				mWidth = image.getHeight(); mHeight = image.getWidth();
			} 
			else if (degree == 180) {

				Juliet.rotate180Index(mWidth, mHeight);
				
				PictureController.setPictureType(PictureController.width, PictureController.height);
				PictureController.sizeChange(PictureController.width, PictureController.height);
			} 
			else if (degree == 270) {

				Juliet.rotate270Index(mWidth, mHeight);
				
				PictureController.setPictureType(PictureController.height, PictureController.width);
				PictureController.sizeChange(PictureController.height, PictureController.width);
				mWidth = image.getHeight(); mHeight = image.getWidth();
			}
			
			image.recycle();		
			original = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(mWidth, mHeight, original);
			Juliet.removeAllIndex();
	
		}
		
		return original;
	}
	
	//전달받은 회전 값으로 degree 셋팅
	public static void setPictureDegree(String orientation) {
		
		// null and "0" both mean no rotation; any other unlisted string leaves degree as it was.
		if(orientation == null || orientation.equals("0")) {
			degree = 0;
		} else if (orientation.equals("90")) {
			degree = 90;
		} else if(orientation.equals("180")) {
			degree = 180;
		} else if(orientation.equals("270")) {
			degree = 270;
		}
	}
	
	//모든 변수 초기화 해야함
	public static void resetPictureInfo() {
		// Also replaces the shared options so no decode flags carry over; flags, thumbnail, reset
		// and compare sizes are left as they are.
		pictureURI = null;
		path = null;
		id = 0;
		width = 0;
		height = 0;
		preview_width = 0;
		preview_height = 0;
		degree = 0;
		viewType = 0;
		options = new BitmapFactory.Options();
	}

	public static String getResourceName(String packageName, String name) {
		// E.g. packageName "pkg" turns "pkg:drawable/icon" into "icon"; replaceAll reads the
		// package name as a regular expression.
		String mString = name.replaceAll(packageName+":drawable/", "");
		return mString.replaceAll(packageName+":id/", "");
	}
	
	private static boolean checkCameraS() {

		if(android.os.Build.MODEL.startsWith("EK-GC100"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public static float changeDipToPixels(Context context, int dipValue){
		float pixelValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
		return pixelValue;
	}

	public static float changePixelToDip(Context context, float pixelValue){
		Resources r = context.getResources();
		DisplayMetrics metrics = r.getDisplayMetrics();
		
		// Inverse of changeDipToPixels against the 160 dpi baseline: 40 px at 320 dpi gives 20 dp.
		float dp = pixelValue / (metrics.densityDpi / 160f);
		
		return dp;
	}
		
	// 모든 데이터 클리어
	public static void clearAllData() {
		// Drops the flags and the Juliet index but keeps the sizes, degree and path.
		PictureController.isAllow = false;
		PictureController.hasBitmap = false;
				
		PictureController.isSameSize = false;
						
		Juliet.removeAllIndex();
	}	

	public static Bitmap scaleBitmap(Bitmap source, int newWidth, int newHeight) {
		// Returns a new bitmap and leaves source as it is. Each axis scales on its own, so the
		// aspect ratio is not kept: 200x100 to 100x100 uses scaleX 0.5 and scaleY 1.0.
		Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		float scaleX = newWidth / (float) source.getWidth();
		float scaleY = newHeight / (float) source.getHeight();

		Matrix matrix = new Matrix();
		matrix.setScale(scaleX, scaleY);
		Canvas canvas = new Canvas(dest);
		canvas.drawBitmap(source, matrix, new Paint());
		return dest;
	}

	
}
