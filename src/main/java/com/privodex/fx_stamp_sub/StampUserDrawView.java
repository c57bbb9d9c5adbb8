/*
 * A view that lets the user mark a region in one of two ways: by tracing a dashed freehand
 * outline, or by dragging, pinching and rotating a stamp picked by index. onTouch sends one-finger
 * events to touch_start, touch_move and touch_up, and two-finger moves to multi_touch_move. These
 * update paths, figureX/figureY, curScale and curDegree, which onDraw then reads.
 * scaleUserDrawStamp turns the outline or stamp into a mask at the requested size and applies it
 * with DST_IN to a picture passed through Juliet.getPreviewIndex. getFinalStamp then sizes the
 * result from bounds returned by Juliet and caps it at 400 pixels. When current_stamp is 0 the
 * view is in freehand mode.
 */
package com.privodex.fx_stamp_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.privodex.fx.Juliet;
import com.privodex.fx.R;

import java.util.ArrayList;

public class StampUserDrawView extends View implements View.OnTouchListener
{
	private Bitmap figure_live, figure;	
	private Path mPath; 
	public ArrayList<Path> paths = new ArrayList<Path>();
	private Paint brushPaint;
	private Paint bitmapPaint;
	private float mX, mY, startX, startY;
	private int width, height, centerX, centerY;
	private boolean isSingleTouch;
	private boolean isMultiTouch;
	private boolean isRightFirst;
	/**
	 * Finger movement along either axis must reach this many pixels before a move is applied, so
	 * small jitters add no path segments.
	 */
	private static final float TOUCH_TOLERANCE = 18;
	private float figureX, figureY, figureStartX, figureStartY;
	private int current_stamp;
	private float startScale, curScale = 1f, multiScale;
	private float startDegree, curDegree, multiDegree;
	public boolean isViewSet;
	private ArrayList<Integer> index = new ArrayList<Integer>();
	/**
	 * Stamp index n, counted from 1, selects entry n-1, so stamp 3 loads us_3; index 0 is freehand
	 * mode and has no entry.
	 */
	private Integer[] big_stamp_idx = {
			R.drawable.us_1,
			R.drawable.us_2,
			R.drawable.us_3,
			R.drawable.us_4,
			R.drawable.us_5,
			R.drawable.us_6,
			R.drawable.us_7,
			R.drawable.us_8,
			R.drawable.us_9,
			R.drawable.us_10,
			R.drawable.us_11
			};

	public StampUserDrawView(Context context)
	{
		super(context);
		
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnTouchListener(this);	  
		
		float[] dash = {15, 15};
		DashPathEffect dashPathEffect = new DashPathEffect(dash, 0); 

		brushPaint = new Paint();
		brushPaint.setAntiAlias(true);
		brushPaint.setColor(Color.parseColor("#ff9000"));
		brushPaint.setStyle(Paint.Style.STROKE);
		brushPaint.setStrokeWidth(7);
		brushPaint.setPathEffect(dashPathEffect);

		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setColor(Color.BLACK);
		// DST_OUT makes the stamp's opaque pixels erase the dimmed overlay in onDraw, so the stamp
		// shows as a clear window through it.
		bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		
		index.add(0);
		isViewSet = true;
		width = getWidth();
		height = getHeight();
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		width = w; 
		height = h;
	}
	
	public void setCurrentStamp(int stamp_idx)
	{
		// The bitmap is reloaded only when the index changes, but the view is redrawn every time.
		if(current_stamp != stamp_idx)
		{
			changeCurrentStamp(stamp_idx);
			current_stamp = stamp_idx;
		}

		invalidate();
	}
	
