/*
 * Draws a finger stroke over this layout's children and reduces it to a sequence of direction
 * codes that goes to a GestureRecognizer when the finger lifts. dispatchTouchEvent drives the
 * work: a down resets the per-stroke state, each move extends a smoothed path and adds to the
 * direction and length tallies, and an up reports the result and clears everything. The stroke is
 * reported only when its axis-aligned segments outweigh the slanted ones. When a target view is
 * set, events are forwarded to it and no local tracking happens. In every case except
 * interception, a copy of the event still reaches the children.
 */
package com.mx.garralia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.braretro.MxFrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class MxGestureView extends MxFrameLayout {

    /**
     * Anchor sample for both the curve and the direction tally. It advances only when a move
     * exceeds minDelta, so several curve segments can share one control point.
     */
    private MotionEvent lastEvent;
    /**
     * Holds Integer direction codes with consecutive repeats collapsed, and may include -1 for
     * samples with no clear axis.
     */
    private List directions;
    private Path gesturePath;
    /**
     * Accumulates the screen area touched by the newest path segment, so only that area is
     * invalidated.
     */
    private Rect dirtyRect;
    private Paint paint;
    private boolean tracking;
    /**
     * Static, so every instance uses the value loaded by whichever view was constructed most
     * recently.
     */
    private static int minDelta;
    /**
     * End point of the last quadratic segment, which is the midpoint between two samples, not a
     * touch point.
     */
    private float lastMidX;
    private float lastMidY;
    /**
     * Sum of squared sample lengths for samples 20 degrees or more off their axis. straightLength
     * sums the rest.
     */
    private int nonStraightLength;
    private int straightLength;
    private GestureRecognizer listener;
    /**
     * Gates tracking, forwarding to the target view and drawing. It does not stop children from
     * receiving events.
     */
    private boolean enabled;
    /**
     * When non-null, touch events are forwarded here instead of being tracked by this view.
     */
    private View targetView;

    /**
     * All three constructors set the same defaults before calling init, which needs paint to exist
     * already.
     */
    public MxGestureView(Context context) {
        super(context);
        directions = new ArrayList();
        gesturePath = new Path();
        dirtyRect = new Rect();
        paint = new Paint();
        tracking = false;
        nonStraightLength = 0;
        straightLength = 0;
        listener = null;
        enabled = true;
        targetView = null;
        init();
    }

    public MxGestureView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        directions = new ArrayList();
        gesturePath = new Path();
        dirtyRect = new Rect();
        paint = new Paint();
        tracking = false;
        nonStraightLength = 0;
        straightLength = 0;
        listener = null;
        enabled = true;
        targetView = null;
        init();
    }

    public MxGestureView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        directions = new ArrayList();
        gesturePath = new Path();
        dirtyRect = new Rect();
        paint = new Paint();
        tracking = false;
        nonStraightLength = 0;
        straightLength = 0;
        listener = null;
        enabled = true;
        targetView = null;
        init();
    }

    /**
     * The preference decides the mode: "open" enables with the visible yellow stroke, "close"
     * disables, and any other value or a null view enables with a transparent stroke.
     */
    public final void setTargetView(View view) {
        targetView = view;
        String s = PreferenceManager2.getInstance().gestureMode;
        if (view != null && s.equals("open")) {
            enabled = true;
            // Restores the default colour, since an earlier call may have left the paint
            // transparent.
            paint.setColor(0x48ffff00);
        } else if (view != null && s.equals("close"))
            enabled = false;
        else {
            enabled = true;
            // The stroke is transparent. setStrokeColor also tells the target view to hide its own
            // trail.
            setStrokeColor(Color.TRANSPARENT);
        }
    }

    private void init() {
        // A ViewGroup skips its own drawing by default, and without this call the stroke would
        // never be painted.
        setWillNotDraw(false);
        minDelta = getContext().getResources().getDimensionPixelSize(R.dimen.gesture_min_delta_slot);
        paint.setAntiAlias(true);
        paint.setColor(0x48ffff00);
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setStrokeJoin(android.graphics.Paint.Join.ROUND);
        paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
        paint.setStrokeWidth(12F);
        paint.setDither(true);
    }

    /**
     * The reflective setGestureVisible call is made only when a target view is set. Any reflection
     * failure is printed and ignored, and the colour change stays. Returns this for chaining.
     */
    public final MxGestureView setStrokeColor(int color) {
        paint.setColor(color);
        if (targetView != null)
            try {
                if (Color.alpha(color) == 0)
                    targetView.getClass().getMethod("setGestureVisible", new Class[] {Boolean.TYPE
                            }).invoke(targetView, new Object[] {Boolean.valueOf(false)
                            });
                else
                    targetView.getClass().getMethod("setGestureVisible", new Class[] {
                            Boolean.TYPE
                    }).invoke(targetView, new Object[] {
                            Boolean.valueOf(true)
                    });
            } catch (SecurityException securityexception) {
                securityexception.printStackTrace();
            } catch (NoSuchMethodException nosuchmethodexception) {
                nosuchmethodexception.printStackTrace();
            } catch (IllegalArgumentException illegalargumentexception) {
                illegalargumentexception.printStackTrace();
            } catch (IllegalAccessException illegalaccessexception) {
                illegalaccessexception.printStackTrace();
            } catch (InvocationTargetException invocationtargetexception) {
                invocationtargetexception.printStackTrace();
            }
        return this;
    }

    public final MxGestureView setGestureEnabled(boolean flag) {
        enabled = flag;
        return this;
    }

    /**
     * Always returns true, so this view claims every touch stream, even events the interceptor
     * consumed.
     */
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        if (touchInterceptor == null || !touchInterceptor.onIntercept(motionevent)) {
            // Children receive this separate copy at the end, whatever branch runs.
            MotionEvent motionevent1 = MotionEvent.obtain(motionevent);
            if (enabled)
                if (targetView == null) {
                    float f3 = motionevent.getX();
                    float f4 = motionevent.getY();
                    // A down starts a new stroke and resets all per-stroke tallies.
                    if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
                        gesturePath.moveTo(f3, f4);
                        directions.clear();
                        // Starts the dirty area as a 20 by 20 pixel box around the down point.
                        dirtyRect.set((int) f3 - 10, (int) f4 - 10, (int) f3 + 10, (int) f4 + 10);
                        lastMidX = f3;
                        lastMidY = f4;
                        lastEvent = MotionEvent.obtain(motionevent);
                        tracking = true;
                        nonStraightLength = 0;
                        straightLength = 0;
                    } else if (motionevent.getAction() == MotionEvent.ACTION_MOVE) {
                        if (tracking) {
                            float f5 = lastEvent.getX();
                            float f6 = lastEvent.getY();
                            float f7 = Math.abs(f3 - f5);
                            float f8 = Math.abs(f4 - f6);
                            // Jitter under 10 pixels on both axes from the anchor is not drawn.
                            if (f7 >= 10F || f8 >= 10F) {
                                dirtyRect.set((int) lastMidX - 10, (int) lastMidY - 10, (int) lastMidX + 10, (int) lastMidY + 10);
                                lastMidX = (f3 + f5) / 2.0F;
                                lastMidY = (f4 + f6) / 2.0F;
                                // Smooths the stroke: control point at the anchor, end at the
                                // midpoint. For example, anchor (100,100) and finger (130,110)
                                // give a curve ending at (115,105).
                                gesturePath.quadTo(f5, f6, lastMidX, lastMidY);
                                // The box starts around the previous midpoint and is unioned with
                                // the control point and the new midpoint, so the whole new segment
                                // is redrawn.
                                dirtyRect.union((int) f5 - 10, (int) f6 - 10, (int) f5 + 10, (int) f6 + 10);
                                dirtyRect.union((int) lastMidX - 10, (int) lastMidY - 10, (int) lastMidX + 10, (int) lastMidY + 10);
                                invalidate(dirtyRect);
                            }
                            // Direction is sampled only for moves larger than the resource-defined
                            // minDelta, measured from the same anchor.
                            if (f7 > minDelta || f8 > minDelta) {
                                MotionEvent motionevent2 = lastEvent;
                                float f11 = motionevent2.getX();
                                float f12 = motionevent2.getY();
                                float f13 = motionevent.getX();
                                float f14 = motionevent.getY();
                                float f15 = f13 - f11;
                                float f16 = f14 - f12;
                                // direction: 0 right, 1 left, 2 down, 3 up, -1 none
                                int i = -1;
                                // Equal magnitudes, or a dominant component of 10 pixels or less,
                                // leave the code at -1.
                                if (Math.abs(f15) > Math.abs(f16)) {
                                    if (f15 > 0.0F && f15 > 10F)
                                        i = 0;
                                    else if (f15 < 0.0F && Math.abs(f15) > 10F)
                                        i = 1;
                                } else if (Math.abs(f16) > Math.abs(f15)) {
                                    if (f16 > 0.0F && f16 > 10F)
                                        i = 2;
                                    else if (f16 < 0.0F && Math.abs(f16) > 10F)
                                        i = 3;
                                }
                                // Stays false for -1, so a sample with no direction counts toward
                                // nonStraightLength.
                                boolean flag = false;
                                switch (i) {
                                    case 0:
                                    case 1:
                                        // Angle away from the horizontal. For dx 40 and dy 15,
                                        // atan(0.375) is about 20.6 degrees, so it is not
                                        // straight; dy 10 gives about 14 degrees, which is
                                        // straight.
                                        double d = Math.toDegrees(Math.atan(f8 / f7));
                                        if (d < 20D)
                                            flag = true;
                                        break;

                                    case 2:
                                    case 3:
                                        double d1 = Math.toDegrees(Math.atan(f7 / f8));
                                        if (d1 < 20D)
                                            flag = true;
                                        break;
                                }
                                // Squared length truncated to int, with no square root; 40 and 15
                                // give 1825.
                                int j = (int) (f7 * f7 + f8 * f8);
                                // Only changes of direction are kept, so right, right, down
                                // becomes 0, 2.
                                if (directions.isEmpty())
                                    directions.add(Integer.valueOf(i));
                                else if (i != ((Integer) directions.get(directions.size() - 1)).intValue())
                                    directions.add(Integer.valueOf(i));
                                if (flag)
                                    straightLength += j;
                                else
                                    nonStraightLength += j;
                                // Moves the anchor so the next sample is measured from here.
                                lastEvent = MotionEvent.obtain(motionevent);
                            }
                        }
                    } else if (motionevent.getAction() == MotionEvent.ACTION_UP) {
                        // Passes a copy, so the clearing below does not empty the listener's list.
                        if (listener != null && nonStraightLength < straightLength)
                            listener.handleGestures(new ArrayList(directions));
                        // The redraw runs after this handler has rewound the path, so the trail is
                        // erased.
                        invalidate();
                        gesturePath.rewind();
                        directions.clear();
                        lastEvent = null;
                        tracking = false;
                        nonStraightLength = 0;
                        straightLength = 0;
                    }
                } else
                    targetView.dispatchTouchEvent(motionevent);
            // Sent even while disabled, so children keep working when gestures are off.
            dispatchToChildren(motionevent1);
        }
        return true;
    }

    /**
     * Paints the stroke after super.draw, on top of the children.
     */
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (enabled)
            canvas.drawPath(gesturePath, paint);
    }

    public final void setGestureListener(GestureRecognizer gesturerecognizer) {
        listener = gesturerecognizer;
    }
}
