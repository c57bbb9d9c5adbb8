/*
 * Places a text image, decoded from a file path, as a stamp over a centred bitmap area and lets it
 * be moved, rotated, scaled and mirrored. The caller asks checkTouch which part of the stamp a
 * touch hit, then calls scrollBy or rotate_move to change position, angle and scale. onDraw paints
 * the stamp with those transforms. stamp_rect is kept in step with startX/startY by
 * setStampPosition and serves as both the pivot and the hit area. fadeInLines shows the outline
 * and corner buttons, fadeOutLines fades them through a handler, and dispose recycles the bitmaps.
 */
package com.privodex.fx_text_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.privodex.fx.R;
import com.privodex.fx_sub.Util;

public class TextStampControlView extends View {
	
	public boolean isViewSet;
	
    private Paint paint, paint_line;
    private BitmapDrawable text;
    private Rect stamp_rect;
    /**
     * remove_alpha is the alpha of the outline and buttons, from 0 to 255, lowered step by step by
     * the fade handler.
     */
    private int stampW, stampH, viewW, viewH, remove_alpha;
    /**
     * flip is 1 or -1; setFlip() toggles its sign.
     */
    private float startX, startY, startAngle, startDistance, buttonW, scale, angle, flip;
    private float text_load_scale = 1f;
	private Bitmap modify_button, size_button, vertical_button, reset_button;
	
	public boolean drawFlag, isStampClick, isClipping;
	
	private boolean isVertical;
	
	private BitmapFactory.Options options;

	private RectF clipRect;
	private String path;
	
