package com.privodex.fx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.privodex.fx_stamp_sub.HorizontalPhotoStampIconListAdapter;
import com.privodex.fx_stamp_sub.Stamp;
import com.privodex.fx_stamp_sub.StampControlView;
import com.privodex.fx_stamp_sub.StampUserDrawView;
import com.privodex.fx_sub.HorizontialListView;
import com.privodex.fx_sub.Intent_function;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.ThumbnailController;
import com.privodex.fx_sub.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * User 첨부된 이미지에대해서 처리를 담당하는 액티비티
 */
@SuppressLint("NewApi")
public class Activity_Border_Stamp_User extends Activity {
	
	// 이미지뷰를 담는 레이아웃 (이미지뷰의 크기를 측정하기 위함)
	private RelativeLayout frm_layout;
	// 이미지가 보이는 view
	private ImageView stamp_picture;
	// Help View 클릭 이전에 사용하지 못하게 만들기 위함
	private ImageView empty_view;
	// 취소(뒤로가기) UI
	private ImageView stamp_button_cancel;
	// 스티커 선택 UI
	private ImageView stamp_button_figure;
	// 스티커 적용 UI
	private ImageView stamp_button_apply;
	// 처음에 가이드해주기위한 가이드뷰
	private LinearLayout stamp_info;
	// 가이드뷰 단추
	private ImageView stamp_info_ok;
	// 만들어진 스티커를 사용자가 터치를 통해 이미지위에 올려놓는 부분
	private StampUserDrawView stampUserDrawView;
	// sticker list view
	private HorizontialListView sub_menu_horizontal;
	// 도움말 화면이 켜지는 것을 알려주는 변수
	private boolean isOkFirst;
	// UI 가 모두 로딩된것을 알려주기위한 변수
	private boolean isViewSet;
	
	// 이미지를 보여주는 Bitmap
	private Bitmap bitmap;
	// 스케일해서 보여지는 이미지의 가로 높이를 구하기위한 변수
	private ThumbnailController tc = new ThumbnailController();
	// 프리뷰의 크기
	private int shownW;
	private int shownH;
	// 이미지의 크기
	private int width;
	private int height;
	// shared preference
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	// 내부 함수를 담는 intent_function 클래스
	private Intent_function intent_function;
	