	public void changeCurrentStamp(int stamp_idx)
	{		
		if(figure != null)
		{
			figure.recycle();
			figure = null;
		}
		
		if(stamp_idx != 0)
		{
			Options options = new Options();
			options.inPreferredConfig = Config.ARGB_8888;
			// Sampling by 4 decodes the image at a quarter of its width and height, which is
			// enough for the on-screen preview; scaleUserDrawStamp decodes it again at full size.
			options.inSampleSize = 4;
			
			figure = BitmapFactory.decodeResource(getResources(), big_stamp_idx[stamp_idx-1], options);

			// The first stamp is placed at the view centre; after that the existing position is
			// kept when the stamp changes.
			if(figureX == 0  && figureY == 0)
			{
				figureX = width/2f;
				figureY = height/2f;
			}
			// These half-sizes come from the sampled decode and centre the stamp on
			// figureX/figureY.
			centerX = figure.getWidth()/2;
			centerY = figure.getHeight()/2;
		}		
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(isViewSet)
		{
			if(current_stamp == 0)
			{
				for(Path p : paths) canvas.drawPath(p, brushPaint);
			}
			
			else
			{		
				if(figure_live != null) figure_live.recycle();	
		        // The overlay is rebuilt at view size on every frame, with a 150-alpha black
		        // layer.
		        figure_live = Bitmap.createBitmap(width, height, Config.ARGB_8888);
				Canvas c = new Canvas(figure_live);

				c.drawARGB(150, 0, 0, 0);
				
				// Both scale and rotation pivot on the stamp centre, so the stamp grows and turns
				// in place.
				if(curScale != 0) c.scale(curScale, curScale, figureX, figureY);
				if(curDegree != 0) c.rotate(curDegree, figureX, figureY);
				
				c.drawBitmap(figure, figureX-centerX, figureY-centerY, bitmapPaint);
				canvas.drawBitmap(figure_live, 0, 0, null);
			}
		}
	}

	public Bitmap scaleUserDrawStamp(float scale, int w, int h)
	{		
		// Once export starts, onDraw stops drawing.
		isViewSet = false;

		removeBitmap();
		Bitmap picture, line, result;
		Canvas canvas_line, canvas_result;
		Paint paint;

		int newW, newH;
		
		if(current_stamp == 0)
		{
			// With no outline the whole picture is used, reduced to fit within 400; for example,
			// 800x600 gives a ratio of 0.5 and a size of 400x300.
			if(paths.isEmpty())
			{
				picture = Bitmap.createBitmap(w, h, Config.ARGB_8888);

		        Juliet.getPreviewIndex(w, h, picture);

				int max = 400;
				if(w>max||h>max)
				{
					float rX = max/(float)w; 
					float rY = max/(float)h;
					float ratio = Math.min(rX, rY);

					picture = Bitmap.createScaledBitmap(picture, Math.round(w*ratio), Math.round(h*ratio), true);
				}
				
				newW = picture.getWidth();
				newH = picture.getHeight();
				
				// Each quadTo uses its start point as the control, so the edges are straight; the
				// rectangle is drawn in colour 0, which adds no visible pixels.
				mPath = new Path();
				mPath.quadTo(0, 0, newW, 0);
				mPath.quadTo(newW, 0, newW, newH);
				mPath.quadTo(newW, newH, 0, newH);
				mPath.quadTo(0, newH, 0, 0);
				paths.add(mPath);
	
				result = Bitmap.createBitmap(newW, newH, Config.ARGB_8888);
				
				Canvas canvas = new Canvas(result);
	
				brushPaint.setStrokeWidth(1);
				brushPaint.setColor(0);
				brushPaint.setStyle(Paint.Style.STROKE);
				brushPaint.setPathEffect(null);
	
		        canvas.drawBitmap(picture, 0, 0, null);
				for (Path p : paths) canvas.drawPath(p, brushPaint);

				picture.recycle();

				return result;
			}
			
			else
			{
				// The outline is filled in white to form the mask; only its alpha matters for
				// DST_IN.
				brushPaint.setColor(Color.WHITE);
				brushPaint.setStyle(Paint.Style.FILL);
				brushPaint.setPathEffect(null);

				// These ratios map view coordinates to output size; for example, a view 1080 wide
				// and w of 540 give 0.5.
				float rW = w/(float)width;
				float rH = h/(float)height;
				Matrix matrix = new Matrix();	
				matrix.setScale(rW, rH);
		
				line = Bitmap.createBitmap(w, h, Config.ARGB_8888);
				canvas_line = new Canvas(line);
				canvas_line.setMatrix(matrix);
	
				for (Path p : paths) canvas_line.drawPath(p, brushPaint);
					
				result = Bitmap.createBitmap(w, h, Config.ARGB_8888);

				picture = Bitmap.createBitmap(w, h, Config.ARGB_8888);
				Juliet.getPreviewIndex(w, h, picture);

				canvas_result = new Canvas(result);
				
		        canvas_result.drawBitmap(picture, 0, 0, null);	
		        
				paint = new Paint();
				paint.setFilterBitmap(false);
				// DST_IN keeps the picture's pixels only where the mask is opaque and leaves every
				// other pixel transparent.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		
				canvas_result.drawBitmap(line, 0, 0, paint);
				paint.setXfermode(null);
				
				line.recycle();
				picture.recycle();

				result  = getFinalStamp(result);
				
				return result;
			}
		}
		
		else
		{
	        float stampX = figureX/scale;
	        float stampY = figureY/scale;
	        // centerX comes from the quarter-sampled decode and is multiplied by curScale,
	        // matching what the preview showed.
	        float stamp_center = (centerX/scale)*curScale;

	        // This reduces to twice stamp_center, truncated; for example, centerX 50, scale 0.5
	        // and curScale 1.2 give stamp_center 120 and s 240. The stamp is scaled to an s by s
	        // square.
	        int s = (int) ((stampX + stamp_center) - (stampX - stamp_center));


			Bitmap stamp = BitmapFactory.decodeResource(getResources(), big_stamp_idx[current_stamp-1]);
			stamp = Bitmap.createScaledBitmap(stamp, s, s, true);
	        line = Bitmap.createBitmap(w, h, Config.ARGB_8888);
			canvas_line = new Canvas(line);
			
			// The rotation pivots on the mapped centre, as in onDraw.
			if(curDegree != 0) canvas_line.rotate(curDegree, stampX, stampY);
			canvas_line.drawBitmap(stamp, stampX-stamp_center, stampY-stamp_center, null);

			stamp.recycle();	
			
			picture = Bitmap.createBitmap(w, h, Config.ARGB_8888);

	        Juliet.getPreviewIndex(w, h, picture);

			result = Bitmap.createBitmap(w, h, Config.ARGB_8888);
			canvas_result = new Canvas(result);
			
	        canvas_result.drawBitmap(picture, 0, 0, null);	
	        
			paint = new Paint();
			paint.setFilterBitmap(false);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	
			canvas_result.drawBitmap(line, 0, 0, paint);
			paint.setXfermode(null);
		
			line.recycle();
			picture.recycle();
			
	        result = getFinalStamp(result);			

			return result;
		}
	}

