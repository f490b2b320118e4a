/*
 * Turns a grid of cursor-backed items into one the user can reorder by dragging. A long press sets
 * dragging and fetches the popup. Touches then move a translucent overlay image held in a separate
 * window, and release swaps the stored "position" values of the source and drop items in
 * QuickDialDatabase. onInterceptTouchEvent records where the press landed, and onTouchEvent runs
 * the drag, the edge scrolling and the drop. setPopupFactory must be called before a drag starts,
 * because createPopup reads the factory, and init resets the drag state.
 */
package com.mx.garralia.navigation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mx.calnovan.ReflectionException;
import com.mx.calnovan.ReflectionUtil;

public class DragGridView extends GridView {
    
    private String TAG = "DragGridView";
    
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    
    private ImageView dragImage;
    /**
     * Adapter position under the initial press; it stays fixed while dragPosition is replaced by
     * the drop position at release.
     */
    private int dragSrcPosition;// start
    int dragPosition;
    /**
     * The view offsets locate the finger inside the pressed cell, and the raw offsets convert grid
     * coordinates to screen coordinates so the window manager can place the overlay.
     */
    private int offsetXInView;
    private int offsetYInView;
    private int rawOffsetX, rawOffsetY;
    private int dragItemHeight;
    private int downX, downY;
    
    private DragVetoer dragVetoer;
    
