/*
 * Lays out and draws a TabPanel's tab indicators and tracks which one is selected. addView gives
 * tabs a default size and the shared click and long-click listeners. Clicks come back as
 * selectTab, which updates selectedIndex, tells the panel's listener and scrolls the owner's
 * tabGroup. onMeasure and dispatchDraw read the skin's tab cover width into overlap, and onLayout
 * uses the last value read. removeTab asks the listener before removing and then selects a
 * neighbour.
 */
package com.mx.garralia.baseui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.mx.braretro.SkinResource;
import com.mx.calnovan.Logger;

/**
 * Horizontal row of tab indicators. Neighbours overlap by the skin's tab cover width, and the
 * selected tab is drawn on top.
 */
public class TabWidget extends LinearLayout
{
    /**
     * Index of the selected child. It starts at 0 even before any tab exists and is -1 after every
     * tab has been removed. It is package-private, so other code in the package can read it
     * directly.
     */
    int selectedIndex = 0;
    /**
     * Pixels by which each tab covers its left neighbour. The 20 applies only until onMeasure or
     * dispatchDraw reads the skin value.
     */
    private int overlap = 20;
    private int gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
    private boolean sizeChanged;
    /**
     * A single listener instance serves every tab, since it works out the clicked tab's index
     * itself.
     */
    private View.OnClickListener clickListener = new TabClickListener(this);
    private View.OnLongClickListener longClickListener = new TabLongClickListener(this);
    /**
     * The panel whose tabWidth, tabHeight, tabGroup and eventListener this widget reads.
     */
    final TabPanel owner;

