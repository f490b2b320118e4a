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
    Handler handler = new AutoHideHandler(this);
    private ClickCallback clickCallback = null;

    public FloatToolbar(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    }

    public final void scheduleHide()
    {
        // Each call queues another delayed message 65537; earlier ones are not removed.
        this.handler.sendMessageDelayed(this.handler.obtainMessage(65537), 3000L);
    }

    public final void show(boolean paramBoolean)
    {
        // Acts only from the invisible state; an already visible toolbar is left as it is.
        if (getVisibility() == View.INVISIBLE)
        {
            if (!PreferenceManager2.getInstance().keepButtonState)
            {
                // Buttons 2 and 3 go back to state 0 on each show unless the preference keeps
                // them.
                setButtonState(2, 0);
                setButtonState(3, 0);
            }
            if (paramBoolean)
            {
                this.handler.sendMessageDelayed(this.handler.obtainMessage(65537), 3000L);
            }
            else
            {
                // Showing without auto-hide drops any pending 65537 or 65538 message, so an
                // earlier timer does not act on it.
                this.handler.removeMessages(65537);
                this.handler.removeMessages(65538);
            }
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void addButton(int paramInt1, int paramInt2, int paramInt3, ClickCallback paramClickCallback)
    {
        // Only the first callback is kept in the field. Each button still carries its own callback
        // in its listener.
        if (this.clickCallback == null)
            this.clickCallback = paramClickCallback;
        // Width 0 with weight 1 splits the bar evenly among the buttons.
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        localLayoutParams.weight = 1.0F;
        localLayoutParams.gravity = Gravity.CENTER;
        LinearLayout localLinearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        localLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        localLinearLayout.setGravity(Gravity.CENTER);
        ImageButton localImageButton = new ImageButton(getContext());
        localImageButton.setImageDrawable(SkinResource.getInstance().getDefaultDrawable(paramInt2));
        localImageButton.setBackgroundDrawable(SkinResource.getInstance().getDefaultDrawable(paramInt3));
        localImageButton.setOnClickListener(new ButtonClickListener(this, paramClickCallback, paramInt1));
        localLinearLayout.addView(localImageButton, localLayoutParams2);
        addView(localLinearLayout, localLayoutParams);
    }

    @Override
    public final void setButtonState(int paramInt1, int paramInt2)
    {
        // An out-of-range index throws only once networkReady is set; before that it is ignored.
        if ((paramInt1 < 0) || (paramInt1 >= getChildCount()))
        {
            if (AppConfig.getInstance().networkReady)
                throw new IllegalStateException("invalid button index:" + paramInt1);
            return;
        }
        ImageButton localImageButton = (ImageButton)((LinearLayout)getChildAt(paramInt1)).getChildAt(0);
        if (localImageButton == null)
            throw new IllegalStateException("invalid button index:" + paramInt1);
        applyButtonState(localImageButton, paramInt2);
    }

    @Override
    public final void setButton(int paramInt1, int paramInt2, int paramInt3, int paramInt4, ClickCallback paramClickCallback)
    {
        // paramInt3 is the image, paramInt4 the background, and paramInt2 the id handed to the new
        // listener.
        if (getChildCount() > paramInt1)
        {
            ImageButton localImageButton = (ImageButton)((LinearLayout)getChildAt(paramInt1)).getChildAt(0);
            if (localImageButton == null)
                throw new IllegalStateException("invalid button index:" + paramInt1);
            localImageButton.setImageDrawable(SkinResource.getInstance().getDefaultDrawable(paramInt3));
            localImageButton.setBackgroundDrawable(SkinResource.getInstance().getDefaultDrawable(paramInt4));
            localImageButton.setOnClickListener(new ButtonClickListener(this, paramClickCallback, paramInt2));
        }
    }

    @Override
    protected final void initLayout()
    {
    }

    @Override
    public final void onReceive(Context paramContext, Intent paramIntent)
    {
        // Replaces every button background with tb_float_btn_bg, whatever background addButton was
        // given. Direct ImageView children are handled too; any other child is treated as a
        // ViewGroup.
        if (paramIntent.getAction().equals("skin_broadcast"))
        {
            Logger.error("FloatToobar", "FloatToolbarWrapper change skin");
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