	private Bitmap getFinalStamp(Bitmap result)
	{
		int fullW = result.getWidth();
		int fullH = result.getHeight();
		// size holds inclusive bounds, so the width is size[1]-size[0]+1; for example, 10 and 109
		// give 100.
		int[] size = Juliet.setUserStamp(result);
		// The preview index is replaced with result before result is recycled below.
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(result);
		int scaled_width = size[1] - size[0] + 1;
		int scaled_height= size[3] - size[2] + 1;
		result.recycle();
		Bitmap bitmap = Bitmap.createBitmap(scaled_width, scaled_height, Config.ARGB_8888);					        		
		Juliet.setScaleStamp(size[0], size[1], size[2], size[3], fullW, fullH, bitmap);
		
		// The same 400-pixel cap as the no-outline case, keeping the aspect ratio.
		int max = 400;
		if(scaled_width>max||scaled_height>max)
		{
			float rX = max/(float)scaled_width; 
			float rY = max/(float)scaled_height;
			float ratio = Math.min(rX, rY);

			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(scaled_width*ratio), Math.round(scaled_height*ratio), true);
		}
		
		return bitmap;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		// keep touch points away from the view edges
		if(x<10)
		{
			// Any coordinate within 10 pixels of an edge snaps to 5 pixels from it; for example,
			// both 3 and 8 become 5.
			x=5;
		}
		else if(x>width-10)
		{
			x = width-5;
		}
			
