/*
 * Draws an editable tone curve on a square plot and turns it into 256-entry lookup tables for the
 * image code. Four point lists share one plot: one for all channels and one each for red, green
 * and blue. curRGB picks which list is edited, drawn and hit-tested. Touches add, drag or delete
 * points, and each change refits a natural cubic spline through the points into rP for drawing.
 * setCurveIndex and setCurveIndexForLive fit the same splines on the points' 0..255 coordinates,
 * flip them because view y grows downward, and hand each table with its channel number to Juliet.
 */
package com.privodex.fx_curve_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.privodex.fx.Juliet;
import com.privodex.fx.R;
import com.privodex.fx_sub.PictureController;

import java.util.ArrayList;

public class CurveView extends View implements View.OnTouchListener {
///////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private int savedX, savedY;

    /**
     * Side of the square plot in pixels. Point coordinates and rP indices run from 0 to this
     * value, and setScaledPoint maps it to 255.
     */
    private int curve_size; // 곡선 사이즈
    /**
     * Margin between the view edge and the plot. It is added when drawing and subtracted from
     * touch coordinates.
     */
    public float gap;
    /**
     * Half the marker bitmap's width. It is also the touch radius for picking a point, and the
     * closest an interior point may come to a neighbour in x before it is deleted.
     */
    public float gap_circle; // 포인트원 중앙을 맞추기위함.

    /**
     * Set once a drag has deleted its point or snapped an end point back. Further moves are then
     * ignored until the finger lifts.
     */
    public boolean isPointRemoved;

    /**
     * addPoint inserts in ascending x order, and after setFirstPoint every list starts with its
     * two end points. This list is edited when curRGB is EFFECT_RGB and becomes table 0.
     */
    public ArrayList<ImagePoint> pointInfo = new ArrayList<ImagePoint>(); // 모든 포인트값
    public ArrayList<ImagePoint> pointInfoR = new ArrayList<ImagePoint>();// 빨간색 포인트값
    public ArrayList<ImagePoint> pointInfoG = new ArrayList<ImagePoint>();// 초록색 포인트값
    public ArrayList<ImagePoint> pointInfoB = new ArrayList<ImagePoint>();// 파란색 포인트값
    /**
     * Index of the point being dragged within the active channel's list, or -1. onDraw shows this
     * index with circle_on.
     */
    public int selectedPoint = -1; // 선택된 포인트 번호

    /**
     * View curve of the active channel. rP[x] is the y pixel of the curve at plot column x, for x
     * from 0 to curve_size, and it drives both drawing and the hit test in checkSelectedPoint.
     */
    public int[] rP;// 실제 표시되는 좌표들값을 담고있는 곡선
    /**
     * When true, onDraw paints nothing. resetCurveValues sets it after freeing the bitmaps and
     * clearing rP.
     */
    public boolean isStop;

    /**
     * Active channel, one of the EFFECT_ constants. It starts at EFFECT_RGB because an int field
     * defaults to 0.
     */
    private int curRGB;

