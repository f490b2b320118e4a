/*
 * Horizontal pager: children sit side by side, each measured with the parent's own specs, and the
 * view scrolls between them. onInterceptTouchEvent claims a gesture once horizontal travel passes
 * the touch slop and exceeds vertical travel; onTouchEvent then drags within bounds and, on
 * release, picks a page by fling velocity or nearest position. scrollToPage reports the change to
 * the PageChangeListener, animates with the Scroller that computeScroll advances, and posts
 * message 256 to ScrollHandler when the animation should end.
 */
package com.mx.garralia.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 可以滑动的屏幕类 ,也可以看做是一个支持多个子页面的View
 */
public class SlidableScreen extends ViewGroup {

	private Scroller scroller;

	/**
	 * Cached horizontal scroll offset used for bounds and page arithmetic; refreshed from
	 * getScrollX after each touch event and from the Scroller during animation.
	 */
	private int scrollPos = 0;

	private int currentPage = 0;

	private float lastTouchX;

	private float lastTouchY;

	/**
	 * REST while idle; SCROLL once a horizontal drag is recognised or a scroll animation is still
	 * running at touch down.
	 */
	private int touchState = TOUCH_STATE_REST;

	private static final int TOUCH_STATE_REST = 0;

	private static final int TOUCH_STATE_SCROLL = 1;

	private int touchSlop = 0;

	private Handler handler = new ScrollHandler(this);

	private PageChangeListener pageChangeListener;

	public SlidableScreen(Context context) {
		this(context, null);
	}

	public SlidableScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		init();
	}

	private void init() {
		final ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
		touchSlop = viewConfiguration.getScaledTouchSlop();
		ViewGroup.LayoutParams frame = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(frame);
	}

	public final void addScreen(View child) {
		// AdapterView subclasses reject setOnClickListener with a runtime exception, so they are
		// added without the listener.
		if (!(child instanceof AdapterView<?>)) {
			child.setOnClickListener(new ViewClickListener(this));
		}
		addView(child);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();

		// Once a drag is under way, later moves are taken without re-testing.
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != TOUCH_STATE_REST)) {
			return true;
		}

		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = x;
			lastTouchY = y;
			// Touching during an animation intercepts at once, so onTouchEvent can stop it.
			touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLL;
			break;

		case MotionEvent.ACTION_MOVE:
			int xDiff = (int) Math.abs(x - lastTouchX);

			// Example: with a slop of 16, moving 20 px across and 10 px down starts a drag, while
			// 20 across and 25 down does not.
			if (xDiff > touchSlop) {
				int yDiff = (int) Math.abs(y - lastTouchY);
				if (yDiff < xDiff) {
					touchState = TOUCH_STATE_SCROLL;
				}
			}

			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = TOUCH_STATE_REST;
			break;
		default:
			break;
		}

		return touchState != TOUCH_STATE_REST;
	}

	private VelocityTracker velocityTracker;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastTouchX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive deltaX means the finger moved left, so content scrolls toward later
			// pages.
			final int deltaX = (int) (lastTouchX - x);
			lastTouchX = x;

			// Leftward scrolling stops at offset 0; rightward at the last child's right edge minus
			// the view width, e.g. three 480 px pages at offset 480 leave 1440 - 480 - 480 = 480
			// px.
			if (deltaX < 0) {
				if (scrollPos > 0) {
					scrollBy(Math.max(-scrollPos, deltaX), 0);
				}
			} else if (deltaX > 0) {
				final int availableToScroll = getChildCount() - 1 >= 0 ? getChildAt(getChildCount() - 1).getRight() - scrollPos - getWidth() : 0;
				if (availableToScroll > 0) {
					scrollBy(Math.min(availableToScroll, deltaX), 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Velocity in pixels per second: above 100 goes to the previous page, below -100 to
			// the next, otherwise to the nearest page, e.g. width 480 and offset 300 give (300 +
			// 240) / 480 = 1.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();

			if (velocityX > 100 && currentPage > 0) {
				scrollToPage(currentPage - 1, 2);
			} else if (velocityX < -100 && currentPage < getChildCount() - 1) {
				scrollToPage(currentPage + 1, 2);
			} else {
				final int cuurentPageTmp = (scrollPos + getWidth() / 2) / getWidth();
				scrollToPage(cuurentPageTmp, 2);
			}

			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}

			// Release the drag.
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		case MotionEvent.ACTION_POINTER_2_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_2_UP:
			break;
		default:
			break;
		}
		// Keeps scrollPos in step with the real offset; returning true keeps the rest of the
		// gesture coming here.
		scrollPos = this.getScrollX();
		return true;
	}

	/**
	 * The listener hears the change before currentPage updates. Duration is paramDouble
	 * milliseconds per pixel moved, e.g. 480 px at factor 2 takes 960 ms; message 256 carries the
	 * old and new page and is sent after that time.
	 */
	public final void scrollToPage(int whichPage, double paramDouble) {
		int oldPage = currentPage;
		notifyPageChanged(oldPage, whichPage);
		currentPage = whichPage;

		final int newX = whichPage * getWidth();
		final int delta = newX - scrollPos;

		scroller.startScroll(scrollPos, 0, delta, 0, (int) (paramDouble * Math.abs(delta)));
		invalidate();

		Message msg = handler.obtainMessage(256, oldPage, whichPage);
		handler.sendMessageDelayed(msg, scroller.getDuration());
	}

	/**
	 * Jumps to page 0 without animation, setting the scroller's final X so a running animation
	 * also ends there.
	 */
	public final void resetToFirst() {
		notifyPageChanged(currentPage, 0);
		currentPage = 0;

		final int newX = 0 * getWidth();

		scroller.setFinalX(0);
		scrollTo(newX, 0);
		scrollPos = newX;
	}

	private void notifyPageChanged(int fromPage, int toPage) {
		// Stays silent when the page is unchanged or no listener is set.
		if (pageChangeListener != null && fromPage != toPage) {
			pageChangeListener.onPageChanged(fromPage, toPage);
		}
	}

	@Override
	protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		int childCount = this.getChildCount();
		int startPoint = 0;
		for (int childNum = 0; childNum < childCount; childNum++) {
			View childView = this.getChildAt(childNum);
			if (childView.getVisibility() != View.GONE) {
				int childWidth = childView.getMeasuredWidth();
				childView.layout(startPoint, 0, startPoint + childWidth, childView.getMeasuredHeight());
				startPoint += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int paramInt1, int paramInt2) {
		super.onMeasure(paramInt1, paramInt2);
		int width = MeasureSpec.getSize(paramInt1);
		final int count = getChildCount();
		// 测量所有的子view，不管gone属性
		for (int index = 0; index < count; index++) {
			// Children get the parent's own specs, so each page can be as wide as the view;
			// scrolling to width times currentPage keeps the current page in view after a resize.
			getChildAt(index).measure(paramInt1, paramInt2);
		}
		this.scrollTo(width * currentPage, 0);
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame copies its X into scrollPos and requests another
		// frame.
		if (scroller.computeScrollOffset()) {
			scrollPos = scroller.getCurrX();
			scrollTo(scrollPos, 0);
			postInvalidate();
		}
	}

	public final void setPageChangeListener(PageChangeListener listener) {
		pageChangeListener = listener;
	}

}