		if(y<10)
		{
			y=5;
		}
		else if(y>height-10)
		{
			y=height-5;
		}
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			touch_start(x,y);
			// A second finger clears this flag, so lifting afterwards does not close the outline.
			isSingleTouch = true;
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			if(isSingleTouch && current_stamp == 0)
			{
				// The outline is closed with a curve back to the first touch point.
				touch_up();
				invalidate();
			}
			isSingleTouch = false;
			break;

		case MotionEvent.ACTION_MOVE:
			// Pinch and rotate apply only to stamps; in freehand mode only the single-touch branch
			// runs.
			if(isMultiTouch && current_stamp != 0) multi_touch_move(event);
			if(isSingleTouch) touch_move(x,y);
			invalidate();
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_2_DOWN:
			isSingleTouch = false;
			isMultiTouch = true;
			// The current values are captured here; zeroed multiDegree and multiScale make the
			// next move record the finger baseline.
			startDegree = curDegree;
			startScale = curScale;
			// Swapping pointers so the left finger comes first keeps the measured angle consistent
			// while moving.
			if(event.getX(0) > event.getX(1)) isRightFirst = true;
			break;

		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_2_UP:
			isMultiTouch = false;
			isRightFirst = false;
			multiDegree = 0;
			multiScale = 0;
			break;
		}

		return true;
	}

	private void touch_start(float x, float y)
	{
		if(current_stamp == 0)
		{
			// Each new touch discards the earlier outline, so at most one outline exists.
			paths.clear();
			
			mPath = new Path();
			paths.add(mPath);
			mPath.moveTo(x, y);
			startX = x;
			mX = x;
			startY = y;
			mY = y;
		}

		else
		{
			figureStartX = x;
			figureStartY = y;
		}
	}

	private void touch_move(float x, float y)
	{
		float dx = Math.abs(x - (current_stamp == 0 ? mX : figureStartX));
		float dy = Math.abs(y - (current_stamp == 0 ? mY : figureStartY));
	
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)
		{
			if(current_stamp == 0)
			{
				// Using the previous point as control and the midpoint as end smooths the curve
				// between samples.
				mPath.quadTo(mX, mY, (x+mX)/2, (y+mY)/2);
				mX = x;
				mY = y;
			}

			else
			{
				// The stamp moves by the finger's change since the last applied point.
				figureX += (x - figureStartX);
				figureY += (y - figureStartY);
				figureStartX = x;
				figureStartY = y;
			}
		}
	}

	private void touch_up()
	{
		mPath.quadTo(mX, mY, startX, startY);
	}
	
	private void multi_touch_move(MotionEvent event)
	{
        float x_axis_1 = event.getX(0), x_axis_2 = event.getX(1);
        float y_axis_1 = event.getY(0), y_axis_2 = event.getY(1);
        
        if(isRightFirst)
        {
            x_axis_1 = event.getX(1);
            x_axis_2 = event.getX(0);
            y_axis_1 = event.getY(1);
            y_axis_2 = event.getY(0);
        }
 	
        // The change in angle from the baseline is added to the rotation captured at pointer-down.
        float radian = (float) Math.atan2((double)(y_axis_1 - y_axis_2), (double)(x_axis_1 - x_axis_2));         
        float degree = (float) Math.toDegrees(radian);

        if(multiDegree == 0) multiDegree = degree;
		curDegree = startDegree + (degree - multiDegree);
		
		float width = Math.abs(x_axis_1 - x_axis_2);
		float height = Math.abs(y_axis_1 - y_axis_2);		
		float distance = (float) Math.sqrt(width*width + height*height);
	
		if(multiScale == 0) multiScale = distance;
		// The relative change in finger distance is added to startScale; for example, 1 rising
		// from 200 to 300 gives 1.5. Values of zero or below are ignored, so curScale stays
		// positive.
		float scale = startScale + (distance/multiScale - 1);
		if(scale > 0) curScale = scale;
	}
	
	/**
	 * Frees both preview bitmaps; scaleUserDrawStamp calls this before building its output.
	 */
	public void removeBitmap()
	{
		if (figure_live != null)
		{
			figure_live.recycle();
			figure_live = null;
		}

		if (figure != null)
		{
			figure.recycle();
			figure = null;
		}
	}
}
