/*
 * Hides and shows the content by scrolling the view itself: opened holds the wanted state, the
 * Scroller animates the vertical offset, computeScroll applies each animation step, and a delayed
 * message on the handler fires when the slide's time is up. open, close and closeImmediately all
 * set opened first. snapToState, which a size change also calls, therefore always places the
 * content where the latest request wanted it.
 */
package com.mx.garralia.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Drawer that slides its content in from the top edge and back out. Closed, the content is
 * scrolled up by the drawer's height, out of sight.
 */
public class MultiDirectionSlidingDrawer extends FrameLayout {

	/**
	 * Runs the slide animations; computeScroll reads its current offset on each frame.
	 */
	private Scroller scroller;

	/**
	 * Set at the start of a slide, before the animation ends, so isOpened already reports the
	 * target state while the content is still moving.
	 */
	private boolean opened = false;

	/**
	 * Carries message 1000, which slide posts and which closeImmediately and every new slide
	 * remove.
	 */
	private Handler handler = new DrawerHandler(this);

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public final boolean isOpened() {
		return opened;
	}

	public final void open() {
		slide(true);
	}

	public final void close() {
		slide(false);
	}

	/**
	 * Closes without animation; a running slide is dropped.
	 */
	public final void closeImmediately() {
		opened = false;
		handler.removeMessages(1000);
		scroller.abortAnimation();
		snapToState();
	}

	/**
	 * Puts the content where the current state wants it, without animation.
	 */
	public final void snapToState() {
		// Offset 0 shows the content, and an offset equal to the height moves it fully out: 800
		// for an 800-pixel drawer.
		scrollTo(0, opened ? 0 : getHeight());
	}

	/**
	 * Animates to the new state; message 1000 settles the position when the animation's time is
	 * up.
	 */
	private void slide(boolean open) {
		opened = open;
		// Drops the settle message of an earlier slide so that it cannot fire in the middle of
		// this one.
		handler.removeMessages(1000);
		int target = open ? 0 : getHeight();
		// Starts from the current offset so a reversal mid-slide carries on from where it is: at
		// offset 300, closing an 800-pixel drawer scrolls by 500.
		scroller.startScroll(0, getScrollY(), 0, target - getScrollY());
		// The redraw calls computeScroll, which starts applying the animation.
		invalidate();
		handler.sendEmptyMessageDelayed(1000, scroller.getDuration());
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			// Asks for another frame only while the scroller still moves, so the redraws stop once
			// it finishes.
			postInvalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new height moves the closed position, so the offset is set again for the new size.
		snapToState();
	}
}
