/*
 * Layout that shows the page load state behind an address text view. dispatchDraw draws a progress
 * drawable across a share of the width set by setProgress. startLoading and stopLoading put a
 * loading animation in, and take it out of, the right compound drawable of textView. A skin
 * broadcast reloads both drawables. The textView field starts null in this class, so it must be
 * assigned before startLoading or stopLoading is called.
 */
package com.mx.garralia.baseui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.braretro.BroadcastListener;
import com.mx.braretro.ReceiverOwner;
import com.mx.braretro.SkinResource;

public class ProgressTextView extends LinearLayout implements BroadcastListener {
    TextView textView = null;
    /**
     * This flag is true while no loading animation is running. startLoading clears it, and
     * stopLoading acts only when it is false.
     */
    private boolean loading = true;
    private float progress = 0.0f;
    private float maxProgress = 100.0f;
    private AnimationDrawable loadingAnimation;
    private Drawable progressDrawable;
    
    public ProgressTextView(Context paramContext) {
        super(paramContext);
        registerSkinListener();
    }
    
    public ProgressTextView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        registerSkinListener();
    }
  
    private void registerSkinListener(){
        ReceiverOwner.getInstance().registerReceiver("skin_broadcast", this);
        // Registering for skin changes and loading the first drawables happen in both
        // constructors, so each instance has drawables before it draws.
        loadDrawables();
    }
    
    public final void setProgress(int i) {
        // The integer is kept as a float, so the ratio in dispatchDraw uses float division.
        // invalidate asks for a redraw with the new width.
        progress = i;
        invalidate();
    }
    public final int getMaxProgress() {
        return (int)maxProgress;
    }
    @Override
    protected void dispatchDraw(Canvas canvas){
        // The bar is drawn after the children, so it is painted over them. Nothing is drawn while
        // progress is 0.
        super.dispatchDraw(canvas);
        if(progress > 0){
            float x = progress / maxProgress;          
            Rect bounds = new Rect();
            this.getDrawingRect(bounds);
            int left = bounds.left;
            // With progress 40, a maximum of 100 and bounds from 0 to 300 wide, the bar runs from
            // 0 to 0 + 300 * 0.4 = 120.
            int righ = (int)(bounds.width() * x)+left; 
            progressDrawable.setBounds(bounds.left,bounds.top,righ,bounds.bottom); 
            progressDrawable.draw(canvas);
        }
    }
    public final TextView getTextView() {
        return textView;
    }
    public final void startLoading() {
        Drawable[] drawables = textView.getCompoundDrawables();
        // Only the right slot, index 2, is replaced with the animation. The left, top and bottom
        // drawables are kept.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0],
                drawables[1], loadingAnimation, drawables[3]);
        loadingAnimation.start();
        loading = false;
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Loading starts when an address is submitted, so the soft keyboard is dismissed from the
        // text view's window.
        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
    }
    public final void stopLoading() {
        if (!loading) {
            loadingAnimation.stop();
            Drawable[] drawables = textView.getCompoundDrawables();
            // Only the right slot is cleared. Progress is set back to 0, so the next load starts
            // with an empty bar.
            textView.setCompoundDrawables(drawables[0], drawables[1], null,
                    drawables[3]);
            loading = true;
            progress = 0;
        }
    }
    private void loadDrawables(){
        progressDrawable = SkinResource.getInstance().getDefaultDrawable(R.drawable.addr_progress_bg); 
        loadingAnimation = (AnimationDrawable)SkinResource.getInstance().getSkinAnimation(R.anim.addr_progress_anim);
    }
    @Override
    public final void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("skin_broadcast")) {
            loadDrawables();
        }
    }
}
