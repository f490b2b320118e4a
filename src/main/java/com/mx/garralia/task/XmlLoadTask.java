package com.mx.garralia.task;

import android.content.Context;

import com.mx.garralia.net.HttpHelper;
import com.mx.braretro.MxTask;
import com.mx.braretro.xml.XmlParseListener;
import com.mx.braretro.xml.XmlParser;
import com.mx.calnovan.Logger;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.net.MalformedURLException;

public final class XmlLoadTask extends MxTask
{
    private XmlParseListener listener;
    private String path;
    private Context context;
    private int resourceId;

    public XmlLoadTask(Context context, String path, XmlParseListener listener) throws MalformedURLException
    {
        super(8388618, (byte)0);
        this.path = path;
        this.notifyResult = false;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected final void run()
    {
        XmlParser parser = new XmlParser(this.listener);
        try
        {
            if (this.path == null)
            {
                parser.parse(this.context.getResources().openRawResource(this.resourceId));
            }
            else if (this.path.toLowerCase().startsWith("http://"))
            {
                byte[] bytes = HttpHelper.fetchBytes(this.path);
                // If the download returns null bytes, parsing is skipped without any error.
                if (bytes != null)
                {
                    parser.parse(new ByteArrayInputStream(bytes));
                    // Logs the whole downloaded body, decoded with the platform default charset.
                    Logger.verbose("XML_RES", "CONTENT: " + new String(bytes));
                }
            }
            else
            {
                parser.parse(new FileInputStream(this.path));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
