/*
 * Frame layout that dims everything it draws and dismisses its host menu on Back, on Menu key
 * release, and on touches landing outside its bounds.
 */
package com.mx.braretro;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

final class BackInterceptLayout extends FrameLayout {
    private ContextMenuBase host;

    public BackInterceptLayout(ContextMenuBase menu, Context context) {
        super(context);
        this.host = menu;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Back dismisses the menu and is consumed. Menu dismisses only on key up and is returned
        // unhandled.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.host.dismiss();
            return true;
        }
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            this.host.dismiss();
            return false;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, with the alpha shifted into the top byte and zero RGB, giving
        // a black tint: for example, 0x80 becomes 0x80000000.
        canvas.drawColor(ContextMenuBase.backgroundAlpha << 24);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        int y2;
        int x2 = (int)ev.getX();

        // Normal handling applies unless the event is ACTION_OUTSIDE, or an ACTION_DOWN whose
        // point lies outside 0..width by 0..height; those dismiss the host and are consumed.
        if ((ev.getAction() != MotionEvent.ACTION_DOWN || (x2 >= 0 && x2 < getWidth() && (y2 = (int)ev.getY()) >= 0 && y2 < getHeight())) && ev.getAction() != MotionEvent.ACTION_OUTSIDE) {
            return super.onTouchEvent(ev);
        }
        this.host.dismiss();
        return true;
    }
}
