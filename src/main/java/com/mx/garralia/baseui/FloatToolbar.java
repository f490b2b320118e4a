/*
 * Shows a row of image buttons, each wrapped in its own centering LinearLayout, that can be shown
 * on demand and hidden after a delay. show acts only when the toolbar is INVISIBLE: it may reset
 * buttons 2 and 3, then either posts a delayed message 65537 to AutoHideHandler or cancels pending
 * 65537 and 65538 messages. Buttons are found by child index to change their state or replace
 * them, and a skin broadcast restyles their backgrounds.
 */
package com.mx.garralia.baseui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mx.garralia.AppConfig;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.braretro.ClickCallback;
import com.mx.braretro.MxToolBar;
import com.mx.braretro.SkinResource;
import com.mx.calnovan.Logger;

/**
 * Toolbar of equal-width buttons. A button's index is its child index, and each child is a
 * LinearLayout holding one ImageButton, as setButtonState and setButton expect.
 */
public class FloatToolbar extends MxToolBar
{
    /**
     * Receives the delayed 65537 messages, each posted with a 3000 ms delay, from scheduleHide and
     * show.
     */
    Handler handler = new AutoHideHandler(this);
    /**
     * Only the first callback passed to addButton is kept here; each button still gets its own
     * callback through its listener.
     */
    private ClickCallback clickCallback = null;

    public FloatToolbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public final void scheduleHide()
    {
        // Earlier pending messages are not removed, so repeated calls queue several delayed
        // messages.
        this.handler.sendMessageDelayed(this.handler.obtainMessage(65537), 3000L);
    }

    public final void show(boolean autoHide)
    {
        // A GONE or already VISIBLE toolbar is left alone, and its timers are not touched.
        if (getVisibility() == View.INVISIBLE)
        {
            // Unless the keepButtonState preference is set, the buttons at index 2 and 3 go back
            // to state 0 each time the toolbar appears.
            if (!PreferenceManager2.getInstance().keepButtonState)
            {
                setButtonState(2, 0);
                setButtonState(3, 0);
            }
            if (autoHide)
            {
                this.handler.sendMessageDelayed(this.handler.obtainMessage(65537), 3000L);
            }
            else
            {
                // Cancels any hide scheduled earlier, so the toolbar stays up while it is shown
                // without auto-hide.
                this.handler.removeMessages(65537);
                this.handler.removeMessages(65538);
            }
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void addButton(int id, int image, int background, ClickCallback callback)
    {
        if (this.clickCallback == null)
            this.clickCallback = callback;
        // Width 0 with weight 1 gives each container an equal share; for example, four buttons in
        // a 480 px row get 120 px each.
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        containerParams.weight = 1.0F;
        containerParams.gravity = Gravity.CENTER;
        LinearLayout container = new LinearLayout(getContext());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        ImageButton button = new ImageButton(getContext());
        button.setImageDrawable(SkinResource.getInstance().getDefaultDrawable(image));
        button.setBackgroundDrawable(SkinResource.getInstance().getDefaultDrawable(background));
        // The listener carries this button's callback and id, so a click reports that id.
        button.setOnClickListener(new ButtonClickListener(this, callback, id));
        container.addView(button, buttonParams);
        addView(container, containerParams);
    }

    @Override
    public final void setButtonState(int index, int state)
    {
        // An out-of-range index throws only when AppConfig reports networkReady; otherwise the
        // call is silently ignored.
        if ((index < 0) || (index >= getChildCount()))
        {
            if (AppConfig.getInstance().networkReady)
                throw new IllegalStateException("invalid button index:" + index);
            return;
        }
        // Expects the container-with-ImageButton structure built by addButton; a child of another
        // type fails the casts.
        ImageButton button = (ImageButton)((LinearLayout)getChildAt(index)).getChildAt(0);
        if (button == null)
            throw new IllegalStateException("invalid button index:" + index);
        applyButtonState(button, state);
    }

    @Override
    public final void setButton(int index, int id, int image, int background, ClickCallback callback)
    {
        // An index at or beyond the child count is ignored without error.
        if (getChildCount() > index)
        {
            ImageButton button = (ImageButton)((LinearLayout)getChildAt(index)).getChildAt(0);
            if (button == null)
                throw new IllegalStateException("invalid button index:" + index);
            button.setImageDrawable(SkinResource.getInstance().getDefaultDrawable(image));
            button.setBackgroundDrawable(SkinResource.getInstance().getDefaultDrawable(background));
            button.setOnClickListener(new ButtonClickListener(this, callback, id));
        }
    }

    /**
     * Builds nothing here; all children come from addButton.
     */
    @Override
    protected final void initLayout()
    {
    }

    @Override
    public final void onReceive(Context paramContext, Intent paramIntent)
    {
        if (paramIntent.getAction().equals("skin_broadcast"))
        {
            Logger.error("FloatToobar", "FloatToolbarWrapper change skin");
            // An ImageView child is restyled directly; any other child is treated as a ViewGroup,
            // and its ImageView children, including the ImageButtons from addButton, get the float
            // button background in place of their original one.
            for (int j = 0; j < getChildCount(); j++)
            {
                View localView1 = getChildAt(j);
                if ((localView1 instanceof ImageView))
                {
                    localView1.setBackgroundDrawable(SkinResource.getInstance().getDefaultDrawable(R.drawable.tb_float_btn_bg));
                    continue;
                }
                ViewGroup localViewGroup = (ViewGroup)localView1;
                for (int k = 0; k < localViewGroup.getChildCount(); k++)
                {
                    View localView2 = localViewGroup.getChildAt(k);
                    if (!(localViewGroup.getChildAt(k) instanceof ImageView))
                        continue;
                    localView2.setBackgroundDrawable(SkinResource.getInstance().getDefaultDrawable(R.drawable.tb_float_btn_bg));
                }
            }
        }
    }
}