    public TabWidget(TabPanel tabpanel, Context context)
    {
        super(context);
        owner = tabpanel;
        setOrientation(LinearLayout.HORIZONTAL);
        setFocusable(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        sizeChanged = true;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Out-of-range indices are ignored. onTabSelected fires only when the index actually changes,
     * but the tab is still reselected and scrolled to.
     */
    public final void selectTab(int index)
    {
        if(index < 0 || index >= getChildCount()) return;
        // getChildAt returns null for an index outside the children, such as -1 after all tabs
        // were removed, so the old tab is unselected only when it still exists.
        if(getChildAt(selectedIndex) != null)
        {
            View view = getChildAt(selectedIndex);
            view.setSelected(false);
        }
        // The listener sees the new index while selectedIndex still holds the old one.
        if(index != selectedIndex && owner.eventListener != null)
            owner.eventListener.onTabSelected(index);
        selectedIndex = index;
        View selected = getChildAt(selectedIndex);
        // Never null here, because the range check above guarantees a child at index.
        selected.setSelected(true);
        sizeChanged = true;
        scrollToView(selected);
    }

    /**
     * Another name for selectTab, with identical behaviour.
     */
    public final void activateTab(int index)
    {
        selectTab(index);
    }

    /**
     * The listener can veto the removal by returning false from onTabRemoving. Afterwards the tab
     * to the left is selected, clamped to the valid range. Example: removing 3 of 5 selects 2, and
     * removing 0 selects the new tab 0. When no tabs remain, selectedIndex becomes -1.
     */
    public final void removeTab(int index)
    {
        // next is worked out before the removal and checked against the new child count after it.
        int next = index - 1;
        if(next < 0)
            next = 0;
        Logger.info("TabcontextMenu", (new StringBuilder("TabPanel removeTab is working")).append("nextTab").append(next).append("  tabIndex").append(index).toString());
        // Without a listener the removal always goes ahead.
        boolean flag = true;	
        if(owner.eventListener != null)
            flag = owner.eventListener.onTabRemoving(index);
        if(flag) {
        	Logger.info("TabcontextMenu", "TabPanel :mTabPanelEventListener  removeTab is working");
            // index must be a current child position; it is not range-checked here.
            removeViewAt(index);
            int count = getChildCount();
            if(count > 0)
            {
                if(next >= count)
                    next = count - 1;
                Logger.debug("TabPanel", (new StringBuilder("removeTab(); next active index=")).append(next).toString());
                // When next equals the old selectedIndex, onTabSelected is not fired.
                selectTab(next);
            } else
            {
                // With no tabs left, no selection event is fired.
                selectedIndex = -1;
            }
        }
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }

    /**
     * Returns the child at selectedIndex, which is null once selectedIndex is -1.
     */
    public final View getSelectedView()
    {
        if(selectedIndex < 0 && selectedIndex >= getChildCount())
            throw new IllegalStateException((new StringBuilder("invalid selected index :")).append(selectedIndex).toString());
        else
            return getChildAt(selectedIndex);
    }

    /**
     * Scrolls only when the view's right edge, in screen coordinates, lies within one tabWidth of
     * either edge of the tab group.
     */
    public final void scrollToView(View view)
    {
        Rect viewRect = new Rect();
        view.getGlobalVisibleRect(viewRect);
        Rect groupRect = new Rect();
        owner.tabGroup.getGlobalVisibleRect(groupRect);
        // Both rects share global coordinates, so the subtraction is the distance from the tab's
        // right edge to the group's right edge. Example: tabWidth 110, group right 480, tab right
        // 400 gives 80 < 110, so it scrolls.
        if(viewRect.right < owner.tabWidth || groupRect.right - viewRect.right < owner.tabWidth)
        {
            // The target is based on selectedIndex, not on the view passed in. Example: tabWidth
            // 110, selected 4, gives 440 - 55 = 385.
            int x = owner.tabWidth * selectedIndex - owner.tabWidth / 2;
            int y = owner.tabGroup.getHeight() + owner.tabGroup.getPaddingTop();
            owner.tabGroup.setSmoothScrollingEnabled(true);
            // smoothScrollTo clamps x to the scrollable range. Example: selected 0 with tabWidth
            // 110 gives x = -55, which ends at the left edge.
            owner.tabGroup.smoothScrollTo(x, y);
        }
    }

    /**
     * Views without layout params get tabWidth x tabHeight with weight 1. Click and long-click
     * listeners are attached on every add.
     */
    @Override
    public void addView(View view, int index)
    {
        // Params already set by the caller are kept, so those tabs skip the default size. Weight 1
        // shares any spare width equally among default tabs.
        if(view.getLayoutParams() == null)
        {
            android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(owner.tabWidth, owner.tabHeight, 1F);
            layoutparams.setMargins(0, 0, 0, 0);
            view.setLayoutParams(layoutparams);
        }
        view.setClickable(true);
        super.addView(view, index);
        // Adding a view again replaces any click or long-click listener it had with these shared
        // ones.
        view.setOnClickListener(clickListener);
        view.setOnLongClickListener(longClickListener);
    }

    /**
     * The width shrinks by the overlap for each gap between tabs. Example: four tabs totalling
     * 440, overlap 20, gives 440 - 3 * 20 = 380. With no children the width grows by one overlap.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Measures as a plain horizontal LinearLayout with the children side by side; only the
        // width is corrected afterwards.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int count = getChildCount();
        // Read on every measure, and onLayout then positions the children with this value.
        overlap = SkinResource.getInstance().getTabCoverWidth();
        // adjacent tabs overlap, so the row is narrower than the sum of the children
        int newWidth = width - overlap * (count - 1);
        setMeasuredDimension(newWidth, getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Height available for centring. Example: height 45 with padding 2 top and 2 bottom gives
        // 41.
        int childSpace = (getHeight() - getPaddingTop()) - getPaddingBottom();
        int count = getChildCount();
        // Only CENTER_VERTICAL | LEFT is laid out; any other gravity throws.
        if(gravity != (Gravity.CENTER_VERTICAL | Gravity.LEFT))
    {
        throw new RuntimeException("\u6682\u4E0D\u652F\u6301\u5176\u4ED6\u7684gravity");
    }else
    {
        int index = 0;
        // Children start after the left padding.
        int childLeft = getPaddingLeft();
        for(; index < count; index++)
        {
            View view = getChildAt(index);
            if(view == null)
                childLeft += 0;
            else
            if(view.getVisibility() != View.GONE)
            {
                int childHeight = view.getMeasuredHeight();
                int childWidth = view.getMeasuredWidth();
                // addView gives every tab without params LinearLayout params, which this cast
                // expects.
                android.widget.LinearLayout.LayoutParams layoutparams = (android.widget.LinearLayout.LayoutParams)view.getLayoutParams();
                // Centers the child within the content height. Example: space 41, child 37, no
                // margins, gives paddingTop + 2.
                int childTop = (getPaddingTop() + (childSpace - childHeight) / 2 + layoutparams.topMargin) - layoutparams.bottomMargin;
                Logger.info("TabPanel", (new StringBuilder("childSpace :")).append(childSpace).append("  childHeight: ").append(childHeight).append(" marginTop: ").append(layoutparams.topMargin).append("  marginBottom: ").append(layoutparams.bottomMargin).append("  paddingTop: ").append(getPaddingTop()).append("  paddingLeft: ").append(getPaddingLeft()).toString());
                childLeft += layoutparams.leftMargin;
                // Example: three tabs 110 wide, no margins, overlap 20, paddingLeft 0 start at 0,
                // 90 and 180 and end at 290, which matches onMeasure's 330 - 2 * 20.
                view.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                // Each next tab starts overlap pixels before the previous one ends. GONE children
                // take no space.
                childLeft += (layoutparams.rightMargin + childWidth) - overlap;
            }
        } 
    }
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Read on every draw, so the skin's current cover width decides which drawing path runs.
        overlap = SkinResource.getInstance().getTabCoverWidth();
        // With zero or negative overlap no tab covers another, so plain LinearLayout drawing in
        // child order is used.
        if(overlap > 0)
        {
            // Drawn from last to first, so each tab covers part of its right neighbour. A null
            // child stops all drawing, including the selected tab.
            for(int i = getChildCount() - 1; i >= 0; i--)
            {
                View view = getChildAt(i);
                if(view != null)
                {
                    drawChild(canvas, view, getDrawingTime());
                    continue;
                }
                return;
            }

            // The selected tab is drawn a second time so it sits above both neighbours.
            if(selectedIndex >= 0 && selectedIndex < getChildCount())
            {
                View view1 = getChildAt(selectedIndex);
                if(view1 != null)
                {
                    drawChild(canvas, view1, getDrawingTime());
                    return;
                }
            }
        } else
        {
            super.dispatchDraw(canvas);
        }
    }
}