    /**
     * These four values equal the channel numbers passed to Juliet.setCurvesIndexRGBIndex in
     * setCurveIndex.
     */
    private final int EFFECT_RGB = 0;
    private final int EFFECT_R = 1;
    private final int EFFECT_G = 2;
    private final int EFFECT_B = 3;
    /**
     * Point markers for the active channel: circle for unselected points and circle_on for the
     * selected one. setCurRGB swaps them.
     */
    private Bitmap circle, circle_on;

///////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public CurveView(Context context) {
        this(context, null);
    }

    /**
     * Loads the all-channel markers so gap_circle has a value before the first layout. It
     * registers the view as its own touch listener so onTouch receives its events.
     */
    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle = BitmapFactory.decodeResource(getResources(), R.drawable.color_curves_all_line_off);
        circle_on = BitmapFactory.decodeResource(getResources(), R.drawable.color_curves_all_line_on);
        gap_circle = circle.getWidth() / 2;

        setOnTouchListener(this);
    }

    /**
     * Runs on every size change. The plot is resized and all four lists go back to their two end
     * points, so edited points are lost whenever the view's size changes.
     */
    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setSize();
        resetAllPoint();
        setFirstPoint();
    }

    /**
     * Appends the end points bottom-left (0, curve_size) and top-right (curve_size, 0) to every
     * list, then refits rP. It does not clear first, so resetAllPoint must come before it, as in
     * onSizeChanged. Scaled, these are (0,255) and (255,0); after reverseIndex the table maps 0 to
     * 0 and 255 to 255, a straight identity line.
     */
    public void setFirstPoint() {
        pointInfo.add(new ImagePoint(new Point(0, curve_size)));
        pointInfo.add(new ImagePoint(new Point(curve_size,0)));

        pointInfoR.add(new ImagePoint(new Point(0, curve_size)));
        pointInfoR.add(new ImagePoint(new Point(curve_size,0)));

        pointInfoG.add(new ImagePoint(new Point(0, curve_size)));
        pointInfoG.add(new ImagePoint(new Point(curve_size,0)));

        pointInfoB.add(new ImagePoint(new Point(0, curve_size)));
        pointInfoB.add(new ImagePoint(new Point(curve_size,0)));

        setGraph();
    }

    /**
     * Empties the lists but leaves rP and selectedPoint alone. The lists must be refilled before
     * setGraph or the table builders run, since both read the first and last point.
     */
    public void resetAllPoint() {
        pointInfo.clear();
        pointInfoR.clear();
        pointInfoG.clear();
        pointInfoB.clear();
    }

    /**
     * Scales a 440-pixel plot inside a 472-pixel reference width to the actual width and centres
     * it. For a 944-pixel-wide view: p = 2, curve_size = 880, gap = (944 - 880) / 2 = 32. Only the
     * width is read; the height plays no part.
     */
    private void setSize() {
        float p = (float)this.getWidth()/472;
        curve_size = Math.round(440 * p);
        gap = (this.getWidth() - curve_size) * 0.5f;
    }

    /**
     * Inserts a new point into the active list before the first point whose x is larger, and
     * selects it so the same touch can drag it. A list holding 7 points takes no more. If no point
     * lies to the right of x, nothing is added; in both cases selectedPoint keeps its value.
     */
    public void addPoint(int x, int y) {
        // 7개까지만 추가가능
        if(curRGB == EFFECT_RGB) {
            if(pointInfo.size()<7) {
                for (int i = 0; i < pointInfo.size(); i++) {
                    if (pointInfo.get(i).x > x) {
                        pointInfo.add(i, new ImagePoint(new Point(x, y)));
                        selectedPoint = i;
                        return;
                    }
                }
            }
        } else if(curRGB == EFFECT_R) {
            if(pointInfoR.size()<7) {
                for (int i = 0; i < pointInfoR.size(); i++) {
                    if (pointInfoR.get(i).x > x) {
                        pointInfoR.add(i, new ImagePoint(new Point(x, y)));
                        selectedPoint = i;
                        return;
                    }
                }
            }
        } else if(curRGB == EFFECT_G) {
            if(pointInfoG.size()<7) {
                for (int i = 0; i < pointInfoG.size(); i++) {
                    if (pointInfoG.get(i).x > x) {
                        pointInfoG.add(i, new ImagePoint(new Point(x, y)));
                        selectedPoint = i;
                        return;
                    }
                }
            }
        } else if(curRGB == EFFECT_B) {
            if(pointInfoB.size()<7) {
                for (int i = 0; i < pointInfoB.size(); i++) {
                    if (pointInfoB.get(i).x > x) {
                        pointInfoB.add(i, new ImagePoint(new Point(x, y)));
                        selectedPoint = i;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds rP from the active channel's view points. Call it after any change to the points or
     * to curRGB, because onDraw and checkSelectedPoint read rP directly.
     */
    public void setGraph() {
        rP = null;

        if(curRGB == EFFECT_RGB) {
            rP = getViewCurveGraph(pointInfo, pointInfo.size(), curve_size);
        } else if(curRGB == EFFECT_R) {
            rP = getViewCurveGraph(pointInfoR, pointInfoR.size(), curve_size);
        } else if(curRGB == EFFECT_G) {
            rP = getViewCurveGraph(pointInfoG, pointInfoG.size(), curve_size);
        } else if(curRGB == EFFECT_B) {
            rP = getViewCurveGraph(pointInfoB, pointInfoB.size(), curve_size);
        }
    }

    /**
     * Swaps the marker bitmaps for the chosen channel and recomputes gap_circle. The old bitmaps
     * are recycled first unless resetCurveValues already nulled them. rP is not refitted here, so
     * it holds the previous channel's curve until setGraph runs.
     */
    public void setCurRGB(int rgb) {
        this.curRGB = rgb;
        if(circle != null) {
            circle.recycle();
            circle_on.recycle();
        }

        if(rgb == EFFECT_RGB) {
            circle = BitmapFactory.decodeResource(getResources(), R.drawable.color_curves_all_line_off);
            circle_on = BitmapFactory.decodeResource(getResources(), R.drawable.color_curves_all_line_on);
        } else if(rgb == EFFECT_R) {
            circle = BitmapFactory.decodeResource(getResources(), R.drawable.color_curves_red_line_off);
            circle_on = BitmapFactory.decodeResource(getResources(), R.drawable.color_curves_red_line_on);
        } else if(rgb == EFFECT_G) {
            circle = BitmapFactory.decodeResource(getResources(), R.drawable.color_curves_green_line_off);
            circle_on = BitmapFactory.decodeResource(getResources(), R.drawable.color_curves_green_line_on);
        } else if(rgb == EFFECT_B) {
            circle = BitmapFactory.decodeResource(getResources(), R.drawable.color_curves_blue_line_off);
            circle_on = BitmapFactory.decodeResource(getResources(), R.drawable.color_curves_blue_line_on);
        }

        // getWidth() / 2 is integer division, so a 41-pixel bitmap gives 20.
        gap_circle = circle.getWidth() / 2;
    }

    /**
     * Draws the active curve as short strokes joining neighbouring columns of rP from 0 up to
     * curve_size - 1, each shifted by gap, then one marker per point of the active list. A new
     * Paint is built on every draw.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if(!isStop) {
            Paint Pnt = new Paint(Paint.DITHER_FLAG);
            Pnt.setAntiAlias(true);
            Pnt.setStrokeWidth(4);

            if(curRGB == EFFECT_RGB) {
                Pnt.setColor(Color.WHITE);
            } else if(curRGB == EFFECT_R) {
                Pnt.setColor(Color.RED);
            } else if(curRGB == EFFECT_G) {
                Pnt.setColor(Color.GREEN);
            } else if(curRGB == EFFECT_B) {
                Pnt.setColor(Color.BLUE);
            }

            Pnt.setStyle(Paint.Style.STROKE);
            Pnt.setStrokeJoin(Paint.Join.ROUND);
            Pnt.setStrokeCap(Paint.Cap.ROUND);

            // 선 그리기
            for (int i =  1; i < curve_size ; i++)
                canvas.drawLine(gap + (i-1), gap + rP[i-1], gap + i, gap + rP[i], Pnt);

            // Markers are placed by their top-left corner at the raw point coordinates, without
            // the gap offset used for the line.
            if(curRGB == EFFECT_RGB) {
                for (int i = 0; i < pointInfo.size(); i++) {
                    if (selectedPoint == i) {
                        canvas.drawBitmap(circle_on, pointInfo.get(i).p.x, pointInfo.get(i).p.y, null);
                    } else {
                        canvas.drawBitmap(circle, pointInfo.get(i).p.x, pointInfo.get(i).p.y, null);
                    }
                }
            } else if(curRGB == EFFECT_R) {
                for (int i = 0; i < pointInfoR.size(); i++) {
                    if (selectedPoint == i) {
                        canvas.drawBitmap(circle_on, pointInfoR.get(i).p.x, pointInfoR.get(i).p.y, null);
                    } else {
                        canvas.drawBitmap(circle, pointInfoR.get(i).p.x, pointInfoR.get(i).p.y, null);
                    }
                }
            } else if(curRGB == EFFECT_G) {
                for (int i = 0; i < pointInfoG.size(); i++) {
                    if (selectedPoint == i) {
                        canvas.drawBitmap(circle_on, pointInfoG.get(i).p.x, pointInfoG.get(i).p.y, null);
                    } else {
                        canvas.drawBitmap(circle, pointInfoG.get(i).p.x, pointInfoG.get(i).p.y, null);
                    }
                }
            } else if(curRGB == EFFECT_B) {
                for (int i = 0; i < pointInfoB.size(); i++) {
                    if (selectedPoint == i) {
                        canvas.drawBitmap(circle_on, pointInfoB.get(i).p.x, pointInfoB.get(i).p.y, null);
                    } else {
                        canvas.drawBitmap(circle, pointInfoB.get(i).p.x, pointInfoB.get(i).p.y, null);
                    }
                }
            }
        }
    }

    /**
     * Touch-down picks or creates a point, each move drags it and refits the curve, and lift or
     * cancel ends the gesture. Actions not listed, such as a second finger's pointer-down, return
     * false.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
        case MotionEvent.ACTION_DOWN:
            // Touch coordinates become plot coordinates by subtracting the margin. A press outside
            // the plot is pulled inside by half of gap_circle rather than to the border. With
            // gap_circle 20, x below 1 becomes 10 and x above curve_size becomes curve_size - 10,
            // which keeps x a valid rP index.
            int x = (int) (event.getX() - gap);
            int y = (int) (event.getY() - gap);
            if(x<1) {
                x = (int) (gap_circle/2);
            }
            if(y<1) {
                y = (int) (gap_circle/2);
            }
            if(x>curve_size) {
                x = (int) (curve_size-(gap_circle/2));
            }
            if(y>curve_size) {
                y = (int) (curve_size-(gap_circle/2));
            }

            checkSelectedPoint(x, y);
            return true;
        case MotionEvent.ACTION_MOVE:
            if(selectedPoint != -1 && !isPointRemoved) {
                // Unlike the press, a move is clamped to the plot border itself, 0 to curve_size,
                // so end points can reach the corners.
                x = (int) (event.getX() - gap);
                y = (int) (event.getY() - gap);
                if(x<1) {
                    x = 0;
                }
                if(y<1) {
                    y = 0;
                }
                if(x>curve_size) {
                    x = curve_size;
                }
                if(y>curve_size) {
                    y = curve_size;
                }

                // checkMovePoint runs before the position is stored, so its removal and snap-back
                // tests compare the new x with neighbours that have not moved.
                checkMovePoint(x, y);

                // After a removal or snap-back, selectedPoint is -1 and there is no point to
                // write. The curve is still refitted below, so a deleted point disappears at once.
                // setPoint changes only the view position, not the 0..255 copy.
                if(!isPointRemoved) {
                    if(curRGB == EFFECT_RGB) {
                        pointInfo.get(selectedPoint).setPoint(x, y);
                    } else if(curRGB == EFFECT_R) {
                        pointInfoR.get(selectedPoint).setPoint(x, y);
                    } else if(curRGB == EFFECT_G) {
                        pointInfoG.get(selectedPoint).setPoint(x, y);
                    } else if(curRGB == EFFECT_B) {
                        pointInfoB.get(selectedPoint).setPoint(x, y);
                    }
                }

                setGraph();

                invalidate();
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // Dropping the cached live tables makes the next setCurveIndexForLive call rebuild all
            // four. Clearing selectedPoint also turns later setFinalPoint calls into no-ops until
            // a new point is picked.
            removeLiveCurveIndex();
            isPointRemoved = false;
            selectedPoint = -1;
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * Reacts only when the press is within one marker width of the curve vertically, that is, when
     * rP[x] lies strictly between y - width and y + width. With a 40-pixel marker and rP[x] = 200,
     * y from 161 to 239 qualifies. It then selects the first point whose x is within gap_circle of
     * the press, saving an end point's position in savedX and savedY for checkMovePoint. If no
     * point is that close, it inserts a new point on the curve.
     */
    private void checkSelectedPoint(int x, int y) {
        // line과 터치된 좌표값이 gap안이라면
        if(curRGB == EFFECT_RGB) {
            if (circle.getWidth() + y > rP[x] && y - circle.getWidth() < rP[x]) {
                for(int i=0; i < pointInfo.size(); i++) {
                    if(x > pointInfo.get(i).x-gap_circle && x < pointInfo.get(i).x+gap_circle) {
                        selectedPoint = i;
                        break;
                    } else {
                        // The else resets selectedPoint on every miss, so after the loop it is -1
                        // unless the break fired.
                        selectedPoint = -1;
                    }
                }
                if(selectedPoint != -1) {
                    if(selectedPoint == 0) {
                        savedX = pointInfo.get(0).x;
                        savedY = pointInfo.get(0).y;
                    } else if(selectedPoint == pointInfo.size()-1) {
                        savedX = pointInfo.get(pointInfo.size()-1).x;
                        savedY = pointInfo.get(pointInfo.size()-1).y;
                    }
                    return;
                } else {
                    // The new point takes y = rP[x], so it sits on the current curve. A natural
                    // spline through a point already on it is the same spline, so the shape stays
                    // as it was apart from integer rounding.
                    addPoint(x, rP[x]);
                }
            }
        } else if(curRGB == EFFECT_R) {
            if (circle.getWidth() + y > rP[x] && y - circle.getWidth() < rP[x]) {
                for(int i=0; i < pointInfoR.size(); i++) {
                    if(x > pointInfoR.get(i).x-gap_circle && x < pointInfoR.get(i).x+gap_circle) {
                        selectedPoint = i;
                        break;
                    } else {
                        selectedPoint = -1;
                    }
                }
                if(selectedPoint != -1) {
                    if(selectedPoint == 0) {
                        savedX = pointInfoR.get(0).x;
                        savedY = pointInfoR.get(0).y;
                    } else if(selectedPoint == pointInfoR.size()-1) {
                        savedX = pointInfoR.get(pointInfoR.size()-1).x;
                        savedY = pointInfoR.get(pointInfoR.size()-1).y;
                    }
                    return;
                } else {
                    addPoint(x, rP[x]);
                }
            }
        } else if(curRGB == EFFECT_G) {
            if (circle.getWidth() + y > rP[x] && y - circle.getWidth() < rP[x]) {
                for(int i=0; i < pointInfoG.size(); i++) {
                    if(x > pointInfoG.get(i).x-gap_circle && x < pointInfoG.get(i).x+gap_circle) {
                        selectedPoint = i;
                        break;
                    } else {
                        selectedPoint = -1;
                    }
                }
                if(selectedPoint != -1) {
                    if(selectedPoint == 0) {
                        savedX = pointInfoG.get(0).x;
                        savedY = pointInfoG.get(0).y;
                    } else if(selectedPoint == pointInfoG.size()-1) {
                        savedX = pointInfoG.get(pointInfoG.size()-1).x;
                        savedY = pointInfoG.get(pointInfoG.size()-1).y;
                    }
                    return;
                } else {
                    addPoint(x, rP[x]);
                }
            }
        } else if(curRGB == EFFECT_B) {
            if (circle.getWidth() + y > rP[x] && y - circle.getWidth() < rP[x]) {
                for(int i=0; i < pointInfoB.size(); i++) {
                    if(x > pointInfoB.get(i).x-gap_circle && x < pointInfoB.get(i).x+gap_circle) {
                        selectedPoint = i;
                        break;
                    } else {
                        selectedPoint = -1;
                    }
                }
                if(selectedPoint != -1) {
                    if(selectedPoint == 0) {
                        savedX = pointInfoB.get(0).x;
                        savedY = pointInfoB.get(0).y;
                    } else if(selectedPoint == pointInfoB.size()-1) {
                        savedX = pointInfoB.get(pointInfoB.size()-1).x;
                        savedY = pointInfoB.get(pointInfoB.size()-1).y;
                    }
                    return;
                } else {
                    addPoint(x, rP[x]);
                }
            }
        }
    }

    /**
     * Enforces the spacing rules during a drag. An interior point whose new x comes within
     * gap_circle of either neighbour is removed, which is how points are deleted. For example,
     * with neighbours at 100 and 200 and gap_circle 20, the point survives only for x from 120 to
     * 180. Both outcomes, here and for end points below, set isPointRemoved and clear
     * selectedPoint.
     */
    private void checkMovePoint(int x, int y) {
        if(curRGB == EFFECT_RGB) {
            if ((selectedPoint != 0) && (selectedPoint != pointInfo.size() - 1)) {
                // Keeping interior points at least gap_circle from their neighbours also keeps the
                // x differences that secondDerivative divides by nonzero while gap_circle is
                // positive.
                if ((x < pointInfo.get(selectedPoint - 1).x + gap_circle) || (x > pointInfo.get(selectedPoint + 1).x - gap_circle)) {
                    pointInfo.remove(selectedPoint);
                    isPointRemoved = true;
                    selectedPoint = -1;
                }
            } else {
                // End points are never deleted, so every list keeps at least two points. Dragging
                // the first point past its neighbour's x minus gap_circle, or the last point before
                // its neighbour's x minus gap_circle, restores the saved position and ends the
                // drag.
                if (selectedPoint == 0) {
                    if (x > pointInfo.get(selectedPoint + 1).x - gap_circle) {
                        pointInfo.get(0).setPoint(savedX, savedY);
                        isPointRemoved = true;
                        selectedPoint = -1;
                    }
                } else if (selectedPoint == pointInfo.size() - 1) {
                    if (x < pointInfo.get(pointInfo.size() - 2).x - gap_circle) {
                        pointInfo.get(pointInfo.size() - 1).setPoint(savedX, savedY);
                        isPointRemoved = true;
                        selectedPoint = -1;
                    }
                }
            }
        } else if(curRGB == EFFECT_R) {
            if ((selectedPoint != 0) && (selectedPoint != pointInfoR.size() - 1)) {
                if ((x < pointInfoR.get(selectedPoint - 1).x + gap_circle) || (x > pointInfoR.get(selectedPoint + 1).x - gap_circle)) {
                    pointInfoR.remove(selectedPoint);
                    isPointRemoved = true;
                    selectedPoint = -1;
                }
            } else {
                if (selectedPoint == 0) {
                    if (x > pointInfoR.get(selectedPoint + 1).x - gap_circle) {
                        pointInfoR.get(0).setPoint(savedX, savedY);
                        isPointRemoved = true;
                        selectedPoint = -1;
                    }
                } else if (selectedPoint == pointInfoR.size() - 1) {
                    if (x < pointInfoR.get(pointInfoR.size() - 2).x - gap_circle) {
                        pointInfoR.get(pointInfoR.size() - 1).setPoint(savedX, savedY);
                        isPointRemoved = true;
                        selectedPoint = -1;
                    }
                }
            }
        } else if(curRGB == EFFECT_G) {
            if ((selectedPoint != 0) && (selectedPoint != pointInfoG.size() - 1)) {
                if ((x < pointInfoG.get(selectedPoint - 1).x + gap_circle) || (x > pointInfoG.get(selectedPoint + 1).x - gap_circle)) {
                    pointInfoG.remove(selectedPoint);
                    isPointRemoved = true;
                    selectedPoint = -1;
                }
            } else {
                if (selectedPoint == 0) {
                    if (x > pointInfoG.get(selectedPoint + 1).x - gap_circle) {
                        pointInfoG.get(0).setPoint(savedX, savedY);
                        isPointRemoved = true;
                        selectedPoint = -1;
                    }
                } else if (selectedPoint == pointInfoG.size() - 1) {
                    if (x < pointInfoG.get(pointInfoG.size() - 2).x - gap_circle) {
                        pointInfoG.get(pointInfoG.size() - 1).setPoint(savedX, savedY);
                        isPointRemoved = true;
                        selectedPoint = -1;
                    }
                }
            }
        } else if(curRGB == EFFECT_B) {
            if ((selectedPoint != 0) && (selectedPoint != pointInfoB.size() - 1)) {
                if ((x < pointInfoB.get(selectedPoint - 1).x + gap_circle) || (x > pointInfoB.get(selectedPoint + 1).x - gap_circle)) {
                    pointInfoB.remove(selectedPoint);
                    isPointRemoved = true;
                    selectedPoint = -1;
                }
            } else {
                if (selectedPoint == 0) {
                    if (x > pointInfoB.get(selectedPoint + 1).x - gap_circle) {
                        pointInfoB.get(0).setPoint(savedX, savedY);
                        isPointRemoved = true;
                        selectedPoint = -1;
                    }
                } else if (selectedPoint == pointInfoB.size() - 1) {
                    if (x < pointInfoB.get(pointInfoB.size() - 2).x - gap_circle) {
                        pointInfoB.get(pointInfoB.size() - 1).setPoint(savedX, savedY);
                        isPointRemoved = true;
                        selectedPoint = -1;
                    }
                }
            }
        }
    }

    /**
     * Copies the selected point's view position into its 0..255 coordinates, which the table
     * builders read; a drag changes only the view position. It acts only while a point is selected
     * and not removed, so it must run before the lift clears the selection.
     */
    public void setFinalPoint() {
        if(selectedPoint != -1 && !isPointRemoved) {
            if(curRGB == EFFECT_RGB) {
                pointInfo.get(selectedPoint).setScaledPoint();
            } else if(curRGB == EFFECT_R) {
                pointInfoR.get(selectedPoint).setScaledPoint();
            } else if(curRGB == EFFECT_G) {
                pointInfoG.get(selectedPoint).setScaledPoint();
            } else if(curRGB == EFFECT_B) {
                pointInfoB.get(selectedPoint).setScaledPoint();
            }
        }
    }

///////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void setCurveIndex(boolean isBW, boolean isPreview) {
        // Builds the four tables from the points' 0..255 coordinates and flips each one. Each goes
        // to Juliet with its channel number (0 for the all-channel list, 1 to 3 for red, green and
        // blue) and the preview or full image size held by PictureController. When isBW is set,
        // Juliet.setGrayScaleAllIndex runs first. Fresh tables are built on every call.
        int w, h;
        if(isPreview) {
            w = PictureController.preview_width; h = PictureController.preview_height;
        } else {
            w = PictureController.width; h = PictureController.height;
        }

        if(isBW) {
            Juliet.setGrayScaleAllIndex(w, h);
        }

        int[] arr = getCurveGraph(pointInfo, pointInfo.size());
        reverseIndex(arr);
        Juliet.setCurvesIndexRGBIndex(0, arr, w, h, false);

        arr = getCurveGraph(pointInfoR, pointInfoR.size());
        reverseIndex(arr);
        Juliet.setCurvesIndexRGBIndex(1, arr, w, h, false);

        arr = getCurveGraph(pointInfoG, pointInfoG.size());
        reverseIndex(arr);
        Juliet.setCurvesIndexRGBIndex(2, arr, w, h, false);

        arr = getCurveGraph(pointInfoB, pointInfoB.size());
        reverseIndex(arr);
        Juliet.setCurvesIndexRGBIndex(3, arr, w, h, false);
    }

    private int[] liveCurveIndex;
    private int[] liveCurveIndexR;
    private int[] liveCurveIndexG;
    private int[] liveCurveIndexB;

    /**
     * Works like setCurveIndex but takes the size from the caller and caches its tables. A list's
     * table is rebuilt only when no cache exists or when it is the active channel; the other three
     * reuse arrays from earlier calls. removeLiveCurveIndex, run on lift or cancel, empties the
     * cache so the next gesture starts from fresh tables.
     */
    public void setCurveIndexForLive(boolean isBW, int w, int h) {
        if(isBW) {
            Juliet.setGrayScaleAllIndex(w, h);
        }

        if(liveCurveIndex == null || curRGB == EFFECT_RGB) { // 처음이거나 그리는중일때
            liveCurveIndex = getCurveGraph(pointInfo, pointInfo.size());
            // The array is flipped in place once, when built. Reused cached arrays are already
            // flipped and are passed on as they are.
            reverseIndex(liveCurveIndex);
        }
        Juliet.setCurvesIndexRGBIndex(0, liveCurveIndex, w, h, false);

        if(liveCurveIndexR == null || curRGB == EFFECT_R) {
            liveCurveIndexR = getCurveGraph(pointInfoR, pointInfoR.size());
            reverseIndex(liveCurveIndexR);
        }
        Juliet.setCurvesIndexRGBIndex(1, liveCurveIndexR, w, h, false);

        if (liveCurveIndexG == null || curRGB == EFFECT_G) {
            liveCurveIndexG = getCurveGraph(pointInfoG, pointInfoG.size());
            reverseIndex(liveCurveIndexG);
        }
        Juliet.setCurvesIndexRGBIndex(2, liveCurveIndexG, w, h, false);

        if (liveCurveIndexB == null || curRGB == EFFECT_B) {
            liveCurveIndexB = getCurveGraph(pointInfoB, pointInfoB.size());
            reverseIndex(liveCurveIndexB);
        }
        Juliet.setCurvesIndexRGBIndex(3, liveCurveIndexB, w, h, false);
    }

    public void removeLiveCurveIndex() {
        liveCurveIndex = null;
        liveCurveIndexR = null;
        liveCurveIndexG = null;
        liveCurveIndexB = null;
    }

    /**
     * Flips the first 256 values in place, v to 255 - v, because plot y grows downward: a point on
     * the top edge, scaled y 0, becomes output 255. The same array is returned, and it needs at
     * least 256 entries.
     */
    private int[] reverseIndex(int[] arr) {
        // index 뒤집기
        for (int i = 0; i < 256; i++) {
            arr[i] = 255 - arr[i];
        }
        return arr;
    }

    /**
     * Empties the lists, drops rP, recycles and nulls both bitmaps, and sets isStop so onDraw
     * draws nothing. Nothing in this class clears isStop. setCurRGB can still load new markers
     * afterwards, since it skips recycling when circle is null.
     */
    public void resetCurveValues() {
        pointInfo.clear();
        pointInfoR.clear();
        pointInfoG.clear();
        pointInfoB.clear();

        rP = null;

        circle.recycle();
        circle = null;
        circle_on.recycle();
        circle_on = null;

        isStop = true;
    }

    /**
     * Samples the natural cubic spline through the points' 0..255 coordinates into a 256-entry
     * table indexed by input level. Values are clamped to 0..255. The knot values are then written
     * exactly, and levels left of the first point or right of the last repeat that point's y. An
     * empty list throws at P.get(0).
     */
    private int[] getCurveGraph(ArrayList<ImagePoint> P, int n){

        int[] graph = new int[256];
        // Cubic Spline

        int min = P.get(0).sP.x;
        int max = P.get(n-1).sP.x;

        // 2계도함수 구하기
        double[] y2 = secondDerivative(P,n);
        // secondDerivative reads the view points; in 0..255 units a second derivative is
        // curve_size / 255 times as large, so the table bends as the drawn curve does.
        for (int i = 0; i < n; i++) y2[i] *= curve_size / 255.0;

        // 함수 그래프 만들기
        for(int i=0; i<n-1 ; i++){
            Point p1 = P.get(i).sP;
            Point p2 = P.get(i+1).sP;

            double inc=0.010;
            double one=0.0;
            for(double t=p1.x; t < p2.x ; t+=inc){
                // Cubic-spline evaluation at t: a and b weight the left and right knot, and the
                // h*h/6 term adds the bend from the second derivatives y2. With y2 zero it reduces
                // to straight-line interpolation.
                double b = (t - p1.x) / (p2.x - p1.x);
                double a = 1.0 - b;
                double h = p2.x - p1.x;
                int y = (int) ( p1.y*a + p2.y*b +
                        h*h/6.0*( (a*a*a-a) * y2[i] +
                                (b*b*b-b) * y2[i+1] ) );

                // 255보다크면 255로, 음수면 0으로 변환
                if( y > 255 ){
                    y = 255;
                }else if( y < 0 ){
                    y = 0;
                }

                // one advances in the same 0.01 steps as t, so a value is stored about once per
                // unit of x, at graph[(int) t], and the evaluations in between are dropped. With
                // p1.x = 0 and p2.x = 3, stores land roughly at columns 1 and 2. Columns 0 and 3
                // come from the knot loop below.
                one += inc;
                if ( one >= 1 ){
                    graph[(int) t] = y;
                    one = 0;
                }
            }
        }

        // 입력했던 좌표 넣기
        for(int i=0; i<n; i++) {
            // Writing the knot y values exactly makes the table pass through each point and fills
            // columns at interval starts that the sampling loop leaves unwritten.
            graph[P.get(i).sP.x] = P.get(i).sP.y;
        }

        // Levels outside the span of the points repeat the end point's output. For example, with a
        // first point at x = 30, levels 0 to 29 all get that point's y.
        for(int i=0; i<256; i++){
            if(i<min){
                graph[i] = P.get(0).sP.y;
            }else if(i>max){
                graph[i] = P.get(n-1).sP.y;
            }
        }

        return graph;
    }

    /**
     * Uses the same spline sampling as getCurveGraph, but on view pixel coordinates, giving size +
     * 1 entries clamped to 0..size. No second-derivative rescaling is needed because
     * secondDerivative already works in these units.
     */
    private int[] getViewCurveGraph(ArrayList<ImagePoint> P, int n, int size){

        int[] graph = new int[size+1];
        // Cubic Spline

        int min = P.get(0).p.x;
        int max = P.get(n-1).p.x;

        // 2계도함수 구하기
        double[] y2 = secondDerivative(P,n);

        // 함수 그래프 만들기
        for(int i=0; i<n-1 ; i++){
            Point p1 = P.get(i).p;
            Point p2 = P.get(i+1).p;

            double inc=0.010;
            double one=0.0;
            for(double t=p1.x; t < p2.x ; t+=inc){
                double b = (t - p1.x) / (p2.x - p1.x);
                double a = 1.0 - b;
                double h = p2.x - p1.x;
                int y = (int) ( p1.y*a + p2.y*b +
                        h*h/6.0*( (a*a*a-a) * y2[i] +
                                (b*b*b-b) * y2[i+1] ) );

                // size보다크면 size로, 음수면 0으로 변환
                if( y > size ){
                    y = size;
                }else if( y < 0 ){
                    y = 0;
                }

                one += inc;
                if ( one >= 1 ){
                    graph[(int) t] = y;
                    one = 0;
                }
            }
        }

        // 입력했던 좌표 넣기
        for(int i=0; i<n; i++) {
            graph[P.get(i).p.x] = P.get(i).p.y;
        }

        // Runs to size inclusive because the table has size + 1 entries.
        for(int i=0; i<=size; i++){
            if(i<min){
                graph[i] = P.get(0).p.y;
            }else if(i>max){
                graph[i] = P.get(n-1).p.y;
            }
        }
        return graph;
    }

    // 2차 미분을 구할 때는 많이 쓰이는 'tri-diagonal
    private double[] secondDerivative(ArrayList<ImagePoint> P, int n) {

        // Solves for the natural cubic spline's second derivative at each view point. Row i of C
        // holds the sub-diagonal, diagonal and super-diagonal of a tri-diagonal system, and R
        // holds its right side. For interior points, (x_i - x_{i-1})/6 * y2[i-1] + (x_{i+1} -
        // x_{i-1})/3 * y2[i] + (x_{i+1} - x_i)/6 * y2[i+1] equals the difference of the two
        // neighbouring slopes. The end rows read 1 * y2 = 0, so both ends are straight.
        double[][] C = new double[n][3];

        double[] R = new double[n];

        double[] y2  = new double[n];

        //인풋값 R, C에 넣기

        // 양 끝점
        C[0][1] = 1.0;
        // Neighbouring x values must differ, because each slope divides by their difference.
        // Example for (0,0), (1,1), (2,0): row 1 is 1/6, 2/3, 1/6 with R = (0 - 1)/1 - (1 - 0)/1 =
        // -2.
        for (int i = 1; i < n-1; i++)
        {
            C[i][0] = (double)(P.get(i).p.x - P.get(i-1).p.x)/6.0;
            C[i][1] = (double)(P.get(i+1).p.x - P.get(i-1).p.x)/3.0;
            C[i][2] = (double)(P.get(i+1).p.x - P.get(i).p.x)/6.0;
            R[i] = (double)(P.get(i+1).p.y - P.get(i).p.y) / (double) (P.get(i+1).p.x - P.get(i).p.x)
                    - (double)(P.get(i).p.y - P.get(i-1).p.y) / (double) (P.get(i).p.x - P.get(i-1).p.x);
        }
        //양 끝점
        C[n-1][1] = 1.0;

        // 행렬 변환
        for (int i = 1; i < n; i++) {
            // Forward pass: subtracting K times the row above clears the sub-diagonal. In the
            // example, K = 1/6, but C[0][2] and R[0] are 0, so row 1 keeps 2/3 and -2.
            double K = C[i][0] / C[i-1][1];
            C[i][1] -= K*C[i-1][2];
            C[i][0] = 0.0;
            R[i]    -= K*R[i-1];
        }

        // 행렬 변환
        for (int i = n-2; i >= 0; i--) {
            // Backward pass: clears the super-diagonal. The forward pass already zeroed C[i+1][0],
            // so only R changes; in the example R[1] stays -2 because R[2] is 0.
            double K = C[i][2] / C[i+1][1];
            C[i][1] -= K*C[i+1][0];
            C[i][2] = 0.0;
            R[i]    -= K*R[i+1];
        }

        // 2계도함수 구해서 리턴
        for (int i = 0; i < n; i++) {
            // Each row now has a single diagonal entry, so y2[i] = R[i] / C[i][1], and the example
            // gives 0, -3, 0. With only two points there is no interior row, both values are 0,
            // and the curve is a straight line.
            y2[i] = R[i]/ C[i][1];
        }

        return y2;
    }

///////////////////////////////////////////////////////////////////////////////////////////////////////////////

    class ImagePoint {
        /**
         * p is the point in plot pixels with y downward, and it is the same Point object handed to
         * the constructor. x and y mirror p, and sP holds p scaled to 0..255 for the lookup
         * tables.
         */
        public Point p;
        public int x;
        public int y;

        public int scaled_x;
        public int scaled_y;

        /**
         * Changes only in setScaledPoint, so during a drag it keeps its value from before the
         * drag.
         */
        public Point sP = new Point();

        public ImagePoint(Point p) {
            this.p = p;
            setScaledPoint();
        }

        /**
         * Moves the point in view units only; sP is left untouched.
         */
        public void setPoint(int x, int y){
            this.x = x;
            this.y = y;
            p.set(x, y);
        }

        /**
         * Rescales the view position. With curve_size 440, a point at (220, 440) gives
         * round(127.5) = 128 and 255. It reads the outer view's curve_size, so it must run after
         * setSize has set it.
         */
        public void setScaledPoint() {
            this.x = p.x;
            this.y = p.y;
            scaled_x = Math.round(((float) x / curve_size) * 255);
            scaled_y = Math.round(((float) y / curve_size) * 255);
            sP.set(scaled_x, scaled_y);
        }
    }
}
