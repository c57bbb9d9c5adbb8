/*
 * Shows stamp images over a centred picture area and lets the user select, drag, rotate, scale,
 * copy and delete them by touch. All stamps live in the static stampList, which later instances
 * reuse, and its order is the drawing order, so the last stamp is on top and wins hit tests.
 * onTouchEvent picks the topmost stamp or its corner button on press, then sends later events to
 * rotate_move (button), the gesture detector and touch_move (one-finger drag) or multi_touch_move
 * (two fingers); each changes the selected stamp's rect, curAngle or scale and calls invalidate so
 * onDraw repaints. Fades, copying, removal and the tap bounce are animated by Handlers that post a
 * message to themselves until an alpha or scale target is reached. setDisplayBitmapSize needs the
 * real view size, so it must run after onSizeChanged.
 */
package com.privodex.fx_stamp_sub;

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
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.privodex.fx.Activity_Border_Stamp;
import com.privodex.fx.R;
import com.privodex.fx_sub.Util;

import java.util.ArrayList;
import java.util.Random;

public class StampControlView extends ImageView {
	
	/**
	 * Static, so it outlives any one view; its order is the paint order, and the last element is
	 * the top stamp.
	 */
	public static ArrayList<Stamp> stampList;
	
	/**
	 * Results of checkTouch; -1 means the touch missed both the stamp and its button.
	 */
	private final int STAMP = 1001;
	private final int BUTTON = 1002;
	
	/**
	 * Index into stampList of the stamp that shows the frame and receives edits, or -1 when none
	 * is selected.
	 */
	private int selectedStamp = -1;
	
	/**
	 * Paint for the white selection frame; its alpha is also copied onto the corner button, so
	 * both fade together.
	 */
	public Paint mLinePaintSingleTouch = new Paint();
	/**
	 * Frame alpha for the fade run by drawFlag_handler, from 255 down to 0 in steps of 10.
	 */
	private int line_remove_alpha = 255;
	
	/**
	 * True while the tap bounce runs; copyStamp, removeStamp and a new bring-to-front wait until
	 * it clears.
	 */
	private boolean isSelectedAnimationWorking;
	/**
	 * Set when a press lands on a stamp body and cleared by touch_move, so only a tap without a
	 * drag moves the stamp to the top on release.
	 */
	private boolean shouldComeFront;
	
	/**
	 * onDraw paints nothing until this is set by addStamp or copyStamp.
	 */
	public boolean isViewSet;
	public boolean isCopy;
	public boolean isRemove;
	private boolean isClipping;
	public boolean drawFlag = true;
	
	public boolean isStampTouch;
	public boolean isMultiTouch;
	public boolean isButtonTouch;
	
	private boolean isMulti_to_Single;
	
	/**
	 * True when pointer 0 was to the right of pointer 1 as the second finger went down;
	 * multi_touch_move then swaps them so the same finger stays first.
	 */
	public boolean isRightFirst;
	
	/**
	 * Screen coordinates of the trash area, set from outside; only trashY is read, on release.
	 */
	public float trashX;
	public float trashY;
	
	private Bitmap button;
	private Context context;
	/**
	 * Screen rectangle of the displayed picture, used to clip stamps when isClipping is set.
	 */
	private RectF clipRect = new RectF();
	/**
	 * Size of the picture as shown, and the view size; the static viewW and viewH are shared by
	 * all instances.
	 */
	public int shownW;
	public int shownH;
	public static int viewW;
	public static int viewH;
	/**
	 * Half the button bitmap's width, in screen pixels.
	 */
	public static int but_center;
	public float mCurrentScaleFactor;
	private int bitmap_display_startX;
	private int bitmap_display_startY;
	private float startMultiX;
	private float startMultiY;
	
	/**
	 * Per-step offset given to a new copy while it fades in, so it slides away from the stamp it
	 * was copied from.
	 */
	private float copyX;
	private float copyY;
	
	/**
	 * Scale before the tap bounce, the peak scale, and the step used to grow and shrink between
	 * them.
	 */
	private float savedScale;
	private float toBigScale;
	private float toBig_r;
	
	// touch
	protected GestureDetector mGestureDetector;
	/**
	 * The detector is built again further down in the constructor, and that second instance is the
	 * one kept.
	 */
	protected GestureListener mGestureListener;
	
	/**
	 * Code-only constructor, passing no attributes to the inflation constructor.
	 */
	public StampControlView(Context context) {
		this(context, null);
	}
	
