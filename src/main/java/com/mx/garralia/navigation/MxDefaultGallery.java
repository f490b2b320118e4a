/*
 * Lays out a horizontal strip of item views from a BaseAdapter inside a layout inflated once in
 * init. setAdapter swaps the data observer and calls rebindViews, which rebuilds every item view
 * and attaches the click listener. For that reason setOnItemClickListener must be called before
 * the adapter is set. onMeasure sizes the strip from the first item's height, and
 * scrollForSelection scrolls the inflated root so a newly selected tab stays in view, remembering
 * the scroll in scrollOffset.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.calnovan.Logger;

public class MxDefaultGallery extends ViewGroup {
    
    private ViewGroup rootView;
    private ViewGroup itemContainer;
    private View.OnLongClickListener itemLongClickListener;
    private View.OnClickListener itemClickListener;
    private BaseAdapter adapter;
    private DataSetObserver dataObserver;
    /**
     * Scroll position recorded at the end of the last scrollForSelection call; the next call
     * corrects against it.
     */
    private int scrollOffset = 0;
    
    public MxDefaultGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MxDefaultGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MxDefaultGallery(Context context) {
        super(context);
        init();
    }
    
    private void init(){
        rootView = (ViewGroup) View.inflate(getContext(), R.layout.nav_quick_dial_view, null);
        itemContainer = (ViewGroup) rootView.findViewById(R.id.container);
        
        addView(rootView);
    }
    
    public final void setOnItemClickListener(View.OnClickListener listener){
        this.itemClickListener = listener;
    }
    
    public final void setAdapter(BaseAdapter adapter){
        
        // The old adapter's observer is removed before the swap, so the old adapter no longer
        // notifies this gallery; an empty new adapter skips the immediate rebind.
        if(this.adapter != null){
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        
        
        if(this.adapter != null){
            dataObserver = new GalleryDataObserver(this);
            adapter.registerDataSetObserver(dataObserver);
            if(adapter.getCount() != 0){
                rebindViews();
            }
        }
        
    }
    
    @Override
    protected void onMeasure(int preWidth, int preHeight) {
        // Width is the size the parent offers; with an unspecified spec, resolveSize(0, ...) gives
        // 0.
        int width = resolveSize(0, preWidth);
        
        int itemHeight = 0;
        final int count = adapter == null ? 0 : adapter.getCount();
        if (count > 0) {
            // Height comes from a fresh view for item 0 measured without constraints, so every
            // item is taken to be as tall as the first; with no adapter or no items the height is
            // 0.
            View child = adapter.getView(0, null, null);
            LayoutParams lp = child.getLayoutParams();
            if(lp == null){
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                child.setLayoutParams(lp);
            }
            int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.height);
            int childwidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width);

            child.measure(childwidthSpec, childHeightSpec);
            
            itemHeight = child.getMeasuredHeight();
        }
        
        if(rootView != null){
            int rootWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int rootHeightSpec = itemHeight;
            rootView.measure(rootWidthSpec, rootHeightSpec);
        }
        
       this.setMeasuredDimension(width, itemHeight);
        
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The inflated root is placed at the padding corner at its measured size; scrolling
        // happens inside it, not in this view.
        int offsetX = getPaddingLeft();
        int offsetY = getPaddingTop();
        
        if(rootView != null){
            rootView.layout(offsetX, offsetY, offsetX + rootView.getMeasuredWidth(), offsetY + rootView.getMeasuredHeight());
        }
    }

    final void rebindViews(){
        itemContainer.removeAllViews();
        
        final BaseAdapter adapter = this.adapter;
        final int count = adapter.getCount();
        
        // Every item gets the click listener; all but the last also get the long-click listener.
        for(int i = 0; i < count; i++){
            Logger.info("MxDefaultGallery", "reBindView is working: " + i);
            View view = adapter.getView(i, null, null);
            view.setOnClickListener(itemClickListener);
            if(i != count - 1){
                view.setOnLongClickListener(itemLongClickListener);
            }
           
            ViewGroup.LayoutParams vlp = view.getLayoutParams();
            if(vlp == null){
                vlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(vlp);
            }
            itemContainer.addView(view);
        }
        // The views were added outside a measure pass, so a new layout is requested to remeasure
        // the strip.
        requestLayout();
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public final void scrollForSelection(int pre, int post){
        // Stepping right scrolls one item width when the new item's right edge passes the root's
        // width. The scrollX and scrollOffset terms cancel any drift since the last call. Example:
        // width 80 with scrollX and scrollOffset both 160 gives scrollBy(80), ending at 240.
        if(post == pre + 1){
            if(itemContainer.getChildAt(post).getRight() > rootView.getWidth()){
                rootView.scrollBy(itemContainer.getChildAt(post).getWidth() - rootView.getScrollX() + scrollOffset, 0);
            }else{
                rootView.scrollBy(scrollOffset - rootView.getScrollX(), 0);
            }
        }else if(post == pre - 1){
                rootView.scrollBy(0 - itemContainer.getChildAt(pre).getWidth() - rootView.getScrollX() + scrollOffset, 0);
        }else if(itemContainer.getChildAt(post).getRight() > rootView.getWidth() + rootView.getScrollX()){
            rootView.scrollBy(itemContainer.getChildAt(post).getWidth(), 0);
        }else if(itemContainer.getChildAt(post).getLeft() < rootView.getScrollX()){
            rootView.scrollBy( 0 - itemContainer.getChildAt(post).getWidth(), 0);
        }
        scrollOffset = rootView.getScrollX();
    }
}
