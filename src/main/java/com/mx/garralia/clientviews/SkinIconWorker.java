/*
 * Background task that fetches icons for queued skin items. For each one it caches the bitmap
 * under the skin's package name, saves it as a PNG in the skin directory, and posts message 1 so
 * SkinRefreshHandler refreshes the skin list. Items are queued with addItem before the task runs.
 * run walks the whole queue and removes nothing from it.
 */
package com.mx.garralia.clientviews;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.mx.garralia.AppConfig;
import com.mx.garralia.net.BrowserUtil;
import com.mx.garralia.net.BitmapUtil;
import com.mx.braretro.MxTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

final class SkinIconWorker extends MxTask
{
    private MxSkinSettingsClientView skinView;
    private ArrayList pendingItems;
    
    public SkinIconWorker(MxSkinSettingsClientView skinView, Handler handler) 
    {
        super(handler, 8388627);
        pendingItems = new ArrayList();
        this.skinView = skinView;
    }

    /**
     * Items are only queued here; they are fetched on the next run.
     */
    public final void addItem(SkinItem si) 
    {
        pendingItems.add(si);
    }

    @Override
    protected final void run()
    {
        Iterator iterator = pendingItems.iterator();
        do
        {
            if (!iterator.hasNext())
                break;
            
            SkinItem skinItem = (SkinItem)iterator.next();
            // A null drawable skips caching, saving and the refresh message for that item.
            Drawable drawable = BrowserUtil.loadDrawable(skinItem.iconUrl);
            if (drawable != null)
            {
                Bitmap bitmap = BitmapUtil.toBitmap(drawable);
                skinView.iconCache.putBitmap(skinItem.packageName, bitmap);
                // The path is the skin directory followed directly by the package name and ".png".
                // For example, "/x/skins/" and "a.b" give "/x/skins/a.b.png".
                File file = new File((new StringBuilder()).append(AppConfig.skinDir).append(skinItem.packageName).append(".png").toString());
                // Package names come from the parsed skin list. A name such as "../x" resolves
                // outside the directory, so nothing is written, but the bitmap stays cached and
                // the message is still sent.
                if (isInsideDir(AppConfig.skinDir, file))
                {
                    try
                    {
                        FileOutputStream fileoutputstream = new FileOutputStream(file);
                        try
                        {
                            // PNG is lossless, so the quality value has no effect. The stream is
                            // flushed only on success, and is closed in every case by the finally
                            // block.
                            if (bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, fileoutputstream))
                                fileoutputstream.flush();
                        }
                        finally
                        {
                            fileoutputstream.close();
                        }
                    }
                    catch(FileNotFoundException filenotfoundexception)
                    {
                        filenotfoundexception.printStackTrace();
                    }
                    catch(IOException ioexception)
                    {
                        ioexception.printStackTrace();
                    }
                }
                
                // One refresh message is sent per fetched icon, even when writing the file failed.
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }
        } while (true);
    }

    /**
     * Both paths are made canonical, which resolves ".." and links. A trailing separator is added
     * so that "/skins2/a.png" does not pass as inside "/skins". An IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, File file)
    {
        try
        {
            String base = new File(String.valueOf(dir)).getCanonicalPath();
            if (!base.endsWith(File.separator))
                base = base + File.separator;
            return file.getCanonicalPath().startsWith(base);
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
            return false;
        }
    }

}