    boolean dragging;
    PopupHost popupFactory;
    PopupWindow popupWindow;
    DragListener dragListener;
    /**
     * Set at release while the popup is showing, and cleared only by dismissPopup; while it is
     * true every touch is intercepted.
     */
    private boolean dismissing = false;
    /**
     * Vertical band, in grid coordinates, inside which a move highlights the cell under the
     * finger; above or below it the grid scrolls.
     */
    int scrollTopBound, scrollBottomBound;
    /**
     * The previous highlight is remembered so it can be unselected on the next move.
     */
    private int currentSelectedPosition, lastSelectedPosition;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor installs the long-press listener; the context-only constructor
        // does not.
        setOnItemLongClickListener(new DragGridItemLongClickListener(this));
    }

    public DragGridView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (dismissing) {
            result = true;
        } else {
            // A press over an item is intercepted, so the press, later moves and the release go to
            // this grid's onTouchEvent rather than to the children.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                downX = x;
                downY = y;
                dragSrcPosition = dragPosition = pointToPosition(x, y);
                // A press between cells leaves dragPosition invalid, which keeps onTouchEvent out
                // of the drag branch.
                if (dragPosition == AdapterView.INVALID_POSITION) {
                    return super.onInterceptTouchEvent(ev);
                }
                // getChildAt takes an index among the visible children, hence the subtraction of
                // the first visible position.
                View dragItemView = getChildAt(dragPosition
                        - getFirstVisiblePosition());
                offsetXInView = x - dragItemView.getLeft();
                offsetYInView = y - dragItemView.getTop();
                // Example: a press at grid x 50 with raw x 90 gives rawOffsetX 40.
                rawOffsetX = (int) (ev.getRawX() - x);
                rawOffsetY = (int) (ev.getRawY() - y);
                dragItemHeight = dragItemView.getHeight();
                result = true;
            } else {
                result = super.onInterceptTouchEvent(ev);
            }
        }
        return result;
    }
    
    /**
     * Show image during dragging.
     */
    public final void showDragImage(Bitmap bitmap, int x, int y) {
        // Any earlier overlay is removed before the new window is added, so at most one exists.
        removeDragImage();
        
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.x = x;
        windowParams.y = y;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The overlay takes neither focus nor touches, so events keep reaching the grid. It is
        // laid out in screen coordinates, matching the raw offsets used in ACTION_MOVE.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;
        
        ImageView imageView = new ImageView(this.getContext());
        imageView.setImageBitmap(bitmap);
        windowManager = (WindowManager) this.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(imageView, windowParams);
        dragImage = imageView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (dismissing) {
            dismissPopup();
            result = true;
        } else {
            // The drag branch needs all three: the long press set dragging, an overlay is showing,
            // and the press began on an item; otherwise the grid handles the event normally.
            if (dragging && dragImage != null && dragPosition != AdapterView.INVALID_POSITION) {
                int action = ev.getAction();
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                switch (action) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // If the popup is still up at release or cancel, the next touch event
                        // closes it instead of reaching the grid.
                        if (popupWindow != null && popupWindow.isShowing()) {
                            dismissing = true;
                        }
                        removeDragImage();
                        // A cancelled gesture or a vetoed drop writes nothing to the database.
                        if (action == MotionEvent.ACTION_CANCEL || dragVetoer != null && dragVetoer.isVetoed()) {
                            dragging = false;
                            if (dragListener != null) {
                                dragListener.onDragEnded();
                            }
                            break;
                        }
                        int dropPosition = pointToPosition(x, y);
                        //If user touch the area in gridview but without quick dial item. such as the row between two line.
                        if (dropPosition == AdapterView.INVALID_POSITION) {
                            //Calculate the last child position.
                            int lastRow = getChildCount() - 2;
                            //If the drag target is above the first row. Reset to the first position.
                            if (y < getChildAt(0).getTop()) {
                                dropPosition = 0;
                            //If the drag target is in the last row that must be the last position.
                            } else if (y > getChildAt(lastRow).getBottom()
                                    || (y > getChildAt(lastRow).getTop() && x > getChildAt(lastRow).getRight())) {
                                dropPosition = getAdapter().getCount() - 2;
                            }
                        }
                        // A drop that is still invalid here, such as one in a gap between two
                        // middle rows, fails the range check below, so nothing is written.
                        dragPosition  = dropPosition;
                            
                        QuickDialAdapter qda = (QuickDialAdapter) getAdapter();
                        // Dropping on the source does nothing, and the last adapter item is never
                        // a swap target. Example: source 2, drop 5, 9 items: 5 is within 0..7, so
                        // the swap runs.
                        if (dragPosition != dragSrcPosition && dragPosition >= 0
                                && dragPosition < getAdapter().getCount() - 1) {
                            
                            int dragSrcDbPosition;
                            String dragSrcTitle;
                            int dragSrcId;
                            
                            // Source values are copied into locals before the second getItem call,
                            // so they survive even if the adapter returns one cursor moved to each
                            // position.
                            Cursor dragSrcCursor = (Cursor) qda.getItem(dragSrcPosition);
                            dragSrcTitle = dragSrcCursor.getString(dragSrcCursor.getColumnIndex("title"));
                            dragSrcId = dragSrcCursor.getInt(dragSrcCursor.getColumnIndex("_id"));
                            dragSrcDbPosition = dragSrcCursor.getInt(dragSrcCursor.getColumnIndex("position"));
                            
                            int dragDbPosition;
                            String dragTitle;
                            int dragId;
                            
                            Cursor cursor = (Cursor) qda.getItem(dragPosition);
                            dragTitle = cursor.getString(cursor.getColumnIndex("title"));
                            dragId = cursor.getInt(cursor.getColumnIndex("_id"));
                            dragDbPosition = cursor.getInt(cursor.getColumnIndex("position"));
         
                            Log.i(TAG, "dragSrcDbPosition: " + dragSrcDbPosition + " dragDbPosition: " + dragDbPosition + " dragTitle: " + dragTitle + " dragSrcTitle: " + dragSrcTitle);
                            // The two rows exchange their stored positions. Example: source stored
                            // 3 and target stored 7, so the source row gets 7 and the target row
                            // gets 3.
                            ContentValues values = new ContentValues();
                            values.put("position", dragDbPosition);
                            QuickDialDatabase.updateById(values, dragSrcId);
                            
                            values = new ContentValues();
                            values.put("position", dragSrcDbPosition);
                            QuickDialDatabase.updateById(values, dragId);
                        }
                        
                        // The vetoed path and the completed path both clear dragging and notify
                        // the listener once.
                        dragging = false;
                        if (dragListener != null) {
                            dragListener.onDragEnded();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x = (int) ev.getX();
                        y = (int) ev.getY();
                        // Example: a press at (100,100) moved to (110,125) differs by 25
                        // vertically, over the 20-pixel limit, so the popup is closed.
                        if (Math.abs(x - downX) > 20 || Math.abs(y - downY) > 20) {
                            dismissPopup();
                        }
                        if (dragImage != null) {
                            // The overlay follows the finger: grid x minus the offset inside the
                            // cell plus the grid's screen offset. Example: offsetXInView 30,
                            // rawOffsetX 40 and finger at 200 give window x 210.
                            windowParams.alpha = 0.8f;
                            windowParams.x = x - offsetXInView + rawOffsetX;
                            windowParams.y = y - offsetYInView + rawOffsetY;
                            windowManager.updateViewLayout(dragImage, windowParams);
                        }
                        // Inside the band the cell under the finger is highlighted. An invalid
                        // position makes getChildAt return null, so nothing is selected.
                        if (y > scrollTopBound && y < scrollBottomBound) {
                            int position = pointToPosition(x, y);
                            lastSelectedPosition = currentSelectedPosition;
                            currentSelectedPosition = position;
                            View lastSelectedView = getChildAt(lastSelectedPosition - getFirstVisiblePosition());
                            if (lastSelectedView != null) {
                                lastSelectedView.setSelected(false);
                            }
                            View currentSelectedView = getChildAt(currentSelectedPosition - getFirstVisiblePosition());
                            if (currentSelectedView != null) {
                                currentSelectedView.setSelected(true);
                            }
                        } else if(y < scrollTopBound){
                            // Above the band the grid scrolls one item back.
                            // smoothScrollToPosition is called by reflection, and if that fails
                            // setSelection jumps there instead.
                            try {
                                ReflectionUtil.invokeMethod(
                                                AbsListView.class, this,
                                                "smoothScrollToPosition",
                                                new Class[] { int.class },
                                                new Object[] { getFirstVisiblePosition()-1 });
                            } catch (ReflectionException e) {
                                setSelection(getFirstVisiblePosition()-1);
                                e.printStackTrace();
                            }
                        } else if(y > scrollBottomBound){
                            // Below the band the same is done for the item just past the last
                            // visible one.
                            try {
                                ReflectionUtil.invokeMethod(
                                                AbsListView.class, this,
                                                "smoothScrollToPosition",
                                                new Class[] { int.class },
                                                new Object[] { getLastVisiblePosition() + 1 });
                            } catch (ReflectionException e) {
                                setSelection(getLastVisiblePosition() +1);
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                // Every event in the drag branch is consumed, including actions other than move,
                // up and cancel.
                result = true;
            } else {
                result = super.onTouchEvent(ev);
            }
        }
        return result;
    }
    
    private void removeDragImage() {
        // Does nothing when no overlay is showing, so it can be called at every release.
        if (dragImage != null) {
            windowManager.removeView(dragImage);
            dragImage = null;
        }
    }

    /**
     * Dismiss the popup window.
     */
    public final void dismissPopup() {
        // Clearing dismissing ends the interception that began at release.
        popupWindow.dismiss();
        dismissing = false;
    }
    
    public final boolean isPopupShowing(){
        return popupWindow != null && popupWindow.isShowing();
    }

    public final void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }
    
    public final void setPopupFactory(PopupHost popupFactory) {
        this.popupFactory = popupFactory;
    }
    
    public final void createPopup(){
        // Each call replaces the popup with whatever the factory returns at that moment.
        this.popupWindow = popupFactory.getPopupWindow();
    }

    /**
     * Starts with no drag and no pending popup dismissal.
     */
    public final void init() {
        dragging = false;
        dismissing = false;
        // An invalid dragPosition keeps onTouchEvent out of the drag branch until a press lands on
        // an item.
        dragPosition = AdapterView.INVALID_POSITION;
    }

    /**
     * A long press starts a drag: the popup is fetched from the factory so it can be shown over
     * the cell, and touch events go to the drag handling in onTouchEvent.
     */
    static void prepareDrag(DragGridView grid) {
        grid.createPopup();
        grid.dragging = true;
    }
}
