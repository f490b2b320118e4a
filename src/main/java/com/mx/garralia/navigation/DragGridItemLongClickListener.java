/*
 * Starts a drag when a quick dial cell is long-pressed. It records the grid's vertical scroll
 * bounds, shows a snapshot of the cell as the drag image and opens the item's popup above the
 * cell, or below it when there is no room above. It returns true only for the last cell, which is
 * left alone, and false once a drag has begun.
 */
package com.mx.garralia.navigation;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.mx.garralia.free.mx100000000447.R;

final class DragGridItemLongClickListener implements AdapterView.OnItemLongClickListener {
    
    private DragGridView grid;

    DragGridItemLongClickListener(DragGridView grid) {
        this.grid = grid;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        int[] location = new int[2];
        grid.getLocationOnScreen(location);
        // The bottom bound is top plus the grid's height. For example, top 100 and height 800 give
        // 900, the grid's bottom.
        grid.scrollTopBound = grid.getTop();
        grid.scrollBottomBound = grid.scrollTopBound + grid.getHeight();
        boolean consumed = true;
        // The last cell is not draggable.
        if (position == ((QuickDialAdapter)parent.getAdapter()).getCount() - 1) {
            return consumed;
        } 
        DragGridView.prepareDrag(grid);
        consumed = false;
        if (grid.dragListener != null) grid.dragListener.onDragStarted();
        grid.dragPosition = position;
        int[] itemLocation = new int[2];
        view.getLocationInWindow(itemLocation);
        view.setDrawingCacheEnabled(true);
        // The drawing cache is copied before it is destroyed, so the drag image survives the cache
        // being freed.
        Bitmap bm = Bitmap.createBitmap(view.getDrawingCache());
        view.destroyDrawingCache();
        grid.showDragImage(bm, itemLocation[0], itemLocation[1]);
        grid.popupFactory.showAt(position);
        // The popup's offset is its height plus the right-padding dimension, so it sits that far
        // above the cell's top.
        int popHeight = (int) grid.getResources().getDimension(R.dimen.wv_select_popwindow_height) + 
        (int) grid.getResources().getDimension(R.dimen.navigation_item_padding_right);
        // For example, a cell top of 300 and an offset of 120 place the popup at y 180; a cell top
        // of 100 gives -20, so the popup drops below the cell instead.
        int popY = itemLocation[1] - popHeight;
        if (popY > 0) {
            grid.popupWindow.showAtLocation(grid, Gravity.TOP | Gravity.LEFT, itemLocation[0], popY);
        } else {
            grid.popupWindow.showAsDropDown(view);
        }
        return consumed;
    }

}