	/**
	 * 지정된 이미지사이즈대로 이미지를 보여주는 Handler
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This runs from the message scaleBitmap posts 500 ms later, so frm_layout's width and
			// height are read only after the layout has been on screen for that delay.
			tc.setScaleShownSize(width, height, frm_layout.getWidth(), frm_layout.getHeight());
			stampUserDrawView = new StampUserDrawView(getApplicationContext());
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams
					(tc.getShownWidth(), tc.getShownHeight() + 5);
			param.addRule(RelativeLayout.CENTER_IN_PARENT);
			stampUserDrawView.setLayoutParams(param);
			frm_layout.addView(stampUserDrawView);
			
			// The image is only ever shrunk to the shown size, never enlarged. width and height
			// keep the unscaled size, which apply_listener later passes to scaleUserDrawStamp.
			if(width > tc.getShownWidth() || height > tc.getShownHeight())
			bitmap = Bitmap.createScaledBitmap(bitmap, tc.getShownWidth(), tc.getShownHeight(), true);
			
			stamp_picture.setImageBitmap(bitmap);
			
			// Both cancel and back check this flag. goBack uses stampUserDrawView, which is only
			// created above, so it must stay false until this point.
			isViewSet = true;
		}
	};
	
	/**
	 * 이미지를 만드는 Activity 임을 Try 하므로 view 가 가져가는 터치 이벤트를 fake 처리한다.
	 */
	private View.OnTouchListener none_listener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes every touch, so views under empty_view or stamp_info get
			// none.
			return true;
		}
	};
	
	/**
	 * 사용자가 도움말 View 를 클릭했을 시 도움말을 지우고 도움말이 여기에 걸려있다는 것을 shared 에 기록해둔다
	 * 차후 여기에 접속했을 때 도움말이 화면에 보이지 않기 위해서이다.
	 */
	private View.OnClickListener help_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 도움말이 클릭되었음을 알려줌
			isOkFirst = false;
			// Storing false makes onCreate skip the help next time. commit writes the change
			// synchronously.
			editor.putBoolean("isStampFirst", false);
			editor.commit();
			
			// 도움말 안 보이게 함
			stamp_info.setVisibility(View.GONE);
			empty_view.setVisibility(View.INVISIBLE);
			// Below API 11 the int form runs 0 to 255: 150 is about 0.59 opacity, and 205 in
			// onCreate is about 0.80.
			if(PictureController.apiVersion < 11) { empty_view.setAlpha(150); }
			else { empty_view.setAlpha(0.7f); }
		}
	};
	
	/**
	 * 사용자가 뒤로 돌아가기 화살표를 클릭했을 시 뒤로 돌아가 버리도록 만들어주는 부분이다.
	 */
	private View.OnClickListener cancel_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(isViewSet)
				goBack();
		}
	};
	
	/**
	 * 사용자가 그림을 그릴때 나오는 Stamp 컨트롤 UI 부분을 제어해주는 부분이다.
	 */
	private View.OnClickListener figure_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(sub_menu_horizontal.isShown()) {
				sub_menu_horizontal.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
				sub_menu_horizontal.setVisibility(View.INVISIBLE);
				stamp_button_figure.setImageResource(R.drawable.stamp_stamp_off);
			} else {
				sub_menu_horizontal.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
				sub_menu_horizontal.setVisibility(View.VISIBLE);
				stamp_button_figure.setImageResource(R.drawable.stamp_stamp_on);
			}
		}
	};
	
	/**
	 * 스티커를 붙인 후의 이미지를 저장해주고 스탬프 목록에 추가한 뒤
	 * Activity_Border_Stamp 로 돌아가는 부분
	 */
	private View.OnClickListener apply_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!isViewSet)
				return;
			// The order matters here: the displayed bitmap is freed first, then bitmap is replaced
			// by a mutable ARGB_8888 copy of the stamped image, and that copy is what
			// saveStampImage writes.
			empty_view.setVisibility(View.VISIBLE);
			// View 를 제거해주면서 뒤에 어떤 액티비티가 뜨는지 보이기 위함
			stampUserDrawView.setVisibility(View.INVISIBLE);
			
			// 이제 불필요한 이전의 오리지날 이미지는 제거해주도록 한다.
			removeBitmap();
			
			// 이미지위에 그려주었던 UserStamp 들을 적용시킨다.
			bitmap = stampUserDrawView.scaleUserDrawStamp(tc.getShownRatio(), width, height).copy(Bitmap.Config.ARGB_8888, true);
			
			// 이곳에서 bitmap 값들이 변해주는 것들이다.
			// 스티커를 합성해준 이미지를 저장해주는 부분
			saveStampImage();
			
			// This must come after saveStampImage, because that method reads bitmap's width and
			// height after compressing it.
			removeBitmap();
			
			// 이제 뒤로가기 버튼처럼 동작하게 된다.
			goBack();
		}
	};
	
	/**
	 * 서브메뉴 리스트뷰에서 sticker 를 클릭했을 때 현재 스티커를 재설정해주는 부분
	 */
	private AdapterView.OnItemClickListener sub_menu_listener = new AdapterView.OnItemClickListener() {
		// The position indexes both the draw view's stamps and the adapter's items.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long l_position) {
			
			// 현재 스티커 설정
			stampUserDrawView.setCurrentStamp(position);
			
			// 현재 스티커 페이지 ui변경
			((HorizontalPhotoStampIconListAdapter) sub_menu_horizontal.getAdapter()).setSelectedItem(position);
			((HorizontalPhotoStampIconListAdapter) sub_menu_horizontal.getAdapter()).notifyDataSetChanged();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 오리지날 이미지가 없는 경우에 처리해주기 위함
		if(!PictureController.hasBitmap) {
			// Without an original picture the rest of setup is skipped and the user goes back to
			// Activity_Main.
			PictureController.clearAllData();
			startActivity(new Intent(getApplicationContext(), Activity_Main.class));
			finish();
			
		} else {
			// This must come before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			setContentView(R.layout.activity_border_stamp_user);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			frm_layout = (RelativeLayout) findViewById(R.id.main_frame);
			stamp_picture = (ImageView) findViewById(R.id.stamp_picture);
			empty_view = (ImageView) findViewById(R.id.empty_view);
			// 임시로 가리는 view 처리
			if(PictureController.apiVersion < 11) { empty_view.setAlpha(205); }
			else { empty_view.setAlpha(0.7f); }
			empty_view.setOnTouchListener(none_listener);
			stamp_button_cancel = (ImageView) findViewById(R.id.stamp_button_cancel);
			stamp_button_figure = (ImageView) findViewById(R.id.stamp_button_figure);
			stamp_button_apply = (ImageView) findViewById(R.id.stamp_button_apply);
			stamp_button_cancel.setOnClickListener(cancel_listener);
			stamp_button_figure.setOnClickListener(figure_listener);
			stamp_button_apply.setOnClickListener(apply_listener);
			
			stamp_info = (LinearLayout) findViewById(R.id.stamp_info);
			stamp_info_ok = (ImageView) findViewById(R.id.stamp_info_ok);
			stamp_info.setOnTouchListener(none_listener);
			stamp_info_ok.setOnClickListener(help_listener);
			
			sub_menu_horizontal = (HorizontialListView) findViewById(R.id.sub_menu_horizontal);
			sub_menu_horizontal.setAdapter(new HorizontalPhotoStampIconListAdapter(this));
			sub_menu_horizontal.setOnItemClickListener(sub_menu_listener);
			
			pref = getSharedPreferences("pref", 0);
			editor = pref.edit();
			// The default is true, so help is shown on the first visit until help_listener stores
			// false.
			isOkFirst = pref.getBoolean("isStampFirst", true);
			// 이제 도움말을 보여줄지 여부를 결정
			if(isOkFirst) {
				stamp_info.setVisibility(View.VISIBLE);
			} else {
				stamp_info.setVisibility(View.GONE);
				if(PictureController.apiVersion < 11) { empty_view.setAlpha(150); }
				else { empty_view.setAlpha(0.7f); }
			}
			
			// The caller must pass PreviewW and PreviewH. A missing key reads as 0, and that makes
			// the stamp size 0 in saveStampImage.
			shownW = getIntent().getExtras().getInt("PreviewW");
			shownH = getIntent().getExtras().getInt("PreviewH");
			
			// 갤러리를 열어주는 부분
			intent_function = new Intent_function(this);
			Intent intent_gallery = intent_function.load_gallery();
			startActivityForResult(intent_gallery, Intent_function.REQ_IMAGE_SELECT);
		}
	}
	
	/**
	 * 로딩된 이미지나 기타 intent 의 결과값을 받아오는 부분
	 * → 사진 등이 첨부되었다면 handler 를 기점으로 사진을 쓰도록 하고
	 * → 아니라면 이전 화면으로 돌아간다.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The overlay blocks input while loading. It is hidden again only once the help is
		// dismissed.
		empty_view.setVisibility(View.VISIBLE);
		
		if(resultCode == RESULT_OK) {
			
			// 갤러리나 사진첩에서 사진을 불러왔을 때 처리해주는 부분
			if(requestCode == Intent_function.REQ_IMAGE_SELECT) {
				Uri uri = data.getData();
				
				if(uri.toString().startsWith("file://")) {
					// 파일 경로로 불러왔을 때
					String path = uri.getPath();
					// originalSize 로 원본 사이즈를 구하고
					int originalSize = getOriginalSize(path);
					// 이제 비트맵을 만들어서 화면에 뿌려주는 부분
					scaleBitmap(path, uri, "0", originalSize);
				} else {
					// 콘텐츠 URI 로 불러왔을 때
					set_camera_info(uri);
				}
				
				// 도움말 뷰가 안보여진다면 EmptyView 를 숨긴다.
				if(!isOkFirst) {
					empty_view.setVisibility(View.INVISIBLE);
				}
				
			}
			
		} else {
			// 만약 사진첩에서 사진을 불러오지 않고 이전 화면으로 돌아갔을 때 처리해주는 부분
			intentFailAction();
			
		}
	}
	
	private void intentFailAction() {
		Intent intent_main = new Intent(this, Activity_Border_Stamp.class);
		startActivity(intent_main);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * 갤러리에서 사진을 가져왔을 때 데이터를 뽑아서 쓰기 위한 함수
	 * 카메라에 의해서 돌려진 사진이라도 돌려서 보여주기 위해 Exif 처리를 해준다.
	 */
	private void set_camera_info(Uri uri) {
		Cursor cursor = null;
		try {
		    String[] projection = { MediaStore.Images.Media._ID,
		        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
		        MediaStore.Images.Media.DATE_TAKEN,
		        MediaStore.Images.Media.DATA,
		        MediaStore.Images.Media.ORIENTATION
		    };

		    cursor = getContentResolver().query(uri, projection, null, null, null);
		    cursor.moveToFirst();

		    int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		    int dateColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
		    int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
		    int PATH = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		    int degree_column = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);

		    String bucketName = cursor.getString(bucketColumn);
		    String date = cursor.getString (dateColumn);
		    long columnID = cursor.getLong(idColumn);
		    String path = cursor.getString (PATH);
		    int degree = cursor.getInt(degree_column);
		    
		    int exif_degree = Util.getOrientationFromExif(path);
		    // The MediaStore orientation wins. EXIF is used only when the store reports 0.
		    if(degree == 0)
		    	degree = exif_degree;
		    
		    // 원본 이미지의 사이즈를 구한다.
			int originalSize = getOriginalSize(path);
			// scaleBitmap acts only on "90", "180" and "270"; any other value leaves the image
			// unrotated.
			scaleBitmap(path, uri, String.valueOf(degree), originalSize);
		    
		} catch (NullPointerException e) {
			intentFailAction();
		} finally {
			if(cursor != null) cursor.close();
			
		}
	}
	
	/**
	 * 원본 이미지의 길이를 분석해서 그것을 줄여서 만들 이미지를 알려주는 부분
	 * 주로 1700, 3000 을 기점으로 나뉘게 된다.
	 * @param path 원본 이미지 경로
	 * @return 이미지 크기비율
	 */
	public int getOriginalSize(String path) {
		// The longest side picks the sample size: up to 1700 gives 1, 1701 to 2999 gives 2, and
		// 3000 or more gives 4. Example: 4000x3000 gives 4, which decodes to about 1000x750. If
		// the bounds can't be read, outWidth is -1 and the size stays 1.
		int InSampleSize = 1;
		
		try {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			option.inSampleSize = 1;
			BitmapFactory.decodeFile(path, option);
			
			int bm_width = option.outWidth;
			int bm_height = option.outHeight;
			float bm_w_h = (float)Math.max(bm_width, bm_height);
			
			if(bm_w_h > 1700.0f && bm_w_h < 3000.0f) { InSampleSize = 2; }
			if(bm_w_h >= 3000.0f) { InSampleSize = 4; }
			
 		} catch(Exception e) { Log.e("test", "size 획득실패"); }
		
		return InSampleSize;
	}
	
	/**
	 * 이미지를 화면에 보여주기 위해 bitmap 으로 생성하는 부분
	 * 끝에 화면에 이미지를 보여주기 위해 수정하는 작업을 게시한다.
	 */
	private void scaleBitmap(String path, Uri uri, String str_orientation, int size) {
		try {
	        BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = size;
			
			// 외부를 통해서 온 이미지들을 위함
			option.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			// 파일로부터 비트맵 들어오므로
			bitmap = BitmapFactory.decodeFile(path, option);
			
			// If decoding from the path gives nothing, the same options are used to decode the
			// content URI's stream.
			if(bitmap == null) {
				InputStream ist;
				try {
					ist = getContentResolver().openInputStream(uri);
					
					bitmap = BitmapFactory.decodeStream(ist, null, option);
					ist.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// 실패했다면
			if(bitmap == null) {
				Toast.makeText(getApplicationContext(), 
						getString(R.string.bitmap_create_error), Toast.LENGTH_SHORT).show();
				intentFailAction();
				return;
			}
			
			// 이제 작은 크기로 토대로 bitmap 을 만들었다.
			
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			int max = Math.max(width,  height);
			
	        // 기존에 있던 Index 들과 이전 이미지를 모두 없애도록 한다.
	        Juliet.removePreviewIndex();
			Juliet.setPreviewIndex(bitmap);
			// The bitmap is recycled right after being passed to setPreviewIndex. From here on
			// only width and height describe the image.
			bitmap.recycle();
			
			// 800이상의 사진이면 썸네일 만들기 (이미지 화면이 너무 커지면 메모리 부하 때문에)
			if(Math.max(width, height) > 800) {
				// Example: 1500x1000 gives ratio 800/1500 ≈ 0.533, so the thumbnail is 800x533.
				float thumbnailRatio = (float)800 / (float)max;
				int thumbWidth = (int)(width * thumbnailRatio);
				int thumbHeight = (int)(height * thumbnailRatio);
				
				Juliet.setResizeBilinearThumbnail(width, height, thumbWidth, thumbHeight);
				Juliet.changeThumbPreviewIndex();
				Juliet.removeThumnailIndex();
		        
		        width = thumbWidth;
		        height = thumbHeight;
			}
			
			// 만약 이미지에 회전시켜줄 것이 있다면
			if(str_orientation != null && !str_orientation.equals("0")) {
				// 90 and 270 swap width and height after rotating. The rotate calls still get the
				// size from before the rotation.
				if(str_orientation.equals("90")) {
					
					Juliet.rotate90Index(width, height);
					int temp=width; width=height; height=temp;
					
				} else if(str_orientation.equals("180")) {
					
					Juliet.rotate180Index(width, height);
					
				} else if(str_orientation.equals("270")) {

					Juliet.rotate270Index(width, height);
					int temp=width; width=height; height=temp;
					
				}
				
			}
			
			// 다시 bitmap 을 만들건데 그 비트맵에 Index 로 이미지를 그려주면서 그것을 보여주도록 한다.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// The bitmap is created with the final, possibly swapped, size.
			Juliet.getPreviewIndex(width, height, bitmap);
			
			// 이 비트맵을 화면에 보여줌
			handler.sendEmptyMessageDelayed(0, 500) ;
			
		} catch(Exception e) {
			Toast.makeText(getApplicationContext(), 
					getString(R.string.bitmap_create_error), Toast.LENGTH_SHORT).show();
			intentFailAction();
		}
	}
	
	/**
	 * 스티커를 붙여준 이미지를 만들어서 PNG파일 형식으로 저장하는 부분
	 */
	private void saveStampImage() {
		String imgPath = Environment.getExternalStorageDirectory().toString() + "/PicsPlay Pro/.stamp/";
		// The millisecond timestamp keeps names distinct between saves.
		String imgName = String.format("Stamp_%d.png", System.currentTimeMillis());
		// 이미지의 전체 주소
		String filePath = imgPath + "/" + imgName;
		
		File saveFolder = new File(imgPath);
		if(!saveFolder.exists()) { saveFolder.mkdirs(); }

		try {	
			File file = new File(imgPath, imgName);
			// 이제 output 형식을 만들어야한다.
			OutputStream outputStream = new FileOutputStream(file);

			if(bitmap != null) { 
				// PNG is lossless, so the quality value 85 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 85, outputStream); 
			}
			
			outputStream.close();
		} catch(java.io.FileNotFoundException e) { 
			Log.e("test", "file not found");
			return;
		} catch(java.io.IOException e) {
			Log.e("test", "IO");
			return;
		}

		File file = new File(imgPath, imgName);
		// 이제 파일 용량을 구해주어야 한다.
		long siz = file.length();
		//이제 파일을 COntetentResolve 를 통해서 앨범에 등록해주어야 한다.
		ContentResolver cr = getContentResolver();
		ContentValues values = new ContentValues();
		//위에서 저장한 파일의 절대경로를 MediaStore 의 DB에 저장해준다.
		values.put(MediaStore.Images.Media.DATA, filePath);
		values.put(MediaStore.Images.ImageColumns.TITLE, "PicsPlay Pro");
		values.put(MediaStore.Images.Media.DISPLAY_NAME, imgName); 
		values.put(MediaStore.Images.Media.ORIENTATION, 0);

		// 이미지를 저장해주기 위해 사용되는 라인
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.MediaColumns.SIZE, siz);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		
		int bmW = bitmap.getWidth();
		int bmH = bitmap.getHeight();
		
		// 이제 붙이기전에 이미지의 크기를 정해주어야 한다. 예전에 붙였던 크기대로 붙이기 위해
		// 제한 값은 현재 화면크기의 40% 로 두도록 한다.
		float stamp_max_size = Math.min(shownW, shownH) * 0.4f;
		
		float r = stamp_max_size / (float) Math.max(bmW, bmH);
		bmW = (int)(((float)bmW * r));
		bmH = (int)(((float)bmH * r));
		
		Drawable stamp = new BitmapDrawable(getResources(), filePath);
		// The new stamp is appended, so the last element of the list is the one that gets the
		// path.
		StampControlView.stampList.add(new Stamp(stamp, bmW, bmH, shownW, shownH, true, false));
		
		// 포토스탬프 설정(추후 다른 sticker 추가를 위한 path 필요)
		StampControlView.stampList.get(StampControlView.stampList.size() - 1).setPhotoStampPath(filePath);
	}
	
	/**
	 * 사용하던 비트맵을 메모리에서 해소해주기 위한 함수
	 */
	private void removeBitmap() {
		// A second call does nothing. The ImageView is cleared before recycling so it no longer
		// holds the recycled bitmap.
		if(bitmap != null) {
			stamp_picture.setImageBitmap(null);
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	/**
	 * 버튼이 눌려졌을 때 뒤로 돌아가는 키의 이벤트를 ActionBar 의 뒤로가기 화살표처럼 처리해주는 부분
	 */
	@Override
	public void onBackPressed() {
		// Back is ignored until the handler has finished setting up the view.
		if(isViewSet) {
			goBack();
		}
	}
	
	/**
	 * 원본 이미지로 Index 를 다시 만들어준 뒤 Activity_Border_Stamp 로 돌아가는 부분
	 */
	private void goBack() {
		// The original picture is read into a bitmap before removeAllIndex and stored again
		// afterwards, so these calls must keep this order.
		empty_view.setVisibility(View.VISIBLE);
		
		// 이미지 설정을 지금 지워준다.
		stampUserDrawView.isViewSet = false;
		stampUserDrawView.removeBitmap();
		removeBitmap();
		
		// The size comes from PictureController, not from the picture picked on this screen.
		bitmap = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
		Juliet.getOriginalIndex(bitmap.getWidth(), bitmap.getHeight(), bitmap);
		
		Juliet.removeAllIndex();
		Juliet.setOriginalIndex(bitmap);
		Juliet.setResizeBilinearIndex(true, PictureController.preview_width, PictureController.preview_height, bitmap);
		
		removeBitmap();
		
		Intent intent_main = new Intent(this, Activity_Border_Stamp.class);
		startActivity(intent_main);
		// The fade transition is applied right after finish, so leaving this screen fades instead
		// of using the default animation.
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
}
