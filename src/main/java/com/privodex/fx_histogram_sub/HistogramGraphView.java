/*
 * Draws a selection range over a histogram, made of two vertical boundary lines from mRect, a
 * middle marker whose bitmap's left x is centerX, and shading outside the range, and lets the user
 * drag any of the three. setControllViewSize must run before the size change that calls setPoints.
 * It stores the usable width, which is the view width minus 10, and decodes the bitmaps; setPoints
 * then creates mRect spanning 10 to width. Touch down selects a boundary or the marker, moves
 * update mRect or centerX within limits, and lifting ends the drag. The marker keeps its fraction,
 * center_ratio, of the range when a boundary moves.
 */
package com.privodex.fx_histogram_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import com.privodex.fx.R;

public class HistogramGraphView extends View {
    private Bitmap line_on_left;
    private Bitmap line_on_right;

    private Bitmap center_on;
    private Bitmap center_off;				//가운데 컨트롤 포인트

    private final int Left=1;
    private final int Center=2;
    private final int Right=3;

    /**
     * Half the marker bitmap width; centerX is the bitmap's left x, so centerX + center_center is
     * the marker line.
     */
    private int center_center;

    public float centerX;

    public boolean isLine;

    public int line_index;

    private float center_ratio = 0.5f; // 센터의 가로 비율 값

    private int width;
    private int height;

    /**
     * These defaults match setMinSize(38): minSize is twice the handle size and touchSize a
     * quarter of it, with integer division.
     */
    private int button_size=38;
    private int minSize=76;
    private int touchSize=19;

    private boolean isRecycle;

    private boolean isViewSet;

    // 컨트롤 뷰 좌,우 포인트
    public RectF mRect;

    public HistogramGraphView(Context c) {
        super(c);

    }

    /**
     * 가운데 버튼 위치 구하는 함수
     */
    public float getCenterX() {
        // Returns the marker line x rather than the bitmap's left edge.
        return centerX + center_center;
    }

    /**
     * @param left Rect 왼쪽 위치
     * @param right Rect 오른쪽 위치
     */
    public void setAutoPosition(float left, float right) {
        // center_ratio is updated here, so the next outer drag keeps the middle at the new
        // ratio.
        mRect.left = left;
        mRect.right = right;
        centerX = mRect.centerX() - center_center;
        getCenterRatio();
    }

    // 히스토그램 포인트들 재 설정 해주는 함수
    public void resetPoint () {
        // The left bound of 10 matches clipValue; the marker returns to the middle and the ratio
        // to 0.5.
        mRect.left = 10f;
        mRect.right = width;
        centerX = mRect.centerX() - center_center;
        getCenterRatio();
        invalidate();
    }

    public void removeBitmap() {
        // isRecycle is set first so that onDraw skips the recycled bitmaps.
        isRecycle=true;
        line_on_left.recycle();
        line_on_right.recycle();
        center_on.recycle();
        center_off.recycle();
    }

    /**
     * 히스토그램 터치 사이즈 세팅 함수
     *
     * @param w 뷰 넓이
     * @param h 뷰 높이
     */
    public void setControllViewSize(int w, int h) {
        // Ten pixels come off the usable width, so with the left bound of 10 the range starts at
        // 10 and ends at w - 10.
        width = w - 10;
        height = h;
        Matrix matrix=new Matrix();
        matrix.setRectToRect(new RectF(0, 0, w, h), new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);

        isViewSet = true;

        center_off = BitmapFactory.decodeResource(getResources(), R.drawable.color_histogram_m_off);
        center_on = BitmapFactory.decodeResource(getResources(), R.drawable.color_histogram_m_on);
        center_center = center_on.getWidth() / 2;

        Matrix m = new Matrix();
        // A scale of -1 on x mirrors the left handle image to make line_on_right.
        m.setScale(-1,1);

        line_on_left = BitmapFactory.decodeResource(getResources(), R.drawable.color_histogram_button_on);

        line_on_right = Bitmap.createBitmap(line_on_left,0,0, line_on_left.getWidth(), line_on_left.getHeight(), m, true);


    }
    private void setPoints() {
        // Example: w = 410 and a 20-pixel marker give width 400, mRect from 10 to 400, centerX 205
        // - 10 = 195 and ratio (195 + 10 - 10) / 390 = 0.5.
        mRect = new RectF(10, 0, width, height);
        centerX = mRect.centerX() - center_center;
        getCenterRatio();
    }

