/*
 * Draws a frame over an image by filling a full-view layer, cutting a rounded hole out of it and
 * outlining that hole. onSizeChanged derives the maximum insets, the starting insets, the pattern
 * scale and the hole rectangle from the view size, so it must run before setCurrentBorder,
 * setScaleSize or onDraw use them. setCurrentBorder picks the fill: solid white or black, a
 * grayscale bitmap, or a tiled pattern. The grayscale bitmap comes from toGrayscale and must exist
 * before GRAY is drawn. Nothing is drawn until isViewSet is true.
 */
package com.privodex.fx_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.telmeza.arm.R;

public class BorderView extends View {

	// inits
	private int width, height;
	public float border_max_size;
	public float border_vertical_max_size;
	public float border_size, border_vertical_size, border_round;
	private RectF rect;
	private Paint paint;

	// pattern
	public final int PATTERN_START_NUM = 6; // pattern start number
	public final int POLA = 3;
	public final int FILM = 4;
	public final int GRAY = 5;
	public int selected_border = 1;
	public boolean isViewSet, isWhite = true;
		
	private Paint rectPaint;
	/**
	 * Indexed by border number minus PATTERN_START_NUM, so border 6 maps to the first entry and
	 * border 32 to the last of the 27.
	 */
	public Integer[] border_idx = new Integer[]{ // pattern image resource index
			R.drawable.border_ptrn_6, R.drawable.border_ptrn_7, R.drawable.border_ptrn_8,
			R.drawable.border_ptrn_9, R.drawable.border_ptrn_10, R.drawable.border_ptrn_11,
			R.drawable.border_ptrn_12, R.drawable.border_ptrn_13, R.drawable.border_ptrn_14,
			R.drawable.border_ptrn_15, R.drawable.border_ptrn_16, R.drawable.border_ptrn_17,
			R.drawable.border_ptrn_18, R.drawable.border_ptrn_19, R.drawable.border_ptrn_20,
			R.drawable.border_ptrn_21, R.drawable.border_ptrn_22, R.drawable.border_ptrn_23,
			R.drawable.border_ptrn_24, R.drawable.border_ptrn_25, R.drawable.border_ptrn_26,
			R.drawable.border_ptrn_27, R.drawable.border_ptrn_28, R.drawable.border_ptrn_29,
			R.drawable.border_ptrn_30, R.drawable.border_ptrn_31, R.drawable.border_ptrn_32
	};

	// common pattern
	private Shader mShader;
	private Bitmap pattern;
	public float pattern_ratio;
	
	// gray image
	private Bitmap gray;
	private Paint mPaint;
	

	public BorderView(Context context) {
		this(context, null);
	}

