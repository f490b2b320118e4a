/*
 * Sends an online ping carrying device and version details. When run with id 8388611 and
 * BrowserUtil reports the network available, it builds a query, appends a digest of the query plus
 * a salt, and issues an HTTP GET, retrying until it gets a 200 or has made three attempts. A 200
 * sets a static flag that isUploaded exposes for the rest of the process.
 */
package com.mx.garralia.task;

import android.content.Context;
import android.os.Handler;

import com.mx.garralia.AppConfig;
import com.mx.garralia.net.BrowserUtil;
import com.mx.garralia.net.HttpHelper;
import com.mx.braretro.MxTask;
import com.mx.calnovan.HashUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public final class StatisticsTask extends MxTask
{
    /**
     * Static, so a success is visible to every later instance in the process; nothing here sets it
     * back to false.
     */
    private static boolean uploaded = false;
    private final String statisticsFileName = "mxstatistics.txt";
    private final String statisticsZipName = "mxstatistics.zip";
    private final String statisticsDir;
    private final String zipPath;
    private final String statisticsFilePath;
    private final String onlineUrlCn = "http://stats.cn-host.example/phone-1/online?";
    private final String onlineUrlIntl = "http://stats.intl-host.example/phone-1/online?";
    private final String uploadUrlCn = "http://data.cn-host.example/upload.html";
    private final String uploadUrlIntl = "http://data.intl-host.example/upload.html";
    private final String protocolVersion = "1.2";
    private final String verifySalt = "YOUR_STATS_SALT";
    private final int successCode = 200;
    private final int devId = 1;
    private Context context;
    private final String deviceId;
    private final String versionName;
    private final String language;
    private final String country;
    private final String channelId;
    private final String osVersion;
    private final String version;

    public StatisticsTask(Context context, Handler handler, int taskId)
    {
        super(handler, taskId);
        this.statisticsDir = AppConfig.statisticDir;
        // The paths are plain concatenations, so AppConfig's directories must end with a
        // separator.
        this.zipPath = (AppConfig.dataDir + statisticsZipName);
        this.statisticsFilePath = (this.statisticsDir + statisticsFileName);
        this.context = context;
        this.deviceId = AppConfig.deviceId;
        this.versionName = AppConfig.versionName;
        this.language = AppConfig.language;
        this.country = AppConfig.country;
        this.channelId = AppConfig.channelId;
        this.osVersion = AppConfig.osVersion;
        this.version = protocolVersion;
    }

    /**
     * Returns null on any exception, which run turns into status -1.
     */
    private static HttpResponse executeGet(String url)
    {
        HttpResponse response = null;
        try
        {
            response = HttpHelper.createClient().execute(new HttpGet(url.trim()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return response;
    }

    public static boolean isUploaded()
    {
        return uploaded;
    }

    @Override
    protected final void run()
    {
        // Any other task id, or an unavailable network, makes the run do nothing.
        if ((getTaskId() == 8388611) && (BrowserUtil.isAvailable(this.context)))
        {
            // up to three attempts until the server answers 200
            int triesLeft = 3;
            int status;
            do
            {
                String query = "";
                // The host is chosen on each attempt: "cn" in any letter case selects the Chinese
                // host, and anything else selects the international one.
                if (AppConfig.getInstance().getCountry().equalsIgnoreCase("cn"))
                    query = query + onlineUrlCn;
                else
                    query = query + onlineUrlIntl;
                query = query + "imie=" + this.deviceId + "&ver=" + this.versionName + "&lan=" + this.language + "&loc=" + this.country + "&pn=" + this.channelId + "&sys=" + this.osVersion + "&devid=" + devId + "&vv=" + this.version;
                // signature over the query string
                String signature = HashUtil.digest(query + verifySalt);
                // The signature is computed over the query without itself and is then appended as
                // the last parameter.
                String url = (query + "&vrf=" + signature).trim();
                HttpResponse response = executeGet(url);
                if (response != null)
                    status = response.getStatusLine().getStatusCode();
                else
                    status = -1;
            }
            while ((--triesLeft > 0) && (status != successCode));
            // Only a final 200 sets the flag; a failed run leaves any earlier value as it was.
            if (successCode == status)
                uploaded = true;
        }
    }
}