	public StampControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		// The list is created only once; a new view on a non-empty list keeps the earlier stamps.
		if(stampList == null) {
			stampList = new ArrayList<Stamp>();
		}
		
		mLinePaintSingleTouch.setColor(Color.WHITE);
		mLinePaintSingleTouch.setStyle(Paint.Style.STROKE);
		mLinePaintSingleTouch.setAntiAlias(true);
		mLinePaintSingleTouch.setDither(true);

        mGestureListener = new GestureListener();
        mGestureDetector = new GestureDetector(getContext(), mGestureListener, null, true);
		
		// getWidth and getHeight return 0 before layout, so these stay 0 until onSizeChanged
		// stores the real size.
		viewW = getWidth();
		viewH = getHeight();
		
		// Util.checkDeviceExceptionStampChild selects the 32-bit pixel format; otherwise the
		// smaller 16-bit RGB_565 format is used.
		BitmapFactory.Options options = new BitmapFactory.Options();
		if(Util.checkDeviceExceptionStampChild()) {
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		} else {
			options.inPreferredConfig = Bitmap.Config.RGB_565;
		}
		button = BitmapFactory.decodeResource(getResources(), R.drawable.stamp_substamp_size, options);
		but_center = button.getWidth()/2;
		
        // touch
        mGestureListener = new GestureListener();
        mGestureDetector = new GestureDetector(getContext(), mGestureListener, null, true);
		
		mCurrentScaleFactor = 1f;
		