	public TextStampControlView(Context context, int canvasW, int canvasH, int bitmap_w, int bitmap_h, String path) {
		super(context);
		
        scale = 1f;
        flip = 1f;
        
        paint = new Paint();
        paint_line = new Paint();
        remove_alpha = 255;
        
        clipRect = new RectF();
        isClipping = true;
        
        viewW = canvasW;
    	viewH = canvasH;
    	
		// Centres the bitmap area in the canvas: a 1000-wide canvas and an 800-wide bitmap give a
		// clip from x 100 to 900.
		float bitmap_display_startX = (viewW-bitmap_w) * 0.5f;
		float bitmap_display_startY = (viewH-bitmap_h) * 0.5f;
    	clipRect.set(bitmap_display_startX, bitmap_display_startY, bitmap_display_startX+bitmap_w, bitmap_display_startY+bitmap_h);

        this.path = path;
        
        text = new BitmapDrawable(getResources(), path);
        
        text_load_scale = 2f;
        // Fits the longer side of the image to 70% of the view in that direction. Example: a
        // 400x200 image on a 1000x1600 view gives 700/400 = 1.75, so the stamp is 700x350 and
        // starts at (150, 625).
        if (text.getIntrinsicWidth() > text.getIntrinsicHeight()) {
        	text_load_scale = (viewW*0.7f) / text.getIntrinsicWidth();
        } else {
        	text_load_scale = (viewH*0.7f) / text.getIntrinsicHeight();
        }
        
        stampW = (int) (text.getIntrinsicWidth() * text_load_scale);
        stampH = (int) (text.getIntrinsicHeight() * text_load_scale);
        
        startX = viewW/2 - stampW/2;
        startY = viewH/2 - stampH/2;
        text.setBounds((int)(startX), (int)(startY), (int)(startX+stampW), (int)(startY+stampH));
        stamp_rect  = new Rect();
        setStampPosition();
        

        
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    	paint.setDither(true);       
    	
    	paint_line = new Paint();
    	paint_line.setStyle(Paint.Style.STROKE);
    	paint_line.setColor(Color.WHITE);
    	paint_line.setAntiAlias(true);
    	
		options = new BitmapFactory.Options();
		// ARGB_8888 keeps button transparency; RGB_565 drops alpha and uses half the memory per
		// pixel.
		if(Util.checkDeviceExceptionStampChild()){
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		}else{
			options.inPreferredConfig = Bitmap.Config.RGB_565;
		}
		size_button = BitmapFactory.decodeResource(getResources(), R.drawable.stamp_substamp_size, options);
		modify_button = BitmapFactory.decodeResource(getResources(), R.drawable.text_modify_but, options);
		vertical_button = BitmapFactory.decodeResource(getResources(), R.drawable.text_vertical_but, options);
		reset_button = BitmapFactory.decodeResource(getResources(), R.drawable.text_reset_but, options);
		
		  
        // The buttons are centred on the stamp corners, so half their width is how far each one
        // reaches past an edge.
        buttonW = size_button.getWidth()/2;
        
        // startAngle points from the top-right corner to the centre and startDistance is half the
        // diagonal, so rotate_move yields angle 0 and scale 1 with the finger on that corner. For
        // 700x350 these are about 153.4 degrees and 391.3.
        float radian = (float)Math.atan2(stamp_rect.centerY() - stamp_rect.top, stamp_rect.centerX() - stamp_rect.right);
        startAngle = (float)Math.toDegrees(radian);
        
        float dx = Math.abs(stamp_rect.centerY() - stamp_rect.top );
        float dy = Math.abs(stamp_rect.centerX() - stamp_rect.right );
        startDistance = (float)(Math.sqrt( dx*dx + dy*dy ));		
        
	}
	
	
	  	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Only the stored size changes here; the stamp keeps its size and position until
		// setNewStamp runs, and checkRemove sees the new height.
		viewW = w;
    	viewH = h;
	}


	/**
	 * This Handler binds to the looper of the thread that builds the view. Each message lowers
	 * alpha by 10 and posts the next one at once, so 255 reaches 0 after 26 steps: 5 minus 10
	 * clamps to 0 and clears drawFlag and isStampClick. One more message, seeing 0, turns clipping
	 * back on.
	 */
	private final Handler fadeout_line_handler = new Handler() {
		@Override
		public void handleMessage (Message message) {
			if(remove_alpha > 0){
				 remove_alpha = remove_alpha-10;
				 if(remove_alpha < 0){
					 remove_alpha = 0;
					 drawFlag = false;
					 isStampClick = false;
				 }
		         paint_line.setAlpha(remove_alpha);
		         invalidate();
				 fadeout_line_handler.sendEmptyMessage(0);
			}else{
				 isClipping = true;
		         invalidate();
			}
		}
	};	
	
	public void setToggleVertical() {
		isVertical = !isVertical;
	}
	
    /**
     * An empty path is ignored. Size is recomputed only if the image size changed or either the
     * argument or the field is vertical; otherwise the old size and bounds are kept. The argument
     * isVertical shadows the field.
     */
    public void setNewStamp(String newStampPath, boolean isVertical) {
    	
		if(!newStampPath.isEmpty()){
			
			// isViewSet stays false while text and geometry change, so onDraw skips the stamp in
			// between.
			isViewSet = false;
			
	    	path = newStampPath;
	    	
	    	// The old intrinsic size must be read before text is replaced.
	    	int previous_text_width = text.getIntrinsicWidth();
	    	int previous_text_height = text.getIntrinsicHeight();
	    	
	    	text = new BitmapDrawable(getResources(), newStampPath);
	    	
	    	int current_text_width = text.getIntrinsicWidth();
	    	
	    	if (previous_text_width != current_text_width || previous_text_height != text.getIntrinsicHeight() || isVertical || this.isVertical) {
	    		
		    	text_load_scale = 2f;
		        if (text.getIntrinsicWidth() > text.getIntrinsicHeight()) {
		        	text_load_scale = (viewW*0.7f) / text.getIntrinsicWidth();
		        } else {
		        	text_load_scale = (viewH*0.7f) / text.getIntrinsicHeight();
		        }
		        
		        stampW = (int) (text.getIntrinsicWidth() * text_load_scale);
		        stampH = (int) (text.getIntrinsicHeight() * text_load_scale);
		        
		        // In vertical mode the stamp is recentred on the view. Otherwise the new size is
		        // centred on the old stamp centre, so the stamp grows or shrinks in place.
		        if (isVertical) {
		        	startX = viewW/2 - stampW/2;
			        startY = viewH/2 - stampH/2;        	
		        } else {
		        	startX = stamp_rect.centerX() - stampW/2;
			        startY = stamp_rect.centerY() - stampH/2;        	
		        }

		        text.setBounds((int)(startX), (int)(startY), (int)(startX+stampW), (int)(startY+stampH));

	    	}
	    	
	        setStampPosition();
	    	
	    	// Vertical mode also resets rotation and scale and recomputes the reference angle and
	    	// distance used by later rotate_move calls.
	    	if (isVertical) {
				
		        float radian = (float)Math.atan2(stamp_rect.centerY() - stamp_rect.top, stamp_rect.centerX() - stamp_rect.right);
		        startAngle = (float)Math.toDegrees(radian);
		        
		        angle = 0;
		        scale = 1;
		        
		        float dx = Math.abs(stamp_rect.centerY() - stamp_rect.top );
		        float dy = Math.abs(stamp_rect.centerX() - stamp_rect.right );
		        startDistance = (float)(Math.sqrt( dx*dx + dy*dy ));		
	    	}
	    	

	        
	        isViewSet = true;
	    	
	    	invalidate();
	    	
		}
    }
	

    
	public int checkTouch(float movX, float movY) {
    	
    	// map the touch point back into the unrotated, unscaled stamp space
    	float dx = stamp_rect.centerX() - movX;
    	float dy = stamp_rect.centerY() - movY;
    	float distance  = (float) (Math.sqrt( dx*dx + dy*dy ) / scale); 
    	// atan2(dy, dx) points from the touch to the centre; subtracting pi turns it to point from
    	// the centre to the touch, and the stamp angle is then taken away.
    	float radian = (float)-(Math.toRadians(angle) - Math.atan2(dy, dx) + Math.PI);
    	
    	int calc_x = stamp_rect.centerX() + (int)(distance * Math.cos(radian) );
    	int calc_y = stamp_rect.centerY() + (int)(distance * Math.sin(radian) );
    	// The button boxes are 2*buttonW/scale in stamp space, the same boxes onDraw uses.
    	// Example: buttonW 40 at scale 2 gives a 40-unit box, which is 80 pixels on screen.
    	int button_scaleW = (int)(buttonW/scale);
    	int left_x = (int) (startX-button_scaleW);
    	int top_y = (int) (startY-button_scaleW);
    	int right_x = stamp_rect.right-button_scaleW;
    	int bottom_y = stamp_rect.bottom-button_scaleW;

    	
    	Rect my_rect = new Rect(right_x, top_y, right_x + button_scaleW*2, top_y + button_scaleW*2);
    	
      	Rect vertical_rect = new Rect(left_x, bottom_y, left_x + button_scaleW*2, bottom_y + button_scaleW*2);
    	
    	Rect modif_rect = new Rect(left_x, top_y, left_x + button_scaleW*2, top_y + button_scaleW*2);
		
		// Buttons are tested before the body because they overlap its corners: 200 is the
		// top-right size button, 300 top-left modify, 400 bottom-left vertical, 100 the body, -1 a
		// miss.
		if ( my_rect.contains(calc_x, calc_y) ) {
			
			return 200;
			
		} else if (modif_rect.contains(calc_x, calc_y)) {
				
			return 300;
			
		} else if (vertical_rect.contains(calc_x, calc_y)) {
				
			return 400;
			
		} else if (stamp_rect.contains(calc_x, calc_y)) {

			return 100;
		
				
		} else return -1;
		
	}
	
	public boolean checkRemove() {
	    
		// True once the stamp centre is dragged below the bottom edge of the view.
		if ( stamp_rect.centerY() > viewH) {
			return true;			
		} else return false;
		
	}
	
	public void scrollBy(float dx, float dy) {
		
	    startX += dx;
	    startY += dy;
	    
	    setStampPosition();
	    invalidate();
	}
	
	private void setStampPosition() {
		// Truncating to int means fractional scroll deltas build up in startX/startY but move the
		// rectangle only in whole pixels.
		stamp_rect.set((int)startX, (int)startY, (int)(startX + stampW), (int)(startY + stampH));

	}
	
	public void rotate_move(float movX, float movY) {
		
		float centerX = stamp_rect.centerX();
		float centerY = stamp_rect.centerY();
		
		float radian = (float)Math.atan2( centerY - movY, centerX - movX );
		float degree = (float)Math.toDegrees(radian);
		

				
		// The angle is measured relative to the corner direction set up earlier, with the stamp
		// centre as pivot.
		angle = degree - startAngle;
		
		
		float dx = Math.abs(centerX - movX );
		float dy = Math.abs(centerY - movY );
		float distance = (float)(Math.sqrt( dx*dx + dy*dy ));
		// Example: with a half-diagonal of 391.3, a finger 782.6 from the centre gives scale 2.
		scale = distance / startDistance;
		
		invalidate();
	}


    public String getPath() {
    	return path;
    }
    
    
    
	public void setStartXY(float x, float y) {		
		startX = x;
		startY = y;	
		
		setStampPosition();
	}
	
	public float getStartX() {
		return startX;
	}

	public float getStartY() {
		return startY;
	}
    
	public void setFlip() {
		flip = flip * -1;
		
	}
	
	public void setFlip(float flip_value) {
		flip = flip_value;
		
	}   
    
	public float getFlip() {
		return flip;
	}	
    
    public float getAngle() {
        return angle;
    }    
    
    public float getScale() {
        return scale;
    }       
    
    public void setAngle(float value) {
    	angle = value;
    }    
    
    public void setScale(float value) {
    	scale = value;
    }
    
    public float getCenterX() {
    	return stamp_rect.centerX();
    }	
    
    public float getCenterY() {
    	return stamp_rect.centerY();
    }   
    
    public int getStampW() {
    	return stampW;
    }    
    
    public int getStampH() {
    	return stampH;
    }       
    
    public float getHalfStampW() {
    	// The integer division happens before widening, so stampW 701 gives 350.0.
    	return stampW/2;
    }    
    
    public float getHalfStampH() {
    	return stampH/2;
    }       
    
    public int getViewW() {
    	return viewW;
    }    
    
    public int getViewH() {
    	return viewH;
    }   
    
    
    public void fadeInLines() {
    	
		// Cancelling a pending fade stops it from lowering alpha again just after the reset.
		if(fadeout_line_handler.hasMessages(0)) fadeout_line_handler.removeMessages(0);
    	
    	remove_alpha = 255;
    	paint_line.setAlpha(255);
    	drawFlag = true;
    	invalidate();
    	
    }
    
  	
    public void fadeOutLines(int fade_out) {

		if(fadeout_line_handler.hasMessages(0)) fadeout_line_handler.removeMessages(0);
		// The fade starts fade_out milliseconds later, and a newer call replaces any pending one.
		fadeout_line_handler.sendEmptyMessageDelayed(0, fade_out);  	
    	
    }
    
    public void setOffLines() {
    	if(fadeout_line_handler.hasMessages(0)) fadeout_line_handler.removeMessages(0);		
    	// Hides the lines at once, with no fade.
    	remove_alpha = 0;
    	drawFlag = false;
    	isClipping = true;
    	invalidate();
    }
    

    

    
    @Override
    protected void onDraw(Canvas canvas) { 
    	
    	super.onDraw(canvas);
    	   	
    	if (isViewSet) {
    	    

    		canvas.save();
    		
    		// The clip is applied before the transforms, so it stays the axis-aligned bitmap area
    		// in view coordinates.
    		if (isClipping) canvas.clipRect(clipRect);
    		
    		// A negative x scale mirrors the stamp about its centre. Negating the angle as well
    		// makes the mirrored stamp turn the same way on screen as the unmirrored outline.
    		canvas.scale(scale*flip, scale, stamp_rect.centerX(), stamp_rect.centerY() );
    		canvas.rotate(angle*flip, stamp_rect.centerX(), stamp_rect.centerY() );
    		// Bounds follow stamp_rect on every frame, so bounds set elsewhere last only until the
    		// next draw.
    		text.setBounds(stamp_rect);
    		text.draw(canvas);

    		canvas.restore();

    		
    		// The outline and buttons get their own save without clip or flip, so they are never
    		// mirrored or clipped.
    		if (drawFlag) {
    			
        		canvas.save();
        		
        		canvas.scale(scale, scale, stamp_rect.centerX(), stamp_rect.centerY() );
        		canvas.rotate(angle, stamp_rect.centerX(), stamp_rect.centerY() );
        		// 3/scale keeps the outline about 3 pixels wide on screen after canvas.scale.
        		paint_line.setStrokeWidth(Math.abs(3/scale));
				paint_line.setAlpha(remove_alpha);
				canvas.drawRect(stamp_rect, paint_line);
				
				Drawable modify_image = new BitmapDrawable(getResources(), modify_button);
				int button_scaleW = (int)(buttonW/scale);
				int left_x = (int)(startX-button_scaleW);
				int top_y = (int)(startY-button_scaleW);
				int right_x = stamp_rect.right-button_scaleW;
				int bottom_y = stamp_rect.bottom-button_scaleW;
				button_scaleW *= 2;
				
				
				
				modify_image.setAlpha(remove_alpha);
				modify_image.setBounds(left_x, top_y, left_x+button_scaleW, top_y+button_scaleW);
				modify_image.draw(canvas);

				
				
				Drawable scale_image = new BitmapDrawable(getResources(), size_button);
				
				scale_image.setAlpha(remove_alpha);
				scale_image.setBounds(right_x, top_y, right_x+button_scaleW, top_y+button_scaleW);
				scale_image.draw(canvas); 

				
				
				Drawable vertical_image;
				// While vertical mode is on, the bottom-left button shows reset instead.
				if (isVertical) {
					vertical_image = new BitmapDrawable(getResources(), reset_button);					
				} else {
					vertical_image = new BitmapDrawable(getResources(), vertical_button);
				}
				
				vertical_image.setAlpha(remove_alpha);
				vertical_image.setBounds(left_x, bottom_y, left_x+button_scaleW, bottom_y+button_scaleW);
				vertical_image.draw(canvas); 
    					
        		canvas.restore();

    		}  		

    		
    	}
    	
    }
    
    
    public void dispose() {
    	// These are cleared first so onDraw stops using the bitmaps before they are recycled.
    	isViewSet = false;
    	drawFlag = false;
    	
    	if (text != null) {
    		// Recycles the bitmap behind the text drawable; the stamp cannot be drawn again after
    		// this.
    		text.getBitmap().recycle();
    		text = null;
    	}
    	
    	if (modify_button != null) {
    		modify_button.recycle();
    		modify_button = null;
    	}

    	if (size_button != null) {
    		size_button.recycle();
    		size_button = null;
    	}
    	
    	if (reset_button != null) {
    		reset_button.recycle();
    		reset_button = null;
    	}
    	
    	if (vertical_button != null) {
    		vertical_button.recycle();
    		vertical_button = null;
    	}
    }
    
    
}
