/*
 * Builds a horizontal bar of ImageButtons, each wrapped in its own LinearLayout slot so that a
 * slot can be hidden or sized as a unit. Buttons take their drawables from SkinResource and get a
 * ButtonClickListener carrying their id and ClickCallback. Index-based calls find a button as the
 * first child of the slot at that index and ignore indexes out of range. Several methods only
 * forward to addButton, setButton or setButtonState. On skin_broadcast every button's background
 * is restyled.
 */
package com.mx.braretro;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mx.garralia.free.mx100000000447.R;

/**
 * Row of image buttons. Each child is a LinearLayout slot holding one ImageButton, so a button's
 * index is its slot's child index. A click reports the button's id to its ClickCallback.
 */
public class MxToolBar extends LinearLayout implements BroadcastListener {

    public MxToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialized.
     */
    protected void initLayout() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Appends a button taking an equal share of the row.
     */
    public void addButton(int id, int image, int background, ClickCallback callback) {
        // Width 0 with weight 1 lets the weights alone split the row: three such buttons each get
        // a third.
        addButton(id, image, background, callback, 1.0F, 0);
    }

    /**
     * Appends a button whose slot has the given width in pixels and weight.
     */
    public final void addButton(int id, int image, int background, ClickCallback callback, float weight, int width) {
        // The slot centers the button and is the view that states 0 and 1 hide and show.
        LinearLayout slot = new LinearLayout(getContext());
        slot.setGravity(Gravity.CENTER);
        ImageButton button = new ImageButton(getContext());
        button.setImageDrawable(SkinResource.getInstance().getDefaultDrawable(image));
        button.setBackgroundDrawable(SkinResource.getInstance().getDefaultDrawable(background));
        button.setOnClickListener(new ButtonClickListener(id, callback, button, id));
        slot.addView(button, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Weight shares out the space left after the fixed widths: two slots of width 0 with
        // weights 1 and 2 take a third and two thirds.
        addView(slot, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT, weight));
    }

    public final void addItem(int id, int image, int background, ClickCallback callback) {
        addButton(id, image, background, callback);
    }

    /**
     * Gives the button at index a new image, background, id and callback. An index with no
     * button is ignored.
     */
    public void setButton(int index, int id, int image, int background, ClickCallback callback) {
        // Indexes count hidden slots too, since GONE slots stay children.
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        // Relies on the slot layout built by addButton: a LinearLayout whose first child is the
        // ImageButton.
        ImageButton button = (ImageButton)((LinearLayout)getChildAt(index)).getChildAt(0);
        button.setImageDrawable(SkinResource.getInstance().getDefaultDrawable(image));
        button.setBackgroundDrawable(SkinResource.getInstance().getDefaultDrawable(background));
        // The new listener replaces the old, so the button reports the new id to the new callback.
        button.setOnClickListener(new ButtonClickListener(id, callback, button, id));
    }

    /**
     * Same as setButton: it changes the button at index and appends nothing.
     */
    public final void addButton(int index, int id, int image, int background, ClickCallback callback) {
        setButton(index, id, image, background, callback);
    }

    public final void replaceItem(int index, int id, int image, int background, ClickCallback callback) {
        setButton(index, id, image, background, callback);
    }

    /**
     * An index with no button is ignored; see applyButtonState for the states.
     */
    public void setButtonState(int index, int state) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        applyButtonState((ImageButton)((LinearLayout)getChildAt(index)).getChildAt(0), state);
    }

    public final void setItemState(int index, int state) {
        setButtonState(index, state);
    }

    /**
     * Forwards to setButtonState with the same index and state; no spacer view is added.
     */
    public final void addSpacer(int index, int state) {
        setButtonState(index, state);
    }

    /**
     * 0 hides the button's slot and 1 shows it; 2 disables the button and 3 enables it.
     */
    protected final void applyButtonState(ImageButton button, int state) {
        switch (state) {
            case 0:
                ((View)button.getParent()).setVisibility(View.GONE);
                break;
            case 1:
                ((View)button.getParent()).setVisibility(View.VISIBLE);
                break;
            case 2:
                // A disabled button stays visible and keeps its place.
                button.setEnabled(false);
                break;
            case 3:
                button.setEnabled(true);
                break;
            default:
                // Any other state is ignored.
                break;
        }
    }

    /**
     * Counts slots, hidden ones included.
     */
    public final boolean isEmpty() {
        return getChildCount() == 0;
    }

    public final void removeAllItems() {
        removeAllViews();
    }

    /**
     * Shows and enables every button again.
     */
    public final void reset() {
        for (int i = 0; i < getChildCount(); i++) {
            // State 1 shows the slot and state 3 enables the button; both are needed because
            // hiding and disabling are separate.
            setButtonState(i, 1);
            setButtonState(i, 3);
        }
    }

    /**
     * Lays the row out and redraws it after its buttons change.
     */
    public final void refresh() {
        requestLayout();
        invalidate();
    }

    /**
     * On a skin change every button takes the skin's tb_btn_bg background.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only backgrounds change; each button keeps its image.
        if (intent.getAction().equals("skin_broadcast")) {
            for (int i = 0; i < getChildCount(); i++) {
                ((LinearLayout)getChildAt(i)).getChildAt(0).setBackgroundDrawable(
                    SkinResource.getInstance().getDefaultDrawable(R.drawable.tb_btn_bg));
            }
        }
    }
}
