/*
 * Implements a zoomable painting view: each touch is converted from screen to image coordinates
 * and recorded in totalPaths as a stroke record. A record is either a smoothed Path (plain,
 * styled, pattern or erase brush) or a list of stamp points with per-stamp image indices, angles
 * or alphas (bitmap and bokeh brushes). While a finger is down, onDraw paints only the newest
 * record over the image. On release, setSaveBitmap bakes that record into the displayed bitmap,
 * and saveUnReImage writes a JPEG snapshot and lists it in the media store; these snapshots are
 * the file list that undo and reset reload from. A pinch sets isMulti, which pans and zooms and
 * drops the stroke instead of saving it. Brush setters must run before a stroke starts, because
 * touch_start copies their state into the new record.
 */
package com.privodex.fx_paint_sub;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.privodex.fx.Juliet;
import com.privodex.fx_sub.PictureController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class PaintView extends PaintController {
	
	/**
	 * Lower clamp for pinch zoom. It allows the image to shrink a little below scale 1, and
	 * ACTION_UP then animates it back to 1.
	 */
	static final float MIN_ZOOM = 0.9f;
	
	protected GestureDetector mGestureDetector;
	protected GestureListener mGestureListener;
	protected ScaleGestureDetector mScaleDetector;
	protected ScaleListener mScaleListener;
	
	/**
	 * Record currently being built. touch_start replaces it, and touch_move, drawBitmap,
	 * setFingerAngle, setOderCount and touch_up all append to it.
	 */
	private PaintTotalValueList value;
    public ArrayList <PaintTotalValueList> totalPaths = new ArrayList <PaintTotalValueList> ();
    /**
     * Next index into the bitmap list for a stamp. It wraps in setOderCount and is reset to 0
     * whenever setStyle loads bitmap or bokeh images.
     */
    private int order_count = 0;
    private float size = 15;
    /**
     * Scale factor for stamp images, picked from a fixed table in setBitmapSize.
     */
    private float bitmap_size =0.6f;
    private String color = "#ffa300";
    /**
     * Together with selected_position, -1 marks a plain brush. setSaveBitmap draws such a path
     * with its own paint instead of going through drawStyleBrush.
     */
    private int tab_position = -1;
    private int selected_position = -1;
    public boolean isDrawing;
    public boolean isMulti;
    public boolean isBitmap;
    public boolean isBokeh;
    public boolean isPattern;
    public boolean isErase;
    public boolean isPalette;
    public Shader mShader;
    public Bitmap pattern;
    Bitmap original;
    public ArrayList<Bitmap> bitmap = new ArrayList<Bitmap>();
    public PaintBitmapBokehID resource_id = new PaintBitmapBokehID();
    private float mX, mY;
    
    private float previousX, previousY;
    private final float TOUCH_TOLERANCE = 5;
    /**
     * Minimum finger travel, in image coordinates, between two stamps. It is derived from the
     * first loaded image's width and bitmap_size.
     */
    private float TOUCH_TOLERANCE_BITMAP;
    private float random_range;
    
    private Random random = new Random();
    protected float  mScaleFactor, mCurrentScaleFactor;
    protected int mDoubleTapDirection;
    
    /**
     * Snapshot files in the order they were saved. Index 0 is the image before the first stroke,
     * and each later entry is the image after one more stroke, so undo reloads the second-to-last
     * entry.
     */
    private ArrayList<String> path = new ArrayList<String>();
    public  final String imgPath = Environment.getExternalStorageDirectory().toString() + "/PicsPlay Pro" + "/.paint";
    public int drawW;
    public int drawH;
    public ArrayList<PointF> point;
	/**
	 * A value above 2 selects the alternate pattern resources in setStyle and a blurred, faint
	 * pattern stroke when drawing.
	 */
	public int hidden = 0;
    /**
     * Vertical offset added to the image matrix in onDraw so that the live stroke lines up with
     * the displayed image.
     */
    private int title;
    /**
     * Fully transparent paint, so anything drawn with it during a pinch leaves no visible mark.
     */
    public Paint multiPaint;

	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void init() {
		super.init();

		mGestureListener = new GestureListener();
		mScaleListener = new ScaleListener();
		
		mScaleDetector = new ScaleGestureDetector(getContext(), mScaleListener);
		// The fourth argument is true, and these gesture callbacks only run when no scale gesture
		// is in progress (see onTouchEvent).
		mGestureDetector = new GestureDetector(getContext(), mGestureListener, null, true);
		
		mCurrentScaleFactor = 1f;
		mDoubleTapDirection = 1;

		multiPaint = new Paint();
		multiPaint.setColor(Color.TRANSPARENT);
	}
   
	
	// original 값 지정
	public void setOriginal() {
		// A mutable ARGB_8888 copy is kept so that setEraseOn can use it as the shader source that
		// paints the starting image back over strokes.
		original = mBitmapDisplayed.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
	}	

	
	
	// size 값 지정
	public void setSize(int size_first) {

		// For stamp brushes, the scale and stamp spacing are recomputed straight away from the
		// already-loaded images. size is then stored for plain brushes and for later setStyle
		// calls.
		if (isBitmap) {
    		setBitmapSize(size_first);
    		setBitmapTouch_Tolerance();
    	} else if (isBokeh){
    		setBitmapSize(size_first);
    		setBokehTouch_Tolerance();
    	} 
		
    	this.size = size_first;
	}

	
	// bitmap size 값 지정
	private void setBitmapSize(float size_first) {
		// Only the listed sizes change bitmap_size; any other value keeps the previous factor. For
		// example, 20 gives 0.45, while 25 leaves the value unchanged.
		if(size_first == 40)
	    	bitmap_size = 0.6f;
	    else if(size_first == 30)
	    	bitmap_size = 0.5f;
	    else if(size_first == 20)
	    	bitmap_size = 0.45f;
	    else if(size_first == 15)
	    	bitmap_size = 0.38f;
	    else if(size_first == 10)
	    	bitmap_size = 0.29f;
	    else if(size_first == 5)
	    	bitmap_size = 0.2f;
	}
	
	
	// color 값 지정
	public void setColor(String color_first, boolean is_palette) {
		// Choosing a colour turns off every stamp, pattern and erase mode and clears the style
		// selection, so the next stroke is a plain brush in this colour.
		resetValues();
		
		color = color_first;
		tab_position = -1;
		selected_position = -1;
		isPalette = is_palette;
		isErase = false;
	}
	
	// style color 값 지정
	public void setColor(int tab_position, int position, String color_first) {
		// Same as a plain colour, except the tab and position are restored afterwards, so the
		// stroke is routed through drawStyleBrush.
		setColor(color_first, false);
	
		this.tab_position = tab_position;
		this.selected_position = position;
	}
	
	// bitmap style 값 지정
	public void setStyle(boolean isBitmap, boolean isBokeh, boolean isPattern, int tab_position, int position) {
    	
    	this.isBitmap = isBitmap;
    	this.isBokeh = isBokeh;
    	this.isPattern = isPattern; 
    	
    	this.tab_position = tab_position;
    	this.selected_position = position;
    	isErase = false;
    	
    	// Previously loaded stamp images are recycled first, so that list indices 0 and up always
    	// refer to the current style.
    	removeBitmap();

    	if(!isPattern) {
	    	BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;	
			// Each bokeh style owns four consecutive resource ids. For example, position 2 loads
			// bokeh_idx[8] through bokeh_idx[11].
			int start_index = position*4;

	    	if(isBokeh){
	    		bitmap.add(0, BitmapFactory.decodeResource(getResources(), resource_id.bokeh_idx[start_index], options));
	    		bitmap.add(1, BitmapFactory.decodeResource(getResources(), resource_id.bokeh_idx[start_index+1], options));	  
	    		bitmap.add(2, BitmapFactory.decodeResource(getResources(), resource_id.bokeh_idx[start_index+2], options));	
	    		bitmap.add(3, BitmapFactory.decodeResource(getResources(), resource_id.bokeh_idx[start_index+3], options));	
	    	}else {
		        // Bitmap styles load bitmap_count[position] images, starting at
		        // bitmap_start_number[position] in the shared id table.
		        for (int i = 0; i < resource_id.bitmap_count[position]; i++) {
		        	bitmap.add(i, BitmapFactory.decodeResource(getResources(), resource_id.bitmap_idx[i+resource_id.bitmap_start_number[position]], options));
		        }
	    	}

    	} else {
			 // Pattern styles load a single tile and take it from the alternate table when hidden
			 // is above 2.
			 if(hidden > 2)
				pattern = BitmapFactory.decodeResource(getResources(), resource_id.pattern_idx_hidden[selected_position]);
			 else
				pattern = BitmapFactory.decodeResource(getResources(), resource_id.pattern_idx[selected_position]);  
			 // REPEAT in both directions tiles the pattern across the whole stroke, however long
			 // it is.
			 mShader =  new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT); 
        }

    	// Stamp spacing and the draw offsets depend on the newly loaded first image, so they must
    	// be recomputed after loading. The stored size is mapped through the same table as
    	// setSize.
    	if(isBitmap){
    		order_count = 0;
    		setBitmapSize(size);
    		setBitmapTouch_Tolerance();
    	} else if (isBokeh){
    		order_count = 0;
    		setBitmapSize(size);
    		setBokehTouch_Tolerance();
    	} 
	}
	
	// erase 값 지정
	public void setEraseOn(){
		resetValues();
		isErase = true;

		// With no saved original, a bitmap of the preview's dimensions is created and handed to
		// Juliet.getPreviewIndex, and that result is used as the source.
		if (original == null) {
			original = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, original);
		}
		
		// CLAMP is used because the shader covers the image one-to-one, so an erase stroke paints
		// back the original pixels under the finger.
		mShader = new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
	}
	
	// original 삭제
	private void removeOriginal(){
		if(original != null) {
			original.recycle();
			original = null;
		}		
	}
	
	// bitmap 삭제
    public void removeBitmap() {
        // Each non-null image is recycled before the list is cleared, so that no entry still
        // points at a recycled bitmap.
        for (int i=0; i < bitmap.size() ; i++) {
        	if(bitmap.get(i) != null)
        		bitmap.get(i).recycle();
        }
        bitmap.clear();
	}	

    // bitmap 순서
    private void setOderCount() {


        // Appends the current image index to the record and advances it. Bitmap styles cycle
        // through bitmap_count[selected_position] images; for example, with a count of 3 the
        // sequence is 0, 1, 2, 0.
        if(isBitmap) {
        	if(order_count >= resource_id.bitmap_count[selected_position]) 
				order_count = 0;
        	value.order_count.add(order_count);
    	    order_count ++;
            
        } else {
        	// Bokeh always loads exactly four images, so the index cycles through 0 to 3.
        	if(order_count > 3) 
				order_count = 0;
        	value.order_count.add(order_count);
    	    order_count ++;
    	    
        }
		
    }
    
    private void setBitmapTouch_Tolerance(){
		// Spacing equals the scaled image width, and drawW/drawH are the scaled half sizes. For
		// example, a 100-pixel-wide image at 0.6 gives a spacing of 60 and a drawW of 30.
		TOUCH_TOLERANCE_BITMAP = bitmap.get(0).getWidth() * bitmap_size;
		drawW = (int)((bitmap.get(0).getWidth()/2) * bitmap_size);
		drawH = (int)((bitmap.get(0).getHeight()/2) * bitmap_size);
    }
	
    private void setBokehTouch_Tolerance(){
    	// Small bokeh sizes get 1.6 times the spacing so that stamps do not pile up. For example,
    	// width 100 at 0.2 gives 32 instead of 20.
    	if(bitmap_size < 0.3f)
        	TOUCH_TOLERANCE_BITMAP = bitmap.get(0).getWidth() * (bitmap_size *1.6f);
    	else
    		TOUCH_TOLERANCE_BITMAP = bitmap.get(0).getWidth() * bitmap_size;
    	
		drawW = (int)(bitmap.get(0).getWidth() * bitmap_size);
		drawH = (int)(bitmap.get(0).getHeight() * bitmap_size);
		// Bokeh jitter reaches up to 80% of the spacing. Its integer part is passed to
		// Random.nextInt, which requires a value of at least 1.
		random_range = TOUCH_TOLERANCE_BITMAP * 0.8f;
	}
   
    // values 값 리셋
    private void resetValues(){
    	// Clears all drawing modes and the selection. tab_position is left as it is, and callers
    	// that need it set it afterwards.
    	isBitmap = false;
		isBokeh = false;
		isPattern = false;
		isErase = false;
		selected_position = -1;
    }
	
	@Override
	public void setImageAllBitmapReset(PaintBitmap bitmap, boolean resetSuppMatrix) {
		super.setImageAllBitmapReset(bitmap, resetSuppMatrix);
		// The double-tap zoom step is one third of the maximum zoom. For example, a maximum of 9
		// gives steps of 3.
		mScaleFactor =  getMaxZoom() / 3;
    }
	 
	
	// touch event 처리
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event, while taps and scrolls are passed on only when no
		// pinch is running.
		mScaleDetector.onTouchEvent(event);
		
		if(!mScaleDetector.isInProgress())
			mGestureDetector.onTouchEvent(event);
		
		int action = event.getAction(); 
		
		float[] value = new float[9]; 
		getImageViewMatrix().getValues(value);
		
		// Inverts the image matrix, assuming scale and translation only: x = (touchX - transX) /
		// scaleX. For example, scale 2, translation 100 and a touch at 300 give image x = 100.
		float x = event.getX()/value[0] - value[2]/value[0]; // 터치x좌표 in imageView
		float y = event.getY()/value[4] - value[5]/value[4]; // 터치y좌표 in imageView

		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				isDrawing = true;
				touch_start(x, y);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// Moves during a pinch are ignored, so the stroke does not follow the pinch focus.
				if(!isMulti) {
					touch_move(x, y);
					invalidate();
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				isDrawing = false;
				
				if(getScale() < 1) // 1보다 작은상태면 1: fit center 로 전환
					zoomTo(1, 50);
				
				// touch_up runs before isMulti is cleared, because it decides whether to drop or
				// save the stroke based on that flag.
				touch_up();
				isMulti = false;
				invalidate();
				break;
			}
		}
		
		// Every event is consumed so that this view keeps receiving the rest of the gesture.
		return true;
	}

	 
	// finger script
	
	private void touch_start(float x, float y) {
		// Each touch-down starts a new record, taking a snapshot of the current mode, size, colour
		// and selection.
		if (isBitmap || isBokeh) {
			value = new PaintTotalValueList(); 	
			value.setBitmapInfo(tab_position, bitmap_size, selected_position, isBitmap, isBokeh, drawW, drawH);
			
			if (isBokeh) {
				// The first bokeh stamp is shifted right and down by between about 1 and
				// random_range. For example, a range of 25.6 gives an offset of 1.6 to 25.6.
				float randX = random_range + x - random.nextInt((int) random_range);
				float randY = random_range + y - random.nextInt((int) random_range);
				// The first bokeh stamp gets an alpha from 0 to 254, while later stamps use 100 to
				// 249 (see drawBitmap).
				value.alpha.add(random.nextInt(255));
				value.point.add(new PointF(randX, randY));
        		setOderCount();
			}
			
			totalPaths.add(value);
		} else {
			value = new PaintTotalValueList(); 
			value.setBrushInfo(tab_position, size, color, selected_position, isPattern, mShader, isPalette);
			value.path = new Path();
			totalPaths.add(value);
			value.path.moveTo(x, y);
			// The tiny curve segment means a tap with no movement still draws a dot.
			value.path.quadTo(x, y, x + 0.1f, y + 0.1f);

			// An erase record keeps the shader built in setEraseOn.
			if (isErase)
				value.setEraseOn(mShader);
		}
		// The last touched point is the anchor for the movement threshold and for path smoothing.
		mX = x;
		mY = y;
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);

		// Moves shorter than 5 image units on both axes are ignored, which filters out jitter and
		// keeps mX/mY unchanged.
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			if (isBitmap || isBokeh) {
				// Stamps are placed only once the finger has moved at least one stamp spacing
				// along some axis. drawBitmap then advances mX/mY by itself.
				if (dx >= TOUCH_TOLERANCE_BITMAP || dy >= TOUCH_TOLERANCE_BITMAP) {
					drawBitmap(dx, dy, x, y);
				}
			} else {
				// The previous point is the control point and the midpoint is the end, which gives
				// a smooth curve through the samples.
				value.path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
				mX = x;
				mY = y;
			}
		}
	}

	private void touch_up() {
		
	// A stroke that took part in a pinch is dropped and neither drawn nor saved.
	if(isMulti)
		totalPaths.remove(totalPaths.size()-1);
	else{
		if (isBitmap || isBokeh) {
			if(isBitmap){ 
				// A bitmap tap with no movement leaves no stamps, so one stamp with a random 0 to
				// 359 degree rotation is placed at the touch point.
				if (value.point.isEmpty()) {
	        		setOderCount(); 
	        		value.degree.add((float)new Random().nextInt(360));			
					value.point.add(new PointF(mX, mY));
				}
			}  
		}
		else{
			// Extends the path to the last accepted point so that the curve reaches the end of the
			// smoothing.
			value.path.lineTo(mX, mY);
		}
		
			
			// The stroke is baked first and the snapshot is taken afterwards, so that the new file
			// shows the stroke. setSaveBitmap also saves the pre-stroke image when no snapshot
			// exists yet.
			setSaveBitmap();
			saveUnReImage(mBitmapDisplayed.getBitmap());
		}
	}

	// 선 bitmap에 그리기
	private void setSaveBitmap() {
	
		// Before the first stroke, the untouched image is saved as entry 0 so that undo and reset
		// have something to return to.
		if(path.size() == 0)
			saveUnReImage(mBitmapDisplayed.getBitmap());
		
		Canvas canvas = new Canvas(mBitmapDisplayed.getBitmap());   
		// Only the newest record is drawn, because all earlier ones are already part of the
		// bitmap.
		int i =  totalPaths.size()-1; 
		
		// In multi mode every draw uses the transparent multiPaint, so nothing visible is added.
		if(isMulti){
			if (totalPaths.get(i).isBitmap || totalPaths.get(i).isBokeh) {	
					int position = 0, point_size = totalPaths.get(i).point.size();
					
				for (int j = position; j < point_size; j++) {	
					
					// 모양 정렬
					int order = totalPaths.get(i).selected_position % 4;
					Bitmap bitmapRotation = bitmap.get(totalPaths.get(i).order_count.get(j));
				    Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapRotation,  (int) (totalPaths.get(i).size * bitmap.get(order).getWidth()) , (int) (totalPaths.get(i).size * bitmap.get(order).getHeight()), true);
				 
			        // 그리기
				    if(isBokeh){
				        canvas.drawBitmap(bitmapResized, (int)(totalPaths.get(i).point.get(j).x-totalPaths.get(i).centerW), (int)(totalPaths.get(i).point.get(j).y-totalPaths.get(i).centerH), multiPaint);
				    }
				    else {	
				    	canvas.drawBitmap(bitmapResized, (int)(totalPaths.get(i).point.get(j).x-totalPaths.get(i).centerW), (int)(totalPaths.get(i).point.get(j).y-totalPaths.get(i).centerH), multiPaint);
						
				    }
				    bitmapResized.recycle();		
				}
			} else{
				canvas.drawPath(totalPaths.get(i).path, multiPaint);
			}
		} else {
			if (totalPaths.get(i).isBitmap || totalPaths.get(i).isBokeh) {	
					int position = 0, point_size = totalPaths.get(i).point.size();
			
				for (int j = position; j < point_size; j++) {	
					
					// 모양 정렬
					
					Bitmap bitmapRotation = bitmap.get(totalPaths.get(i).order_count.get(j));
				    // Each stamp is its chosen image scaled by the record's size factor. The
				    // temporary copy is recycled after it is drawn.
				    Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapRotation,  (int) (totalPaths.get(i).size * bitmap.get(totalPaths.get(i).order_count.get(j)).getWidth()) , (int) (totalPaths.get(i).size * bitmap.get(totalPaths.get(i).order_count.get(j)).getHeight()), true);
						
			        // 그리기
				    if(isBokeh){
				    	totalPaths.get(i).paint.setAlpha(totalPaths.get(i).alpha.get(j));
				        canvas.drawBitmap(bitmapResized, (int)(totalPaths.get(i).point.get(j).x-totalPaths.get(i).centerW), (int)(totalPaths.get(i).point.get(j).y-totalPaths.get(i).centerH), totalPaths.get(i).paint);
				    }
				    else {	
				    	// Bitmap stamps are rotated about their own point by the stored angle.
				    	// save/restore keeps the rotation from affecting the next stamp.
				    	canvas.save();
						canvas.rotate(totalPaths.get(i).degree.get(j), (int) (totalPaths.get(i).point.get(j).x), (int) (totalPaths.get(i).point.get(j).y));
				    	canvas.drawBitmap(bitmapResized, (int)(totalPaths.get(i).point.get(j).x-totalPaths.get(i).centerW), (int)(totalPaths.get(i).point.get(j).y-totalPaths.get(i).centerH), totalPaths.get(i).paint);
						canvas.restore();
				    }
				    bitmapResized.recycle();		
				}
			} else {
						
				if(totalPaths.get(i).isPattern){
					if(hidden > 2){
						// The alternate pattern mode draws a soft, faint stroke, with a 10-pixel
						// blur and alpha 60.
						MaskFilter blurBrush  = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
						totalPaths.get(i).paint.setMaskFilter(blurBrush);
						totalPaths.get(i).paint.setAlpha(60);
					} 
					totalPaths.get(i).paint.setShader(totalPaths.get(i).shader);
					canvas.drawPath(totalPaths.get(i).path, totalPaths.get(i).paint);
					
				} else if (totalPaths.get(i).isErase) {
					// Any mask filter is cleared so that erase strokes restore the original pixels
					// with sharp edges.
					totalPaths.get(i).paint.setMaskFilter(null);
					canvas.drawPath(totalPaths.get(i).path, totalPaths.get(i).paint);
				}else {
						
					// A selection of -1 means a plain brush, and any other selection is drawn by
					// drawStyleBrush according to the record's tab and position.
					if (totalPaths.get(i).selected_position == -1){
						canvas.drawPath(totalPaths.get(i).path, totalPaths.get(i).paint);
						
					} else {
						drawStyleBrush(i, canvas);
					}
				}
			}
		}
	}
			
	// 앨범 및 디렉토리에서 해당 이미지 삭제
	public void removeFolder(String removeFolder_path) {
		// With a null argument, the whole snapshot folder is removed; otherwise the given folder
		// is removed.
		String imgPath_find = (removeFolder_path == null) ? imgPath : removeFolder_path;
		File fileList = new File(imgPath_find);

		if (fileList.exists()) {
			File[] childFileList = fileList.listFiles();
			
			for (File childFile : childFileList) {
				if (childFile.isDirectory()) {
					// Subfolders are emptied recursively before the parent is deleted.
					removeFolder(childFile.getAbsolutePath());
				} else {
					// Media store rows are matched by display name, so the deleted file no longer
					// appears in galleries.
					getContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_DISPLAY_NAME=?", new String[] { childFile.getName() });
					childFile.delete(); // 하위 파일
				}
			}
			
			// The folder itself is deleted last, once its children are gone, because directory
			// deletion only succeeds on empty folders.
			fileList.delete();
		}
	}

	// 해당 이미지 삭제
	private void removeFile(int num) {
		// Deletes snapshot num from disk and from the media store.
		File file = new File(path.get(num));

		getContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_DISPLAY_NAME=?", new String[] { file.getName() });
		file.delete();
		
		// Removing the entry keeps path aligned with the files that still exist, and shifts later
		// indices down by one.
		path.remove(num);
	}
	
	
	// draw한 bitmap 디렉토리에 저장
	private void saveUnReImage(Bitmap bm) {
		// Filenames are based on the millisecond clock. The row is inserted and the path recorded
		// only when writing succeeded.
		String fileName = String.format("paint_%d.jpg", System.currentTimeMillis());
		// Each snapshot gets a new millisecond-stamped name in the snapshot folder.
		String filePath = imgPath + "/" + fileName;
		File Save = new File(imgPath);
		
		if (!Save.exists()) {
			// The folder is created on first use.
			Save.mkdirs();
		}
		
		FileOutputStream out = null;

		try {

			File storeFile = new File(imgPath, fileName);
			out = new FileOutputStream(storeFile);
			
			if (bm != null) {
				// Written as JPEG at quality 85. If the bitmap is null, an empty file is left
				// behind.
				bm.compress(Bitmap.CompressFormat.JPEG, 85, out);
			}
			out.close();
		} catch (FileNotFoundException e) {
			Log.e("test", "file not found");
			return;
		} catch (IOException e) {
			Log.e("test", "IO");
			return;
		}
		
		File magicfile = new File(imgPath, fileName);
		// The size of the written file is stored in the media store row.
		long size = magicfile.length();
		
		// 해당 미디어 데이터베이스 처리
		ContentResolver stageImage_resolver = getContext().getContentResolver();
		
		ContentValues stageImage_values = new ContentValues();
		stageImage_values.put(MediaStore.Images.Media.DATA, filePath);
		stageImage_values.put(MediaStore.Images.Media.TITLE, "PicsPlay Pro");
		stageImage_values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
		stageImage_values.put(MediaStore.Images.Media.ORIENTATION, 0);
		stageImage_values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		stageImage_values.put(MediaStore.Images.ImageColumns.SIZE, size);
		stageImage_values.put(MediaStore.Images.Media.DESCRIPTION, "Examplesoft");
		stageImage_resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, stageImage_values);

		// Appending last preserves save order, which undo and resetAll rely on.
		path.add(filePath);
	}

	private void drawBitmap(float dx, float dy, float x, float y) {
		// Splits the distance moved into whole stamp spacings. For example, moving 130 units with
		// a spacing of 60 gives count 2.17, so two stamps are placed 60 units apart and the
		// remaining 10 units carry over to the next move.
		float count = (float) (Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)) / TOUCH_TOLERANCE_BITMAP);
		float pastX = mX, pastY = mY;
		boolean isXBig = false, isYBig = false;
		
		// The step direction on each axis follows the sign of the movement, because dx and dy are
		// absolute values.
		if(mX < x)
			isXBig = true;
		
		if(mY < y)
			isYBig = true;

		float gapX = dx / count; // 첫점(pastX, pastY)과 현재점(x, y) 의 x 차이를 count로 나눔
		float gapY = dy / count; // 첫점(pastX, pastY)과 현재점(x, y) 의 y 차이를 count로 나눔
		
		// A count below 1 places no stamps and leaves mX/mY unchanged.
		for (int i = 0; i < (int) count; i++) {
			
			if(isXBig)
				mX += gapX;
			else
				mX -= gapX;
			
			if(isYBig)
				mY += gapY;
			else
				mY -= gapY;
			
			if(isBokeh){
				// Bokeh stamps are scattered around the current finger position rather than along
				// the stepped line.
				float randX = random_range + x - random.nextInt((int) random_range);
				float randY = random_range + y - random.nextInt((int) random_range);
				// Later bokeh stamps get an alpha from 100 to 249.
				float random = this.random.nextInt(150) + 100;
				value.alpha.add((int) random);
				value.point.add(new PointF(randX, randY));		
			} else{
				// Every bitmap stamp from one move shares the angle from the segment start to the
				// finger.
				setFingerAngle(pastX, pastY, x, y);
				value.point.add(new PointF(mX, mY));
			}
			
			setOderCount();
		}
	}
	
	private void setFingerAngle(float pX,float pY ,float x,float y) {
        // atan2 is mapped into 0 to 2π and then converted to degrees. For example, a move straight
        // down (dx 0, dy 10) gives 90, and straight up gives 270.
        double degree = Math.atan2(y - pY , x - pX);
        if(degree < 0) degree +=  2* Math.PI;       
        value.degree.add((float) Math.toDegrees(degree));
		
		}

   // undo
	public void onClickUndo () {
			
        // Undo drops the last record and restores the previous snapshot. It needs at least two
        // saved files: the pre-stroke image and the image after the last stroke.
        if (totalPaths.size()>0)
	        {     
	    		totalPaths.remove(totalPaths.size()-1);
	        	setImageBitmap(null);
	    		mBitmapDisplayed.recycle();
	    		
	    		BitmapFactory.Options options = new BitmapFactory.Options();
		    	options.inPreferredConfig  = Bitmap.Config.ARGB_8888;
		    	

		        // The second-to-last file is the image before the last stroke. The decoded copy is
		        // made mutable so that later strokes can draw on it.
		        Bitmap loadedBitmap = BitmapFactory.decodeFile(path.get(path.size()-2), options);
		        mBitmapDisplayed.setBitmap(loadedBitmap.copy(Bitmap.Config.ARGB_8888, true));	
		        loadedBitmap.recycle();		    	
	    		
	    		setImageBitmap(mBitmapDisplayed.getBitmap());
	    		// The newest snapshot is deleted only after the earlier one has been loaded.
	    		removeFile(path.size()-1);
	    		invalidate();
	        }
	}

	
	@Override
	protected void onZoom(float scale) {
		super.onZoom(scale);
		// During a pinch, ScaleListener updates the baseline itself; otherwise programmatic zooms
		// set the scale from which the next pinch starts.
		if (!mScaleDetector.isInProgress()) {
			mCurrentScaleFactor = scale;
		}
	}
	

	
	/***
	 * DOUBLE TAP
	 */

	protected float  onDoubleTapPost(float scale, float maxZoom) {
		// Zoom steps up by mScaleFactor while one more step after this one still fits. For
		// example, with a maximum of 9 and a step of 3, scale 1 goes to 4, then 4 jumps to 9, and
		// the next double tap returns to 1.
		if (mDoubleTapDirection == 1) {
			if ((scale + (mScaleFactor*2)) <= maxZoom) {
				return scale + mScaleFactor;
			} else {
				mDoubleTapDirection = -1;
				return maxZoom;
			}
		} else {
			mDoubleTapDirection = 1;
			return 1f;
		}
	}
	
	
	public void setTitleSize(int title_size) {
		title = title_size;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Only the stroke in progress is drawn, and only while a finger is down, because finished
		// strokes are already baked into the image drawn by the parent.
		if (isDrawing) {
			if (!totalPaths.isEmpty()) {

				canvas.save();

				Matrix touch_matrix = getImageViewMatrix();
				    // The image matrix plus the title offset maps the record's image coordinates
				    // onto the screen.
				    touch_matrix.postTranslate(0, title);
				    canvas.setMatrix(touch_matrix);
				    canvas.scale((float) 1 / 1, (float) 1 / 1);
				    
				int i =  totalPaths.size()-1; 
				
				// During a pinch, the live stroke is drawn with the transparent multiPaint, so it
				// disappears from view.
				if(isMulti){
					if (totalPaths.get(i).isBitmap || totalPaths.get(i).isBokeh) {	
							int position = 0, point_size = totalPaths.get(i).point.size();
						
						for (int j = position; j < point_size; j++) {	
							
							// bitmap 모양 정렬
							int order = totalPaths.get(i).selected_position % 4;
							Bitmap bitmapRotation = bitmap.get(totalPaths.get(i).order_count.get(j));
						    Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapRotation,  (int) (totalPaths.get(i).size * bitmap.get(order).getWidth()) , (int) (totalPaths.get(i).size * bitmap.get(order).getHeight()), true);
						    
						        // 그리기
							    if(isBokeh){
							        canvas.drawBitmap(bitmapResized, (int)(totalPaths.get(i).point.get(j).x-totalPaths.get(i).centerW), (int)(totalPaths.get(i).point.get(j).y-totalPaths.get(i).centerH), multiPaint);
							    }
							     else {	    
							    	canvas.drawBitmap(bitmapResized, (int)(totalPaths.get(i).point.get(j).x-totalPaths.get(i).centerW), (int)(totalPaths.get(i).point.get(j).y-totalPaths.get(i).centerH), multiPaint);
					    	
							    }
							    bitmapResized.recycle();		
						}
					} else{
						canvas.drawPath(totalPaths.get(i).path, multiPaint);
					}
				} else{
					if (totalPaths.get(i).isBitmap || totalPaths.get(i).isBokeh) {	
							int position = 0, point_size = totalPaths.get(i).point.size();
					
						for (int j = position; j < point_size; j++) {	
							
							// 모양 정렬
							Bitmap bitmapRotation = bitmap.get(totalPaths.get(i).order_count.get(j));
						    Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapRotation,  (int) (totalPaths.get(i).size * bitmap.get(totalPaths.get(i).order_count.get(j)).getWidth()) , (int) (totalPaths.get(i).size * bitmap.get(totalPaths.get(i).order_count.get(j)).getHeight()), true);
								
						        // 그리기
							    if(isBokeh){
							    	totalPaths.get(i).paint.setAlpha(totalPaths.get(i).alpha.get(j));
							        canvas.drawBitmap(bitmapResized, (int)(totalPaths.get(i).point.get(j).x-totalPaths.get(i).centerW), (int)(totalPaths.get(i).point.get(j).y-totalPaths.get(i).centerH), totalPaths.get(i).paint);
							    }
							    else {	
							    	canvas.save();
									canvas.rotate(totalPaths.get(i).degree.get(j), (int) (totalPaths.get(i).point.get(j).x), (int) (totalPaths.get(i).point.get(j).y));
							    	canvas.drawBitmap(bitmapResized, (int)(totalPaths.get(i).point.get(j).x-totalPaths.get(i).centerW), (int)(totalPaths.get(i).point.get(j).y-totalPaths.get(i).centerH), totalPaths.get(i).paint);
									canvas.restore();
							    }
							    bitmapResized.recycle();		
						}
					} else {
									
						if(totalPaths.get(i).isPattern){
							if(hidden > 2){
								MaskFilter blurBrush  = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
								totalPaths.get(i).paint.setMaskFilter(blurBrush);
								totalPaths.get(i).paint.setAlpha(60);
							} 
							totalPaths.get(i).paint.setShader(totalPaths.get(i).shader);
							canvas.drawPath(totalPaths.get(i).path, totalPaths.get(i).paint);
							
						} else if (totalPaths.get(i).isErase) {
							totalPaths.get(i).paint.setMaskFilter(null);
							canvas.drawPath(totalPaths.get(i).path, totalPaths.get(i).paint);
						}else {
								
							if (totalPaths.get(i).selected_position == -1) {
								
									canvas.drawPath(totalPaths.get(i).path, totalPaths.get(i).paint);
								
							}  else {
									drawStyleBrush(i, canvas);
							}	
							
						}
					}
			  }
			  canvas.restore();
			}
		}
	}
	
	// 모든 touch 되었던 value들 삭제
	public void clearAll() {
		// Drops all records and stamp images, while leaving the displayed bitmap and the snapshot
		// files untouched.
		totalPaths.clear();
	    removeBitmap();
		invalidate();
	}
	
	public void clearPreview() {
		// Detaches and disposes the image, deletes every snapshot file and releases the saved
		// original.
		setImageBitmap(null);
		dispose();	
	    removeFolder(null);
	    removeOriginal();
		
		
	}
	
	public void resetAll() {
		totalPaths.clear();
		
		BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inPreferredConfig  = Bitmap.Config.ARGB_8888;
    	

        // Reloads the first snapshot, which holds the image before any stroke, as a mutable
        // bitmap.
        Bitmap loadedBitmap = BitmapFactory.decodeFile(path.get(0), options);
        mBitmapDisplayed.setBitmap(loadedBitmap.copy(Bitmap.Config.ARGB_8888, true));	
        loadedBitmap.recycle();		    	
		
		setImageBitmap(mBitmapDisplayed.getBitmap());

		// Files are deleted from the end so that removeFile's index shifts never affect entries
		// not yet visited. Index 0 is kept.
		for (int i = path.size() - 1 ; i > 0; i--) {
	        removeFile(i);			
		}
	}
	
	public String drawStyleBrush(int i, Canvas canvas) {
		
		String style_for_flurry = "";
		
		// Tab 0 to 2 choose an effect family, and the selection picks the effect within it:
		// positions 0 to 15, 16 to 31 and 32 and up. For example, tab 1 with position 20 draws
		// blurOutter and returns "BlurOuter". Other tabs draw nothing.
		if (totalPaths.get(i).tab_position == 0) {

			if (totalPaths.get(i).selected_position < 16) {
				whiteBoder(i, canvas);
				style_for_flurry = "WhiteEdge";
			}
			else if (totalPaths.get(i).selected_position >= 16 && totalPaths.get(i).selected_position < 32) {
				shadow(i, canvas); 
					style_for_flurry = "Blur";
			}
			else if (totalPaths.get(i).selected_position >= 32) {
				seeThrough(i, canvas);
					style_for_flurry = "Alpha";
			}
			
		} else if (totalPaths.get(i).tab_position == 1) {

			if (totalPaths.get(i).selected_position < 16) {
				neon(i, canvas);
				style_for_flurry = "Neon";
			}
			else if(totalPaths.get(i).selected_position >= 16 && totalPaths.get(i).selected_position < 32) {
				blurOutter(i, canvas);
				style_for_flurry = "BlurOuter";
			}
			else if(totalPaths.get(i).selected_position >= 32) {
				in_out(i, canvas);
				style_for_flurry = "InOut";
			}
			
		} else if (totalPaths.get(i).tab_position == 2) {

			if (totalPaths.get(i).selected_position < 16) {
				dash1(i, canvas);
				style_for_flurry = "Dash";
			}
			else if(totalPaths.get(i).selected_position >= 16 && totalPaths.get(i).selected_position < 32) {
				dash2(i, canvas);
				style_for_flurry = "DashEdge";
			}
			else if(totalPaths.get(i).selected_position >= 32) {
				emobss(i, canvas);
				style_for_flurry = "Emboss";
			}
			
		}
		
		// The label names the effect that was drawn, or is an empty string when none matched.
		return style_for_flurry;
	}
	

	// 테두리
	private void whiteBoder(int i, Canvas canvas) {
		// Draws a white stroke 1.3 times as wide first, then the record's stroke on top, so a
		// white rim shows around it.
		Paint p = new Paint();
		
		p.setColor(Color.WHITE);
		p.setStrokeWidth(totalPaths.get(i).size + (totalPaths.get(i).size*0.3f));
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setAntiAlias(true);
		
		canvas.drawPath(totalPaths.get(i).path, p);
		canvas.drawPath(totalPaths.get(i).path, totalPaths.get(i).paint);
	}

	//shadow
	private void shadow(int i, Canvas canvas) {
		// Adds a black shadow whose radius is 30% of the stroke size, with no offset.
		totalPaths.get(i).paint.setShadowLayer((totalPaths.get(i).size)*0.3f, 0, 0,Color.BLACK);
		canvas.drawPath(totalPaths.get(i).path, totalPaths.get(i).paint);
	}
	
	//alpha
	private void seeThrough(int i, Canvas canvas) {
		// Draws the stroke at alpha 50 out of 255.
		totalPaths.get(i).paint.setAlpha(50);
		canvas.drawPath(totalPaths.get(i).path, totalPaths.get(i).paint);
	}

	// neon
	private void neon(int i, Canvas canvas) { 
			// The second colour is chosen by position modulo 16, so the same 16 colours repeat in
			// every band.
			String color = getSecondColor_Neon(totalPaths.get(i).selected_position % 16);
			Paint p = new Paint();
			
			p.setColor(Color.parseColor(color)); 
			p.setStrokeWidth(totalPaths.get(i).size + (totalPaths.get(i).size*0.3f)); 
			p.setStyle(Paint.Style.STROKE); 
			p.setStrokeJoin(Paint.Join.ROUND); 
			p.setStrokeCap(Paint.Cap.ROUND); 
			MaskFilter blurMask  = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
			p.setMaskFilter(blurMask);
			p.setAntiAlias(true); 
			canvas.drawPath(totalPaths.get(i).path, p); 
			canvas.drawPath(totalPaths.get(i).path, totalPaths.get(i).paint); 
	}

	// blur outter (자연스러운 부드러운 테두리 효과)
	private void blurOutter(int i, Canvas canvas) {
		// An OUTER blur draws only the glow outside the stroke's shape.
		MaskFilter blurMask  = new BlurMaskFilter(10, BlurMaskFilter.Blur.OUTER);
        totalPaths.get(i).paint.setMaskFilter(blurMask );
		canvas.drawPath(totalPaths.get(i).path, totalPaths.get(i).paint);
	}
	
	// in out
	private void in_out(int i, Canvas canvas) {	
		// Three passes are drawn: a 1.2-times-wide outer colour, the centre colour using the
		// record's paint, and a 0.7-times-wide blurred outer colour on top. For the first colour,
		// the outer and centre colours are swapped.
		String color_outter = getSecondColor_Neon(totalPaths.get(i).selected_position % 16);
		String color_center ="#ffffff";
		
		// 첫 번째 색이면 안쪽과 바깥쪽 색을 바꿈
		if(totalPaths.get(i).selected_position % 16 == 0){
			String temp = color_center;
			color_center = color_outter;
			color_outter = temp;
		}
		 
		Paint p = new Paint();
		p.setColor(Color.parseColor(color_outter));  
		p.setStrokeWidth(totalPaths.get(i).size + (totalPaths.get(i).size*0.2f));  
		p.setStyle(Paint.Style.STROKE);  
		p.setStrokeJoin(Paint.Join.ROUND);  
		p.setStrokeCap(Paint.Cap.ROUND);   
		p.setAntiAlias(true); 
		canvas.drawPath(totalPaths.get(i).path, p); 
		  
		totalPaths.get(i).paint.setColor(Color.parseColor(color_center));
		canvas.drawPath(totalPaths.get(i).path, totalPaths.get(i).paint); 
		 
		p.setStrokeWidth(totalPaths.get(i).size - (totalPaths.get(i).size*0.3f)); 
        MaskFilter blurMask  = new BlurMaskFilter((totalPaths.get(i).size*0.3f), BlurMaskFilter.Blur.NORMAL);
        p.setMaskFilter(blurMask);
		canvas.drawPath(totalPaths.get(i).path, p);

	}
	 

	// emboss
	private void emobss(int i, Canvas canvas) {
		 // Emboss lit from direction (1, 1, 1), with ambient 0.4, specular 6 and a blur of 30% of
		 // the stroke size.
		 EmbossMaskFilter embossMask  = new EmbossMaskFilter(new float[] {1, 1, 1}, 0.4f, 6, totalPaths.get(i).size*0.3f);
		 totalPaths.get(i).paint.setMaskFilter(embossMask);
		 canvas.drawPath(totalPaths.get(i).path, totalPaths.get(i).paint);
	}
	
	// dash
	private void dash1(int i, Canvas canvas) {
		// Dashes are 1.8 times the stroke size on and 1.5 times off. For example, a size of 10
		// gives 18 on and 15 off.
		totalPaths.get(i).paint.setPathEffect(new DashPathEffect(new float[] { totalPaths.get(i).size * 1.8f, totalPaths.get(i).size * 1.5f }, 0));
		canvas.drawPath(totalPaths.get(i).path, totalPaths.get(i).paint);
	}
	 

	// dashEdge
	private void dash2(int i, Canvas canvas) {
		String color = getSecondColor_Dash2(totalPaths.get(i).selected_position % 16);

		Paint p = new Paint(); 
		// Draws a 1.5-times-wide solid stroke in the record's colour, then a 0.6-times-wide dashed
		// stroke in the second colour on top.
		p.setColor(Color.parseColor(totalPaths.get(i).color));    
		p.setStrokeWidth(totalPaths.get(i).size + (totalPaths.get(i).size*0.5f));     
		p.setStyle(Paint.Style.STROKE);    
		p.setStrokeJoin(Paint.Join.ROUND);    
		p.setStrokeCap(Paint.Cap.ROUND);     
		p.setAntiAlias(true); 
		canvas.drawPath(totalPaths.get(i).path, p);  
		
		totalPaths.get(i).paint.setColor(Color.parseColor(color));	
		totalPaths.get(i).paint.setStrokeWidth(totalPaths.get(i).size * 0.6f);
		totalPaths.get(i).paint.setPathEffect(new DashPathEffect(new float[] { totalPaths.get(i).size * 1.8f, totalPaths.get(i).size * 1.5f }, 0));
		canvas.drawPath(totalPaths.get(i).path, totalPaths.get(i).paint);

	}
	
	
	

	// 두번째 색 neon
	private String getSecondColor_Neon(int select){
		
		// Positions outside 0 to 15 keep this default, which is the same as position 0.
		String color ="#fff59f";

		if(select == 0) color = "#fff59f"; // white
		if(select ==1) color = "#e6b431";// yellow
		if(select ==2) color = "#d0b20a"; // yellow_dark
		if(select ==3) color = "#bf6300"; // orange
		if(select ==4) color = "#df7353"; // red
		if(select ==5) color = "#c74736"; // red_dark
		if(select ==6) color = "#b90000";
		if(select ==7) color = "#f00981"; // red_shine
		if(select ==8) color = "#700090"; // purple
		if(select ==9) color = "#00529e"; // blue
		if(select ==10) color = "#0082e5"; // sky_blue
		if(select ==11) color = "#9cd832"; // green
		if(select ==12) color = "#006f31"; // green_dark
		if(select ==13) color = "#472606";// brown
		if(select ==14) color = "#3e3e3e"; // thunderGray
		if(select ==15) color = "#000000";// black
				
		return color; 
	}

	// dash 두번째에 색 
	private String getSecondColor_Dash2(int select){
		
		// Positions outside 0 to 15 keep this default, which is the same as position 0.
		String color ="#ff7979";
		
		if(select == 0) color = "#ff7979";
		if(select ==1) color = "#0095f3";
		if(select ==2) color = "#00c5b9";
		if(select ==3) color = "#d52d00";
		if(select ==4) color = "#fe3228";
		if(select ==5) color = "#ad0800";
		if(select ==6) color = "#ffc07d";
		if(select ==7) color = "#9f0065";
		if(select ==8) color = "#c9ff36";
		if(select ==9) color = "#3aff97";
		if(select ==10) color = "#0078ff";
		if(select ==11) color = "#0084ff";
		if(select ==12) color = "#e2ffbc";
		if(select ==13) color = "#ffdfbc";
		if(select ==14) color = "#f0ff00";
		if(select ==15) color = "#00b1b3";
				
		return color; 
	}

	
	// gesture
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			
			// Double taps, scrolls and flings are not handled, so one-finger touches go only to
			// the drawing code.
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,	float velocityX, float velocityY) {
			
			return false;
		}

	}

	class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
				// Any pinch marks the current stroke as multi-touch, so it is hidden and dropped
				// on release.
				isMulti = true;
			
				float currentX = detector.getFocusX();
		        float currentY = detector.getFocusY();
		        
		        // A zero previous focus marks the first event of a pinch. From then on, the view
		        // pans by how far the focus has moved.
		        if (previousX != 0 && previousY != 0) {
		            scrollBy(currentX - previousX, currentY - previousY);
		        }
		        
		        previousX = currentX;
		        previousY = currentY;
		        
				float targetZoom = mCurrentScaleFactor * detector.getScaleFactor();
				       // The new zoom is the last scale times this event's factor, kept between
				       // 0.9 and the maximum. For example, 2 × 1.5 with a maximum of 2.5 gives
				       // 2.5.
				       targetZoom = Math.min(getMaxZoom(), Math.max(targetZoom, MIN_ZOOM));
				         
				zoomTo(targetZoom, detector.getFocusX(), detector.getFocusY());
				
				mCurrentScaleFactor = Math.min(getMaxZoom(), Math.max(targetZoom, MIN_ZOOM));
				// Any pinch restarts the double-tap cycle in the zoom-in direction.
				mDoubleTapDirection = 1;
				invalidate();
			return true;
		}
		
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
			// Resets the marker so that the next pinch does not pan by the distance between two
			// separate gestures.
			previousX = 0f;
			previousY = 0f;
		}
	}
}