	public BorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		
		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1.5f);
		paint.setAlpha(70);
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		width = w;
		height = h;
		
		// When PictureController.viewType is 1 the width is the base, otherwise the height. For a
		// 1000x800 view with viewType 1: border_max_size = 90, pattern_ratio ≈ 0.833,
		// border_vertical_max_size = 320, border_size = 18, border_vertical_size = 64.
		if (PictureController.viewType == 1){
			border_max_size = width*0.09f;
		} else {
			border_max_size = height*0.09f;
		}
		
		if (PictureController.viewType == 1){
			pattern_ratio = (float) width / 1200.0f;
		} else {
			pattern_ratio = (float) height / 1200.0f;
		}
		
		border_vertical_max_size = height*0.4f;
		border_size = border_max_size*0.2f;
		border_vertical_size = border_vertical_max_size*0.2f;
		
		rect = new RectF(border_size, border_size, w-border_size, h-border_size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
				
		if (isViewSet){
			canvas.save();
			
			if (selected_border < 6){
				if (isWhite) {
					rectPaint.setColor(Color.WHITE);
				} else {
					rectPaint.setColor(Color.BLACK);
				}
			}

	        // A fresh offscreen layer is built on each draw and recycled right after, so the hole
	        // can be erased without touching the canvas beneath.
	        Bitmap border = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	        Canvas canvasResult = new Canvas(border);
	        
	        if (selected_border == GRAY){
	        	canvasResult.drawBitmap(gray, 0.0f, 0.0f, mPaint);
	        } else {
		        canvasResult.drawRect(0, 0, width, height, rectPaint);
	        }
	
	        // DST_OUT clears the layer wherever the rounded rect is drawn, leaving only the frame.
	        // The xfermode is reset at once because mPaint also draws the gray bitmap.
	        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	        canvasResult.drawRoundRect(rect, border_round, border_round, mPaint);
	        mPaint.setXfermode(null);
	        canvas.drawBitmap(border, 0.0f, 0.0f, rectPaint);
	        
	        border.recycle();
	        
	        // Border 24 gets a faint, slightly blurred white outline. Every other border resets to
	        // the default black outline at alpha 70.
	        if (selected_border == 24){
	        	MaskFilter blur = new BlurMaskFilter(0.5f, BlurMaskFilter.Blur.NORMAL);
	        	paint.setMaskFilter(blur);
	        	paint.setColor(Color.WHITE);
	        	paint.setAlpha(50);
	        } else {
	        	paint.setMaskFilter(null);
	        	paint.setColor(Color.BLACK);
				paint.setAlpha(70);
	        }
			canvas.drawRoundRect(rect, border_round, border_round, paint);
						
			canvas.restore();
		}
	}
	
	/**
	 * Scales the source to w x h and draws it through a zero-saturation color matrix into an
	 * RGB_565 bitmap held in gray.
	 */
	public void toGrayscale(Bitmap bmpOriginal, int w, int h) {      
		Bitmap origin = Bitmap.createScaledBitmap(bmpOriginal, w, h, true);
		
	    gray = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
	    
	    Canvas c = new Canvas(gray);
	    Paint paint = new Paint();
	    ColorMatrix cm = new ColorMatrix();
	    cm.setSaturation(0);
	    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
	    paint.setColorFilter(f);
	    c.drawBitmap(origin, 0, 0, paint);   
	    
	    // createScaledBitmap may hand back the source itself when the size already matches. The
	    // check keeps the caller's bitmap from being recycled.
	    if (origin != bmpOriginal) {
	    	origin.recycle();
	    }
	}	
	
	public void removeGray(){
		if (gray != null){
			gray.recycle();
			gray = null;
		}
	}
	
	public void removePattern(){
		if (pattern != null){
			pattern.recycle();
			pattern = null;
		}
	}
	
	/**
	 * The shader is cleared first so solid borders don't keep painting the previous pattern.
	 */
	public void setCurrentBorder(int idx){
		selected_border = idx;
		
		rectPaint.setShader(null);
		
		if (selected_border >= PATTERN_START_NUM){
			
			removePattern();
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inScaled = false;
			
			// The pattern is decoded without density scaling, then resized by pattern_ratio. A
			// 300x300 tile at ratio 0.833 becomes 250x250 and repeats in both directions.
			pattern = BitmapFactory.decodeResource(getResources(), border_idx[selected_border-PATTERN_START_NUM], options);

			int w = pattern.getWidth();
			int h = pattern.getHeight();
			
	        w = Math.round(w*pattern_ratio);
	        h = Math.round(h*pattern_ratio);
		
	        pattern = Bitmap.createScaledBitmap(pattern, w, h, true);
		
			mShader = new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			rectPaint.setShader(mShader);
			
		} else {
			// Borders 1 and 3 are white. Every other number below PATTERN_START_NUM is black.
			if (idx == 1 || idx == 3){
				isWhite = true;
			} else {
				isWhite = false;
			}
		}
		
		setRectSize();
				
		invalidate();
	}

	/**
	 * FILM insets only the top and bottom across the full width. POLA uses the larger vertical
	 * inset at the bottom. Every other border uses the same inset on all sides.
	 */
	private void setRectSize() {
		if (selected_border == FILM){
			rect.set(0, border_vertical_size, width, height - border_vertical_size);
		} else {
			if(selected_border == POLA){
				rect.set(border_size, border_size, width-border_size, height - border_vertical_size);
			} else {
				rect.set(border_size, border_size, width-border_size, height-border_size);	
			}
		}
	}

	/**
	 * progress is a percentage of the maximum insets. On the 1000x800 example, 50 gives
	 * border_size 45 and border_vertical_size 160. The rect logic repeats setRectSize so the hole
	 * follows the current border type.
	 */
	public void setScaleSize(int progress) {
				
		border_size = border_max_size * (float)(progress*0.01f);
		border_vertical_size = border_vertical_max_size * (float)(progress*0.01f);
		
		if (selected_border == FILM){
			rect.set(0, border_vertical_size, width, height - border_vertical_size);
		} else {
			if(selected_border == POLA){
				rect.set(border_size, border_size, width-border_size, height - border_vertical_size);
			} else {
				rect.set(border_size, border_size, width-border_size, height-border_size);	
			}
		}
		
		invalidate();
	}
	
	public void setRoundSize(int progress) {
		// The value is used directly as the corner radius in pixels, for both the hole and its
		// outline.
		border_round = (float) progress;
		invalidate();
	}
}