    public void setMinSize(int sz) {
        button_size = sz;
        // A larger handle widens both the touch band and the smallest allowed range; sz = 40 gives
        // minSize 80 and touchSize 10.
        minSize = sz*2;
        touchSize = sz/4;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // mRect is only created here once setup has run, so setAutoPosition, resetPoint, touches
        // and drawing need setControllViewSize before a size change.
        if(isViewSet==true) {
            setPoints();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean check = false;
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectedLine(event.getX());
                check = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if(isLine == true) {
                    if(line_index == Left) {	//버튼1 이동
                        // temp is the touch x. The range must stay wider than minSize: with
                        // minSize 76 and right 400, a touch at 350 leaves 50, so left becomes 324;
                        // otherwise clipValue keeps it in [10, width]. setCenter then moves the
                        // marker by the stored ratio.
                        float temp = mRect.left + (event.getX() - mRect.left);
                        if(mRect.right - temp > minSize) {
                            mRect.left = clipValue(temp);
                        }
                        else {
                            mRect.left = mRect.right - minSize;
                        }
                        setCenter();
                    }
                    else if(line_index == Center) {		//가운데 버튼 이동
                        float temp = centerX + (event.getX() - centerX);
                        temp = temp - center_center;
                        // The marker bitmap's left edge must stay more than center_center inside
                        // each boundary; outside that band it is pinned to the nearer limit.
                        if(temp > mRect.left + center_center && temp < mRect.right - center_on.getWidth() - center_center) {
                            centerX=temp;
                        }
                        else if(temp < mRect.left + center_center) {
                            centerX=mRect.left + center_center;
                        }
                        else if(temp + center_on.getWidth() > mRect.right - center_center) {
                            centerX=mRect.right - center_on.getWidth() - center_center;
                        }
                    }
                    else if(line_index == Right) { //버튼3 이동
                        float temp = mRect.right + (event.getX() - mRect.right);
                        // This mirrors the left rule: the right boundary stays more than minSize
                        // beyond the left.
                        if(temp - mRect.left > minSize) {
                            mRect.right = clipValue(temp);
                        }
                        else {
                            mRect.right = mRect.left + minSize;
                        }
                        setCenter();
                    }
                    check = true;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if(isLine == true) {

                    // Only a marker drag changes the ratio, because boundary drags already kept
                    // the marker at it.
                    if(line_index == Center) {
                        getCenterRatio();
                    }
                    isLine = false;
                    line_index = 0;
                    check = true;
                    invalidate();
                }
                break;
            default:
                break;
        }

        return check;
    }
    /**
     * 버튼의 이동 범위 결정 함수
     *
     * @param f 터치 좌표
     */
    private float clipValue(float f) {
        // Boundaries are limited to [10, width], the same span setPoints starts with.
        if(f < 10) {
            f = 10;
        }
        else if(f > width) {
            f = width;
        }

        return f;
    }

    /**
     * 해당 버튼 터치 활성화 함수
     *
     * @param x 터치한 x좌표
     */
    private void selectedLine(float x) {
        // Each boundary has a touch band of touchSize before it and button_size - touchSize after
        // it, which with the defaults is 19 on either side. The checks run left, marker, right, so
        // overlapping bands favour the left boundary, then the marker.
        if(x >= mRect.left-touchSize && x <= mRect.left + (button_size-touchSize) ) {
            isLine = true;
            line_index = Left;
        }
        else if(x > centerX && x < centerX + center_on.getWidth()) {
            isLine = true;
            line_index = Center;
        }
        else if(x >= mRect.right - touchSize && x <= mRect.right + (button_size-touchSize) ) { //button width  만큼 근처에서라도 선택되게 한다
            isLine = true;
            line_index = Right;
        }
        else {
            isLine = false;
            line_index = 0;
        }
    }

    /**
     * 가운데 버튼 비율 값 구하는 함수
     */
    private void getCenterRatio() {
        // Measures the marker line, not the bitmap's left edge, from the left boundary as a
        // fraction of the range width.
        center_ratio = (centerX+center_center - mRect.left)/(mRect.right - mRect.left);
    }

    /**
     * 가운데 버튼 x 값 결정 함수
     */
    private void setCenter() {
        // This inverts getCenterRatio: it puts the marker line at the stored fraction, then shifts
        // back by half the bitmap.
        centerX = ((mRect.right - mRect.left)*center_ratio) + mRect.left - center_center;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(isViewSet==true && isRecycle==false) {
            // Clipping to the area outside mRect means only the excluded parts are shaded, black
            // with alpha 180 left of the marker line and grey right of it. save and restore drop
            // the clip before the lines and bitmaps are drawn.
            Paint p = new Paint();
            canvas.save();

            p.setColor(Color.BLACK);
            p.setAlpha(180); //0~255 값

            canvas.clipRect(mRect, Region.Op.DIFFERENCE);
            canvas.drawRect(0, 0, centerX + center_center, getHeight(), p);

            p.setColor(Color.parseColor("#bfbfbf"));
            p.setAlpha(180); //0~255 값

            canvas.drawRect(centerX + center_center, 0, getWidth(), getHeight(), p);
            canvas.restore();

            //2세로 라인 2개와 1개의 square
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(0);
            p.setColor(Color.TRANSPARENT);
            canvas.drawRect(mRect, p);

            p.setColor(Color.parseColor("#bfbfbf"));
            p.setStrokeWidth(1);

            // 가운데 세로 라인
            if(isLine==true && line_index==Center){
                p.setColor(Color.parseColor("#00eaff"));
                canvas.drawLine(centerX + center_center - 0.5f, 0, centerX + center_center - 0.5f, mRect.bottom, p);
                p.setColor(Color.parseColor("#bfbfbf"));
            }
            else{
                canvas.drawLine(centerX + center_center - 0.5f, 0, centerX + center_center - 0.5f, mRect.bottom, p);
            }

            // The dragged element gets its highlighted bitmap. A dragged boundary's line is
            // replaced by line_on_left, drawn so it ends at mRect.left, or by line_on_right, drawn
            // starting at mRect.right.
            if(isLine == true) {	//터치이벤트
                if(line_index == Center) {
                    canvas.drawBitmap(center_on, centerX, 0, null);
                    canvas.drawLine(mRect.left, 0, mRect.left, mRect.bottom, p);
                    canvas.drawLine(mRect.right, 0, mRect.right, mRect.bottom, p);
                }
                else if(line_index == Left) {  //버튼1 터치
                    canvas.drawBitmap(center_off, centerX, 0, null);
                    canvas.drawBitmap(line_on_left, mRect.left-line_on_left.getWidth(), 0, null);
                    canvas.drawLine(mRect.right, 0, mRect.right, mRect.bottom, p);
                }
                else if(line_index == Right) {  //버튼3 터치
                    canvas.drawBitmap(center_off, centerX, 0, null);
                    canvas.drawLine(mRect.left, 0, mRect.left, mRect.bottom, p);
                    canvas.drawBitmap(line_on_right, mRect.right, 0, null);
                }
            }
            else {
                canvas.drawBitmap(center_off, centerX, 0, null);
                canvas.drawLine(mRect.left, 0, mRect.left, mRect.bottom, p);
                canvas.drawLine(mRect.right, 0, mRect.right, mRect.bottom, p);
            }
        }
    }
}
