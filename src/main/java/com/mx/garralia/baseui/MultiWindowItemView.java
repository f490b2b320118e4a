/*
 * Shows a half-scale thumbnail of one window in the multi-window gallery. setWindow takes the
 * snapshot once from the window's ClientCallback. From API 14 it is cropped and scaled into a
 * bitmap that the ImageView draws itself. Below 14, onDraw draws the stored Picture at half scale
 * on every draw. With no window set, only the ImageView's own content appears.
 */
package com.mx.garralia.baseui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mx.garralia.AppConfig;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.braretro.ClientCallback;

public class MultiWindowItemView extends ImageView
{
    /**
     * Holds a Picture below API 14 and a Bitmap from 14 on, matching the casts in onDraw and
     * setWindow.
     */
    private Object snapshot;
    /**
     * The window whose snapshot is shown; while null, onDraw adds nothing.
     */
    private ClientCallback client;

    public MultiWindowItemView(Context paramContext)
    {
        this(paramContext, null);
    }

    public MultiWindowItemView(Context paramContext, AttributeSet paramAttributeSet)
    {
        this(paramContext, paramAttributeSet, 0);
    }

    public MultiWindowItemView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
    }

    @Override
    protected void onDraw(Canvas paramCanvas)
    {
        // From API 14 the thumbnail is the image bitmap, so this call alone draws it.
        super.onDraw(paramCanvas);
        if (this.client != null)
        {
            // save and restore keep the half scale from leaking into later drawing.
            paramCanvas.save();
            // before API 14 the snapshot is a Picture drawn directly
            if (AppConfig.sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                paramCanvas.scale(0.5F, 0.5F);
                paramCanvas.drawPicture((Picture)this.snapshot);
            }
            paramCanvas.restore();
        }
    }

    public final void setWindow(ClientCallback paramClientCallback)
    {
        // Passing null leaves the current snapshot and image bitmap as they are; below API 14
        // onDraw then stops drawing the picture.
        this.client = paramClientCallback;
        if (this.client != null)
        {
            // The snapshot is taken only here, when the window is set. A window never laid out
            // (a background tab) has no size and gives none, and its image is cleared below.
            try
            {
                this.snapshot = this.client.createSnapshot(false);
            }
            catch (IllegalArgumentException localException)
            {
                this.snapshot = null;
            }
            if (AppConfig.sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                int i = getResources().getDimensionPixelSize(R.dimen.multiwindow_item_width);
                int j = getResources().getDimensionPixelSize(R.dimen.multiwindow_item_height);
                Matrix localMatrix = new Matrix();
                // createBitmap applies this matrix with filtering on, so the doubled crop comes
                // out at the item size.
                localMatrix.postScale(0.5F, 0.5F);
                Bitmap localBitmap;
                try
                {
                    // Crops twice the item size from the top-left and halves it. An item of 100 by
                    // 150 takes a 200 by 300 region and shows it at 100 by 150. A snapshot smaller
                    // than the crop throws, and the image is cleared.
                    localBitmap = Bitmap.createBitmap((Bitmap)this.snapshot, 0, 0, i * 2, j * 2, localMatrix, true);
                }
                catch (Exception localException)
                {
                    localException.printStackTrace();
                    localBitmap = null;
                }
                // Runs on success and failure alike, so a later setWindow call always replaces the
                // earlier image, with null when cropping failed.
                setImageBitmap(localBitmap);
            }
        }
    }
}