		// With stamps left from an earlier view, the top one is selected and its frame fades out
		// after one second.
		if(!stampList.isEmpty()) {
			selectedStamp = stampList.size() - 1;
			drawFlag_handler.sendEmptyMessageDelayed(0, 1000);
		}
	}
	/**
	 * Keeps the static size current; every instance writes the same fields.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewW = w;
		this.viewH = h;
	}
	/**
	 * Centres the picture area in the view. For example, view 1080x1920 and picture 1080x1440 give
	 * start (0, 240) and clip rectangle (0, 240, 1080, 1680).
	 */
	public void setDisplayBitmapSize(int width, int height) {
		this.shownW = width;
		this.shownH = height;
		
		this.bitmap_display_startX =  (viewW - shownW)/2;
		this.bitmap_display_startY =  (viewH - shownH)/2;
		
		this.clipRect.set(bitmap_display_startX, bitmap_display_startY,
				bitmap_display_startX+shownW, bitmap_display_startY+shownH);
	}
	/**
	 * Adds a stamp chosen by item and child index, makes it the top selected stamp, shows its
	 * frame and schedules the frame fade one second later.
	 */
	public void addStamp(int item_index, int child_index) {
		int stamp_id = StampIndexList.getStampItemIndex(item_index, child_index);
		
		Drawable bitmap = getResources().getDrawable(stamp_id);
		// Stamps start at 60% of the drawable's own size; a 200x150 drawable becomes 120x90.
		int sizeW = (int)(bitmap.getIntrinsicWidth() * 0.6f);
		int sizeH = (int)(bitmap.getIntrinsicHeight() * 0.6f);
		stampList.add(new Stamp(bitmap,	sizeW, sizeH, viewW, viewH, false, false));
		stampList.get(stampList.size() - 1).stamp_index = stamp_id;
		
		selectedStamp = stampList.size() - 1;
		
		isViewSet = true;
		
		fadeInLines();
		drawFlag_handler.sendEmptyMessageDelayed(0, 1000);
		
		invalidate();
	}
	/**
	 * Appends a copy of the selected stamp, selects it and starts copy_stamp_handler, which fades
	 * it in and slides it to a random offset. Ignored during the bounce, with nothing selected, or
	 * while an earlier copy is still animating.
	 */
	public void copyStamp() {
		if(!isSelectedAnimationWorking) {
			if(selectedStamp != -1) {
				if(stampList != null && !stampList.isEmpty()) {
					if(!isCopy) {
						int stamp_id = stampList.get(selectedStamp).stamp_index;
						// The stamp_index is read before the add, and the copy gets its own
						// Drawable below, so alpha changes on the copy go to a separate object.
						stampList.add(stampList.get(selectedStamp).copyStamp());
						stampList.get(stampList.size() - 1).stamp_index = stamp_id;
						
						// Photo stamps are decoded again from their file path; other stamps get a
						// new drawable from the resource id.
						if(stampList.get(selectedStamp).isPhotoStamp) {
							Drawable bitmap = new BitmapDrawable(getResources(), stampList.get(selectedStamp).path);
							stampList.get(stampList.size() - 1).bitmap = bitmap;
						} else {
							Drawable bitmap = getResources().getDrawable(stampList.get(selectedStamp).stamp_index);
							stampList.get(stampList.size() - 1).bitmap = bitmap;
						}
						
						Random rand = new Random();
						// nextInt(240) - 120 lies in -120..119, so each step moves between -7.5
						// and about 7.44 pixels; a draw of 200 gives 80 / 16 = 5.
						copyX = (rand.nextInt(240) - 120) / 16f;
						copyY = (rand.nextInt(240) - 120) / 16f;
						
						selectedStamp = stampList.size() - 1;
							
						fadeInLines();
						drawFlag_handler.sendEmptyMessageDelayed(0, 1000);
						
						isCopy = true;
						// isCopy is set before the first message, so onDraw drops the clip and
						// draws only the copy's frame during the fade-in.
						copy_stamp_handler.sendEmptyMessage(0);
						
						isViewSet = true;
						isClipping = true;
						invalidate();
					}
				}
			}
		}
	}
	/**
	 * Empties the shared list; every instance sees it as empty afterwards.
	 */
	public void clearAll() {
		if(stampList != null) {
			stampList.removeAll(stampList);
			stampList.clear();
		}
	}
	
	/**
	 * Frees the button bitmap; onDraw builds the button drawable from this field each time it
	 * shows a frame.
	 */
	public void removeButton() {
		if(button != null) {
			button.recycle();
			button = null;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Each stamp is rotated and scaled around its rect centre; the drawable is laid out at
		// centre plus or minus bmCenterX and bmCenterY before that transform.
		if(isViewSet) {
			int stamp_size = stampList.size();
			
			for(int i = 0; i < stamp_size; i++) {
				// During a remove or copy fade, stamps draw with their own alpha and without the
				// clip. Otherwise they also use their own alpha and are clipped once the frame has faded out.
				if(isRemove || isCopy) {
					canvas.save();
					
					canvas.rotate(stampList.get(i).curAngle, stampList.get(i).rect.centerX(), stampList.get(i).rect.centerY());
					canvas.scale(stampList.get(i).scale, stampList.get(i).scale, stampList.get(i).rect.centerX(), stampList.get(i).rect.centerY());
					
					Drawable bitmap = stampList.get(i).bitmap;
					bitmap.setBounds((int)(stampList.get(i).rect.centerX() - stampList.get(i).bmCenterX),
							(int)(stampList.get(i).rect.centerY() - stampList.get(i).bmCenterY), 
							(int)(stampList.get(i).rect.centerX() + stampList.get(i).bmCenterX),
							(int)(stampList.get(i).rect.centerY() + stampList.get(i).bmCenterY));
					// remove_alpha is the stamp's own opacity, which the remove, copy, clear and
					// photo fade handlers animate.
					stampList.get(i).bitmap.setAlpha(stampList.get(i).remove_alpha);
					stampList.get(i).bitmap.draw(canvas);

					// During a copy only the new, selected stamp shows a frame; during a removal
					// none does, as removeStamp clears drawFlag.
					if(isCopy && selectedStamp == i) {
						if(drawFlag) {
							// A new drawable is wrapped around the shared button bitmap on each
							// draw, with the frame paint's alpha.
							Drawable but = new BitmapDrawable(getResources(), button);
							but.setAlpha(mLinePaintSingleTouch.getAlpha());
							
							// getButtonRect also sets the frame stroke width, so it must run
							// before drawRect.
							but.setBounds(getButtonRect(i));
							canvas.drawRect(stampList.get(i).rect, mLinePaintSingleTouch);
							but.draw(canvas);
						}
					}
					
					canvas.restore();
				} else {
					canvas.save();
					
					// Clipping is off while the frame is visible or a stamp is being dragged, so a
					// stamp past the picture edge stays visible until the frame fades.
					if(isClipping) {
						canvas.clipRect(clipRect);
					}
					
					/* 이미지 회전 */
					canvas.rotate(stampList.get(i).curAngle, stampList.get(i).rect.centerX(), stampList.get(i).rect.centerY());
					/* 이미지 확대, 축소 */
					canvas.scale(stampList.get(i).scale, stampList.get(i).scale, stampList.get(i).rect.centerX(), stampList.get(i).rect.centerY());
					
					Drawable bitmap = stampList.get(i).bitmap;
					bitmap.setBounds((int)(stampList.get(i).rect.centerX() - stampList.get(i).bmCenterX),
							(int)(stampList.get(i).rect.centerY() - stampList.get(i).bmCenterY), 
							(int)(stampList.get(i).rect.centerX() + stampList.get(i).bmCenterX),
							(int)(stampList.get(i).rect.centerY() + stampList.get(i).bmCenterY));
					stampList.get(i).bitmap.setAlpha(stampList.get(i).remove_alpha);
					stampList.get(i).bitmap.draw(canvas);
					
					if(selectedStamp == i) {
						if(drawFlag) {
							Drawable but = new BitmapDrawable(getResources(), button);
							but.setAlpha(mLinePaintSingleTouch.getAlpha());
							
							but.setBounds(getButtonRect(i));

							canvas.drawRect(stampList.get(i).rect, mLinePaintSingleTouch);
							but.draw(canvas);
						}
					}
					
					canvas.restore();
				}
			}
		} else {
			return;
		}
	}
	/**
	 * Gives the button square centred on the stamp rect's top-right corner, in the stamp's
	 * unscaled frame. Sizes are divided by the stamp scale so the canvas scale in onDraw cancels
	 * them: but_center 30 at scale 2 gives half-size 15, drawn 30 pixels wide on screen. The same
	 * holds for the 5-pixel stroke. The returned Rect is the shared rect_but, so the next call
	 * overwrites it.
	 */
	private Rect getButtonRect(int index) {
		float scale = Math.abs(5 / stampList.get(index).scale);
		mLinePaintSingleTouch.setStrokeWidth(scale);
		
		float scaledBut = Math.abs(but_center / stampList.get(index).scale);
		int right = (int)stampList.get(index).rect.right;
		int top = (int)stampList.get(index).rect.top;
		
		rect_but.set((int)(right - scaledBut), (int)(top - scaledBut), (int)(right + scaledBut), (int)(top + scaledBut));
		
		return rect_but;
	}
	
	/**
	 * Press selects a stamp, release ends the gesture, and the second finger switches modes; after
	 * the switch the event goes to the handler of the active mode. Every event is consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		
		// After masking, ACTION_POINTER_1_DOWN and ACTION_POINTER_1_UP match any extra pointer
		// going down or up, not only pointer 1.
		switch(event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN :
			// A pending frame fade is cancelled so the frame stays fully visible while touching.
			if(drawFlag_handler.hasMessages(0)) {
				drawFlag_handler.removeMessages(0);
			}
			
			fadeInLines();
			
			// Searches from the end, the top of the drawing order, so the visible stamp wins over
			// stamps under it; the button is checked before the body in checkTouch.
			for(int i = stampList.size() - 1; i >= 0; i--) {
				int item = checkTouch(i, x, y);
				
				if(item == STAMP) {
					isStampTouch = true;
					
					selectedStamp = i;
					
					shouldComeFront = true;
					
					break;
				} else if(item == BUTTON) {
					isButtonTouch = true;
					
					selectedStamp = i;
					
					break;
				}
			}
			
			invalidate();
			
			break;
			
		case MotionEvent.ACTION_UP :
			// A tap without a drag moves the stamp to the end of the list (drawn on top) and
			// starts the bounce: scale up by 20% in steps of one sixth of the rise, then back. For
			// scale 1.0 the peak is 1.2 and each step 0.0333.
			if(shouldComeFront) {
				if(!isSelectedAnimationWorking) {
					Stamp sort = stampList.remove(selectedStamp);
					stampList.add(stampList.size(), sort);

					selectedStamp = stampList.size() - 1;
					invalidate();
					
					savedScale = stampList.get(selectedStamp).scale;
					toBigScale = savedScale * 1.2f;
					toBig_r = (toBigScale - savedScale) / 6;
					isSelectedAnimationWorking = true;
					selectStamp_toBig_handler.sendEmptyMessage(0);
				}
			}
			
			shouldComeFront = false;
			
			// A stamp-body drag released below trashY deletes the selected stamp and tells the
			// hosting Activity_Border_Stamp; the context must be that activity.
			if(event.getY() > trashY) { // trash icon 범위 넣으면
				if(isStampTouch) {
					removeStamp();
					((Activity_Border_Stamp)context).setTrashIconState();
				}
			}
			
			isButtonTouch = false;
			isStampTouch = false;
			isMulti_to_Single = false;
			
			isMultiTouch = false;
			isRightFirst = false;
			
			// One second after release the frame starts fading; when it reaches 0, stamps are
			// clipped to the picture again.
			drawFlag_handler.sendEmptyMessageDelayed(0, 1000);
			
			isClipping = true;
			invalidate();
			
			break;
			
		case MotionEvent.ACTION_POINTER_1_DOWN :
			// Saves the angle and scale the pinch starts from; multi_touch_move adds the change of
			// finger angle and gap to them.
			if(selectedStamp != -1) {
				if(!isMulti_to_Single) {
					isButtonTouch = false;
					isStampTouch = false;
					
					isMultiTouch = true;
					
					stampList.get(selectedStamp).startDegree = stampList.get(selectedStamp).curAngle;
					stampList.get(selectedStamp).startScale = stampList.get(selectedStamp).scale;
					
					if(event.getX(0) > event.getX(1)) {
						isRightFirst = true;
					}
				}
			}
			
			break;
			
		// Back to a one-finger drag of the selected stamp. The midpoint and pinch baselines are
		// set to 0, which multi_touch_move reads as not yet taken, so the next pinch starts new
		// ones.
		case MotionEvent.ACTION_POINTER_1_UP :
			if(selectedStamp != -1) {
				isStampTouch = true;
				
				startMultiX = 0;
				startMultiY = 0;
				
				// Only after a pinch is startAngle, which rotate_move subtracts, reset from the
				// stamp's basicDegree.
				if(isMultiTouch) {
					stampList.get(selectedStamp).startAngle = stampList.get(selectedStamp).basicDegree;
					invalidate();
				}
				
				isMultiTouch = false;
				
				isRightFirst = false;
				
				stampList.get(selectedStamp).multiDegree = 0;
				stampList.get(selectedStamp).multiScale = 0;
			}
			
			break;
		}
		
		// At most one mode acts on each event; the button has priority over a body drag, and a
		// pinch acts only when neither is set.
		if(isButtonTouch) {
			rotate_move(x, y);
		} else if(isStampTouch) {
			mGestureDetector.onTouchEvent(event);
			
		} else if(isMultiTouch) {
			multi_touch_move(event);
		}
		
		return true;
	}
	/**
	 * Hit test in the stamp's own frame: the touch point is turned back by curAngle around the
	 * rect centre and its distance divided by scale, so it can be tested against the unrotated
	 * rect and button square.
	 */
	public int checkTouch(int index, float x, float y) {
		float x2 = stampList.get(index).rect.centerX() - x;
		float y2 = stampList.get(index).rect.centerY() - y;
		
		float distance = (float)(Math.sqrt(x2 * x2 + y2 * y2) / stampList.get(index).scale);
		
		// Negated, this is the point's direction from the centre minus the stamp's rotation; atan2
		// of centre minus point points the other way, hence the added pi.
		float angle = (float)(Math.toRadians(stampList.get(index).curAngle) - Math.atan2(y2, x2) + Math.PI);		
		angle = -angle;
		
		int pointX = (int)(distance * Math.cos(angle) + stampList.get(index).rect.centerX());
		int pointY = (int)(distance * Math.sin(angle) + stampList.get(index).rect.centerY());
		
		Rect button = getButtonRect(index);
		
		// The button square sits half outside the stamp rect, so it is tested first.
		if(button.contains(pointX, pointY)) {
			return BUTTON;
			
		} else if(stampList.get(index).rect.contains(pointX, pointY)) {
			return STAMP;
			
		} else {
			return -1;			
		}
	}
	
	/**
	 * Starts the fade-out of the selected stamp; the remove handler deletes it when its alpha
	 * reaches 0. Ignored during the bounce or on an empty list.
	 */
	public void removeStamp() {
		if(!isSelectedAnimationWorking) {
			if(stampList.size() > 0) {
				isRemove = true;
				drawFlag = false;
				remove_stamp_handler.sendEmptyMessageDelayed(0, 0);
			}
		}
	}
	/**
	 * Shows the frame at full opacity, cancels a pending fade and turns clipping off so the
	 * selected stamp is visible outside the picture while edited.
	 */
	public void fadeInLines() {
		if(drawFlag_handler.hasMessages(0)) {
			drawFlag_handler.removeMessages(0);
		}
		
		line_remove_alpha = 255;
		mLinePaintSingleTouch.setAlpha(255);
		drawFlag = true;
		isClipping = false;
		invalidate();
	}
	/**
	 * Frame fade: one step of -10 per message, posted with no delay. From 255 it takes 26 steps;
	 * the step that passes below 0 clamps to 0, hides the frame and turns clipping back on.
	 */
	public final Handler drawFlag_handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if(line_remove_alpha > 0) {
				line_remove_alpha = line_remove_alpha - 10;
				if(line_remove_alpha < 0) {
					line_remove_alpha = 0;
					drawFlag = false;
					isClipping = true;
				}
				mLinePaintSingleTouch.setAlpha(line_remove_alpha);
				invalidate();
				
				drawFlag_handler.sendEmptyMessage(0);
			}
		}
	};
	
	/**
	 * Stamp fade-out: remove_alpha falls by 40 per message. From 255 it reaches 15 after six steps
	 * and 0 on the seventh; the next message removes the stamp.
	 */
	private final Handler remove_stamp_handler = new Handler() {
		
		@Override
		public void handleMessage(android.os.Message msg) {
			if(stampList.get(selectedStamp).remove_alpha > 0) {
				stampList.get(selectedStamp).remove_alpha -= 40;
				if(stampList.get(selectedStamp).remove_alpha < 0) {
					stampList.get(selectedStamp).remove_alpha = 0;
				}
				invalidate();
				remove_stamp_handler.sendEmptyMessage(selectedStamp);
			} else {
				// After removal the new top stamp is selected, or -1 when the list is empty.
				stampList.remove(selectedStamp);
				
				isRemove = false;
				isClipping = true;
				selectedStamp = stampList.size() - 1;
				
				invalidate();
			}
		}
	};
	/**
	 * Fade-in of a new copy: alpha rises by 15 per message until 255 while the copy moves by
	 * copyX, copyY each step. The centre is pushed back to the picture edge whenever it leaves the
	 * picture area.
	 */
	private final Handler copy_stamp_handler = new Handler() {
		
		@Override
		public void handleMessage(android.os.Message msg) {
			if(stampList.get(selectedStamp).remove_alpha < 255) {
				stampList.get(selectedStamp).remove_alpha += 15;
				if(stampList.get(selectedStamp).remove_alpha > 255) {
					stampList.get(selectedStamp).remove_alpha = 255;
				}
				
				stampList.get(selectedStamp).rect.offset(copyX, copyY);
				
				// f is negative here, so subtracting it moves the rect right until its centre sits
				// on the left edge; the other three cases work the same way.
				if(stampList.get(selectedStamp).rect.centerX() < bitmap_display_startX) {
					float f = stampList.get(selectedStamp).rect.centerX() - bitmap_display_startX;
					
					stampList.get(selectedStamp).rect.left -= f;
					stampList.get(selectedStamp).rect.right -= f;
				} else if(stampList.get(selectedStamp).rect.centerX() > bitmap_display_startX + shownW) {
					float f = stampList.get(selectedStamp).rect.centerX() - (bitmap_display_startX + shownW);
					
					stampList.get(selectedStamp).rect.left -= f;
					stampList.get(selectedStamp).rect.right -= f;
				}
				
				if(stampList.get(selectedStamp).rect.centerY() < bitmap_display_startY) {
					float f = stampList.get(selectedStamp).rect.centerY() - bitmap_display_startY;
					
					stampList.get(selectedStamp).rect.top -= f;
					stampList.get(selectedStamp).rect.bottom -= f;
				} else if(stampList.get(selectedStamp).rect.centerY() > bitmap_display_startY + shownH) {
					float f = stampList.get(selectedStamp).rect.centerY() - (bitmap_display_startY + shownH);
					
					stampList.get(selectedStamp).rect.top -= f;
					stampList.get(selectedStamp).rect.bottom -= f;
				}
				
				// The last stamp is the selected copy, so this keeps curX and curY at the moved
				// centre for later drags.
				stampList.get(selectedStamp).curX = stampList.get(stampList.size() - 1).rect.centerX();
				stampList.get(selectedStamp).curY = stampList.get(stampList.size() - 1).rect.centerY();
				
				invalidate();	
				copy_stamp_handler.sendEmptyMessage(selectedStamp);
			} else {
				isCopy = false;
			}
		}
	};
	/**
	 * Fades all stamps out together, then empties the list.
	 */
	public void clearStamp() {
		if(stampList.size() > 0) {
			isRemove = true;
			
			clear_stamp_handler.sendEmptyMessage(0);
		}
	}
	/**
	 * Every stamp loses 40 alpha per message while all of them are still above 0; once any one
	 * reaches 0, or the list is empty, the list is cleared and the selection set to -1.
	 */
	private final Handler clear_stamp_handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			boolean isAllOK = false;
			
			for(int i = 0; i < stampList.size(); i++) {
				if(stampList.get(i).remove_alpha > 0) {
					isAllOK = true;
				} else {
					isAllOK = false;
					break;
				}
			}
			
			if(isAllOK) {
				for(int i = 0; i < stampList.size(); i++) {
					stampList.get(i).remove_alpha -= 40;
					if(stampList.get(i).remove_alpha < 0) {
						stampList.get(i).remove_alpha = 0;
					}
				}
				
				clear_stamp_handler.sendEmptyMessage(0);
			} else {
				isRemove = false;
				selectedStamp = -1;
				clearAll();
			}
			
			invalidate();
		}
	};
	
	/**
	 * Grows the selected stamp by toBig_r per message until it reaches toBigScale, then hands off
	 * to the shrink handler.
	 */
	private final Handler selectStamp_toBig_handler = new Handler() {
		
		@Override
		public void handleMessage(android.os.Message msg) {
			if(stampList.get(selectedStamp).scale < toBigScale) {
				stampList.get(selectedStamp).scale += toBig_r;
				invalidate();
				selectStamp_toBig_handler.sendEmptyMessage(0);
			} else {
				selectStamp_toSmall_handler.sendEmptyMessage(0);
			}
		}
	};
	/**
	 * Shrinks by the same step until the scale is back at or below savedScale, then ends the
	 * bounce so other actions are allowed again.
	 */
	private final Handler selectStamp_toSmall_handler = new Handler() {
		
		@Override
		public void handleMessage(android.os.Message msg) {
			if(stampList.get(selectedStamp).scale > savedScale) {
				stampList.get(selectedStamp).scale -= toBig_r;
				invalidate();
				selectStamp_toSmall_handler.sendEmptyMessage(0);
			} else {
				isSelectedAnimationWorking = false;
			}
		}
	};
	
	private Rect rect_but = new Rect();
	
	/**
	 * Button drag: the angle from the finger to the stamp centre minus startAngle sets the
	 * rotation, and the finger's distance over startDistance sets the scale. A finger 150 pixels
	 * from the centre with startDistance 100 gives scale 1.5.
	 */
	private void rotate_move(float x, float y) {
		float angle = (float)Math.atan2(stampList.get(selectedStamp).rect.centerY() - y, stampList.get(selectedStamp).rect.centerX() - x);
		float degree = (float)Math.toDegrees(angle);
		
		stampList.get(selectedStamp).curAngle = degree - stampList.get(selectedStamp).startAngle;
		
		float f1 = Math.abs(stampList.get(selectedStamp).rect.centerX() - x);
		float f2 = Math.abs(stampList.get(selectedStamp).rect.centerY() - y);
		
		float distance = (float)Math.sqrt(f1 * f1 + f2 * f2);
		stampList.get(selectedStamp).scale =  distance / stampList.get(selectedStamp).startDistance;
		
		invalidate();
	}
	/**
	 * Moves the selected stamp's centre by the given delta and rebuilds its rect around the new
	 * centre with half-sizes bmCenterX and bmCenterY.
	 */
	private void touch_move(float rX, float rY) {
		
		float pX = rX;
		float pY = rY;
		
		stampList.get(selectedStamp).curX += pX;
		stampList.get(selectedStamp).curY += pY;
		
		stampList.get(selectedStamp).rect.set(stampList.get(selectedStamp).curX - stampList.get(selectedStamp).bmCenterX, 
				stampList.get(selectedStamp).curY - stampList.get(selectedStamp).bmCenterY,
				stampList.get(selectedStamp).curX + stampList.get(selectedStamp).bmCenterX, 
				stampList.get(selectedStamp).curY + stampList.get(selectedStamp).bmCenterY);
		
		float size_width = stampList.get(selectedStamp).rect.width()/2;
		float size_height = stampList.get(selectedStamp).rect.height()/2;
		
		stampList.get(selectedStamp).rect.set(stampList.get(selectedStamp).rect.centerX() -size_width
				, stampList.get(selectedStamp).rect.centerY() -size_height
				, stampList.get(selectedStamp).rect.centerX() + size_width
				, stampList.get(selectedStamp).rect.centerY() + size_height);
		
		// A moved stamp is not brought to the front on release.
		shouldComeFront = false;
	}
	/**
	 * Pinch: moves the stamp by the shift of the fingers' midpoint, turns it by the change in
	 * their angle and rescales it by their gap. The first event after the second finger goes down
	 * only records baselines.
	 */
	private void multi_touch_move(MotionEvent event) {
		float x0 = event.getX(0);
		float x1 = event.getX(1);
		float y0 = event.getY(0);
		float y1 = event.getY(1);
		
		// The swap keeps the finger order fixed, so the angle from atan2 does not jump by 180
		// degrees when the fingers cross.
		if(isRightFirst) {
			x0 = event.getX(1);
			x1 = event.getX(0);
			y0 = event.getY(1);
			y1 = event.getY(0);
		}
		
		float centerX = (Math.abs(x0 - x1)/2) + Math.min(x0, x1);
		float centerY = (Math.abs(y0 - y1)/2) + Math.min(y0, y1);
		
		// (0, 0) marks the midpoint as not yet recorded; the first event takes it as the baseline
		// and moves by 0.
		if(startMultiX == 0 && startMultiY == 0) {
			startMultiX = centerX;
			startMultiY = centerY;
		}
		
		float moveX = centerX - startMultiX;
		float moveY = centerY - startMultiY;
		
		touch_move(moveX, moveY);
		
		startMultiX = centerX;
		startMultiY = centerY;
		
		float angle = (float)Math.atan2(y0 - y1, x0 - x1);
		float degree = (float)Math.toDegrees(angle);
		
		// The first angle of a pinch is the baseline. With startDegree 30 and fingers turning from
		// 10 to 40 degrees, curAngle becomes 40 - 10 + 30 = 60.
		if(stampList.get(selectedStamp).multiDegree == 0) {
			stampList.get(selectedStamp).multiDegree = degree;
		}
		
		stampList.get(selectedStamp).curAngle = degree - stampList.get(selectedStamp).multiDegree + stampList.get(selectedStamp).startDegree;
		stampList.get(selectedStamp).startAngle = stampList.get(selectedStamp).curAngle;
		
		float f1 = Math.abs(x0 - x1);
		float f2 = Math.abs(y0 - y1);
		
		float distance = (float)Math.sqrt(f1 * f1 + f2 * f2);
		
		if(stampList.get(selectedStamp).multiScale == 0) {
			stampList.get(selectedStamp).multiScale = distance;
		}
		
		// The distance ratio is added to startScale, not multiplied. For example, startScale 1.5
		// and a finger gap growing from 200 to 300 gives 1.5 + 0.5 = 2.0. A pinch that would bring
		// the scale to 0 or below leaves it as it was.
		float scale = (distance / stampList.get(selectedStamp).multiScale - 1) + stampList.get(selectedStamp).startScale;
		if(scale > 0) stampList.get(selectedStamp).scale = scale;
		
		invalidate();
	}
	
	/**
	 * Starts the selected stamp at alpha 0 and fades it in; when it is fully opaque the frame fade
	 * starts at once.
	 */
	public void setPhotoStampEffect() {
		if(stampList.size() > 0) {
			stampList.get(selectedStamp).remove_alpha = 0;
			
			photo_stamp_handler.sendEmptyMessageDelayed(0, 0);
		}
	}
	
	private final Handler photo_stamp_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Alpha rises by 25 per message; from 0 it reaches 250 after ten steps and clamps to
			// 255 on the eleventh.
			if(stampList.get(selectedStamp).remove_alpha < 255) {
				stampList.get(selectedStamp).remove_alpha += 25;
				if(stampList.get(selectedStamp).remove_alpha > 255) {
					stampList.get(selectedStamp).remove_alpha = 255;
				}
				invalidate();	
				
				photo_stamp_handler.sendEmptyMessage(selectedStamp);
			} else {
				drawFlag_handler.sendEmptyMessage(0);
			}
		}
	};
	
	/**
	 * Used only for one-finger drags of a stamp body, during which onTouchEvent passes events to
	 * the detector.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}
		
		/**
		 * distanceX and distanceY are the previous position minus the current one, so they are
		 * negated to give the movement. Events with more than one pointer are ignored, so a pinch
		 * is not also moved by this path.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if(e1 == null || e2 == null) {
				return false;
			} else if(e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
				return false;
			} else {
				touch_move(-distanceX, -distanceY);
				invalidate();
			}
			
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}
}
