/*
 * Turns a browser download request into a row in the download provider.
 * startDownloadWithVisibility first tries to open responses without an attachment disposition in
 * the app's browser activity. Otherwise it picks a file name (the caller's hint, else one derived
 * from Content-Disposition, the URL and the MIME type) and re-derives the MIME type from that
 * name. It then either asks the user to confirm in a dialog or calls enqueueDownload directly.
 * enqueueDownload checks that storage is mounted, rebuilds the URL as a java.net.URI, and inserts
 * cookies and request details as ContentValues. HeaderFetchThread uses the MIME helpers to
 * normalise response headers.
 */
package com.mx.garralia.download;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.garralia.AppConfig;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.UrlParser;
import com.mx.braretro.MxActivity;
import com.mx.calnovan.AppInitializer;
import com.mx.calnovan.Logger;
import com.mx.calnovan.RfcDecoder;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DownloadUtils
{
    /**
     * Whole-string match of a type/subtype with an optional x- prefix, such as text/html or
     * application/vnd.ms-excel. Strings that fail it fall back to URL-based detection in
     * parseMimeType.
     */
    private static final Pattern MIME_TYPE_PATTERN = Pattern.compile("^((?:[xX]-)?[a-zA-Z\\*]+/[\\w\\+\\*-]+[\\.[\\w\\+-]+]*)$");

    /**
     * Quoted form: attachment; filename="a b.txt" gives a b.txt. The match is case-sensitive, so a
     * header starting with "Attachment;" does not match here.
     */
    private static final Pattern CONTENT_DISPOSITION_PATTERN = Pattern.compile("attachment;\\s*filename\\s*=\\s*\"([^\"]*)\"");

    /**
     * Unquoted fallback. It captures everything after '=' up to any quote or ';', e.g. "attachment;
     * filename=a.txt; size=5" gives a.txt.
     */
    private static final Pattern FILENAME_PATTERN = Pattern.compile("attachment;\\s*filename\\s*=\\s*([^\";]*)");

    /**
     * Splits an encoded word of the form =?charset?encoding?text?= into its three parts. The
     * groups are greedy, so they split at the outermost question marks.
     */
    private static final Pattern ENCODED_WORD_PATTERN = Pattern.compile("=\\?(.*)\\?(.*)\\?(.*)\\?=");

    /**
     * Default entry point: shows the confirmation dialog, opens the download activity, supplies no
     * name hint and uses visibility 1.
     */
    public static void startDownload(MxActivity activity, String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
    {
        startDownload(activity, url, userAgent, contentDisposition, mimetype, contentLength, true, true, null);
    }

    public static void startDownload(MxActivity activity, String url, String userAgent, String contentDisposition, String mimetype, long contentLength, boolean showConfirm,
            boolean startDownloadActivity, String hint)
    {
        // Same as the full overload with visibility fixed at 1.
        startDownloadWithVisibility(activity, url, userAgent, contentDisposition, mimetype, contentLength, showConfirm, startDownloadActivity, hint, 1);
    }

    public static void startDownloadWithVisibility(MxActivity activity, String url, String userAgent, String contentDisposition, String mimetype, long contentLength,
            boolean showConfirm, boolean startDownloadActivity, String hint, int visibility)
    {
        // A null or whitespace-only URL only shows a toast; nothing is opened or enqueued.
        if (url == null || url.trim().equals(""))
        {
            Toast.makeText(activity, R.string.download_url_exception_tip,Toast.LENGTH_LONG).show();
            return;
        }

        // The test ignores case and checks only the first 10 characters. "Attachment; filename=x"
        // goes straight to download, while a null or "inline" disposition first tries the browser
        // activity.
        boolean newIntentNeeded = contentDisposition == null || !contentDisposition.regionMatches(true, 0, "attachment", 0, 10);

        if (newIntentNeeded)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(activity, MxBrowserActivity.class);

            Uri uri = Uri.parse(url);
            intent.setDataAndType(uri, mimetype);

            ResolveInfo ri = activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (ri != null)
            {

                ComponentName currentComponentName = activity.getComponentName();
                // When the resolved component is the activity already running, nothing is launched
                // and control falls through to the download path. The same happens when launching
                // throws ActivityNotFoundException.
                if (!(currentComponentName.getPackageName().equals(ri.activityInfo.packageName) && currentComponentName.getClassName().equals(ri.activityInfo.name)))
                {
                    try
                    {
                        activity.startActivity(intent);
                        return;
                    }
                    catch (ActivityNotFoundException e)
                    {
                        /*
                         * No applications can handle it. Fall through to
                         * download.
                         */
                    }
                }
            }
        }

        String filename = null;
        if (hint != null)
        {
            // A caller-supplied hint is used as the file name unchanged, skipping all name
            // generation.
            filename = hint;
        }
        else
        {
            filename = generateFileName(url, contentDisposition, mimetype);
        }

        try
        {
            // The name is re-encoded through GBK unless it already detects as GB2312, GBK or UTF-8.
            // On any exception the name stays as it was.
            String detectEncoding = AppInitializer.detectEncoding(filename);
            Logger.error("DLUtils", "encoding=" + detectEncoding + ",filename1=" + filename + ",filename2=" + new String(filename.getBytes(detectEncoding), "utf-8")
                    + new String(filename.getBytes(detectEncoding), "gbk"));

            if (detectEncoding.equalsIgnoreCase("gb2312") || detectEncoding.equalsIgnoreCase("gbk") || detectEncoding.equalsIgnoreCase("utf-8"))
            {
                filename = filename;
            }
            else
            {
                filename = new String(filename.getBytes(detectEncoding), "gbk");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // lastIndexOf returns -1 for a name without a dot, so the whole name is then treated as
        // the extension.
        String extension = filename.substring(filename.lastIndexOf('.') + 1);
        // The incoming mimetype is overwritten by the extension lookup, so an unknown extension
        // leaves it null from here on.
        mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimetype != null && (mimetype.equalsIgnoreCase("text/plain") || mimetype.equalsIgnoreCase("application/octet-stream")) && filename.contains("."))
        {
            // endsWith checks the raw suffix: "clip.flv" gets video/x-flv even when the extension
            // map reported a generic type.
            if (filename.endsWith("flv"))
            {
                mimetype = "video/x-flv";
            }
            else
            {
                extension = filename.substring(filename.lastIndexOf(".") + 1);
                String newMimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (newMimetype != null)
                {
                    mimetype = newMimetype;
                }
            }
        }

        // Without confirmation, the adjusted name is passed as the hint, so enqueueDownload does
        // not regenerate it.
        if (showConfirm == false)
        {
            enqueueDownload(activity, url, userAgent, contentDisposition, mimetype, contentLength, startDownloadActivity, filename, visibility);
            return;
        }

        // Display a dialog with filename
        LayoutInflater factory = LayoutInflater.from(activity);
        // The dialog starts with the computed name in an editable field and shows the downloads
        // directory read-only.
        final View view = factory.inflate(R.layout.download_dialog, null);
        EditText editName = (EditText) view.findViewById(R.id.download_name);
        TextView path = (TextView) view.findViewById(R.id.download_path);

        editName.setText(filename);
        String disPath = activity.getResources().getString(R.string.downloader_file_path) + AppConfig.downloadsDir;
        path.setText(disPath);

        // The OK listener receives the EditText itself rather than its current text, together with
        // the MIME type computed above.
        AlertDialog.Builder downloadAlert = new AlertDialog.Builder(activity)
                .setIcon(R.drawable.icon)
                .setTitle(activity.getResources().getString(R.string.download_confirm))
                .setView(view)
                .setPositiveButton(activity.getResources().getString(R.string.ok),
                        new StartDownloadDialogListener(activity, url, userAgent, contentDisposition, mimetype, contentLength, editName, visibility))
                .setNegativeButton(activity.getResources().getString(R.string.cancel), new CancelDownloadDialogListener());
        downloadAlert.create().show();
    }
    
    /**
     * this method is only called by the header fetch thread
     */
    static void startDownloadWithDefaults(MxActivity activity, String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
    {
        // Opens the download activity, passes no hint so the name is generated from the headers
        // and URL, and uses visibility 1.
        enqueueDownload(activity, url, userAgent, contentDisposition, mimetype, contentLength, true, null, 1);
    }

    /**
     * Inserts one download row into the provider. Before anything is stored, it needs mounted
     * external storage and a URL that can be rebuilt as a java.net.URI. When either check fails
     * the method returns early: a storage problem shows a dialog, and a bad URL is dropped
     * silently.
     */
    static void enqueueDownload(MxActivity activity, String url, String userAgent, String contentDisposition, String mimetype, long contentLength, boolean startDownloadActivity, String hint,
            int visibility)
    {
        String filename = null;
        if (hint != null)
        {
            filename = hint;
        }
        else
        {
            filename = generateFileName(url, contentDisposition, mimetype);
        }

        // Any state other than MEDIA_MOUNTED stops here. MEDIA_SHARED gets the "storage busy"
        // dialog; every other state gets the "no storage" dialog naming the file.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED))
        {
            int title;
            String message;

            if (state.equals(Environment.MEDIA_SHARED))
            {
                // SD卡正在使用中
                message = activity.getString(R.string.download_sdcard_busy_dlg_msg);
                title = R.string.download_sdcard_busy_dlg_title;
            }
            else
            {
                // SD卡不可用
                message = activity.getString(R.string.download_no_sdcard_dlg_msg, filename);
                title = R.string.download_no_sdcard_dlg_title;
            }

            new AlertDialog.Builder(activity).setTitle(title).setIcon(android.R.drawable.ic_dialog_alert).setMessage(message).setPositiveButton(R.string.ok, null).show();
            return;
        }

        URI uri;
        try
        {
            // A "%" followed by fewer than two bytes, or by non-hex characters, makes decoding
            // throw. The catch below then drops the download without any message.
            byte[] urlbytes = url.getBytes();
            byte[] percentBytes = decodePercentEncoding(urlbytes);
            String decodedUrl = new String(percentBytes);
            UrlParser urlParser = new UrlParser(decodedUrl);
            String path = urlParser.path;
            String fragment = null;
            String query = null;
            // The fragment is cut off at the last "#" first, then the query at the last "?". For
            // example "/a/b.zip?x=1#top" gives path "/a/b.zip", query "x=1" and fragment "top".
            if (path.length() > 0)
            {
                int fragmentPos = path.lastIndexOf('#');
                if (fragmentPos != -1)
                {
                    fragment = path.substring(fragmentPos + 1);
                    path = path.substring(0, fragmentPos);
                }
                int queryPos = path.lastIndexOf('?');
                if (queryPos != -1)
                {
                    query = path.substring(queryPos + 1);
                    path = path.substring(0, queryPos);
                }
            }
            // The multi-argument URI constructor quotes illegal characters itself and throws
            // URISyntaxException for unusable parts. The resulting uri is used only for its host,
            // which becomes the row's description.
            uri = new URI(urlParser.scheme, urlParser.userInfo, urlParser.host, urlParser.port, path, query, fragment);

        }
        catch (Exception ex)
        {
            return;
        }
        // Cookies are looked up for the original, undecoded URL, and the row also stores that
        // original URL.
        String cookies = CookieManager.getInstance().getCookie(url);
        ContentValues content = new ContentValues();
        content.put("uri", url);
        content.put("cookiedata", cookies);
        content.put("useragent", userAgent);
        content.put("notificationpackage", activity.getPackageName());
        content.put("notificationclass", DownloadActivity.class.getCanonicalName());
        content.put("visibility", visibility);
        content.put("mimetype", mimetype);
        content.put("hint", filename);
        content.put("description", uri.getHost());
        // Lengths of 0 or less, such as an unknown length, leave total_bytes unset.
        if (contentLength > 0)
        {
            content.put("total_bytes", contentLength);
        }

        // A null mimetype hands the values to InsertDownloadTask, and the download activity is not
        // opened from this method in that case. Otherwise the row is inserted on the calling
        // thread, and the download activity can be opened on the new row's URI.
        if (mimetype == null)
        {
            InsertDownloadTask task = new InsertDownloadTask(activity);
            task.execute(new ContentValues[] { content });
        }
        else
        {
            Uri contentUri = activity.getContentResolver().insert(DownloadStatus.CONTENT_URI, content);

            if (startDownloadActivity)
            {
                Intent intent = new Intent(activity, DownloadActivity.class);
                intent.setData(contentUri);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Returns null when the URL has no extension or the extension is not in the platform's map.
     */
    public static String getMimeTypeFromUrl(String url)
    {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

    }

    public static String resolveMimeType(final String url, String contentType)
    {
        // handle none or generic mime case
        boolean inlineMime = url != null && url.startsWith("data:");
        if (inlineMime && contentType.length() != 0)
        {
            // if mime type in data is set, use it
        }
        else
        {
            // has to revert to type detection from URL extension
            contentType = "text/html";
            String resolvedContentType = getMimeTypeFromUrl(url);
            if (resolvedContentType != null)
            {
                contentType = resolvedContentType;
            }
        }

        return contentType;
    }

    /**
     * Returns the lowercased media type without parameters, or null when contentType is null.
     * "Text/HTML; charset=UTF-8" becomes "Text/HTML", passes the pattern and is returned as
     * "text/html". A value that fails the pattern is replaced by resolveMimeType's URL-based
     * guess.
     */
    public static String parseMimeType(String url, String contentType)
    {
        String parsedMime = null;
        String mime = contentType;
        if (mime != null)
        {
            // Only the text before the first ";" is kept as the media type.
            int semicolonIndex = mime.indexOf(';');
            if (semicolonIndex >= 0)
            {
                mime = contentType.substring(0, semicolonIndex);
                int encodingIndex = semicolonIndex;
                int equalIndex = contentType.indexOf('=', semicolonIndex);
                if (equalIndex > 0)
                {
                    encodingIndex = contentType.indexOf(';', equalIndex);
                    if (encodingIndex < equalIndex)
                    {
                        encodingIndex = contentType.length();
                    }
                    String encoding = contentType.substring(equalIndex + 1, encodingIndex);
                    encoding = encoding.trim().toLowerCase();
                }
                else
                {
                    String encoding = contentType.substring(semicolonIndex + 1);
                    encoding = encoding.trim().toLowerCase();
                }

                if (encodingIndex < contentType.length() - 1)
                {
                    String charset = contentType.substring(encodingIndex + 1).trim().toLowerCase();
                }
            }

            mime = mime.trim();
            parsedMime = mime;
            boolean found = false;
            try
            {
                Matcher matcher = MIME_TYPE_PATTERN.matcher(mime);
                found = matcher.find();
                if (found)
                {
                    parsedMime = matcher.group(1);
                }
                else
                {
                    parsedMime = resolveMimeType(url, mime);
                }
            }
            catch (IllegalStateException ex)
            {
                parsedMime = resolveMimeType(url, mime);
            }
        }

        return parsedMime == null ? null : parsedMime.toLowerCase();
    }

    /**
     * Tries the quoted filename form first and the unquoted form second. Returns null when neither
     * matches, and also on IllegalStateException.
     */
    private static String extractFileNameFromDisposition(String contentDisposition)
    {
        try
        {
            Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
            boolean found = m.find();
            if (found)
            {
                return m.group(1);
            }

            m = FILENAME_PATTERN.matcher(contentDisposition);
            found = m.find();
            if (found)
            {
                return m.group(1);
            }
        }
        catch (IllegalStateException ex)
        {
        }

        return null;
    }

    /**
     * Builds a download file name in three stages. The name comes from Content-Disposition, else
     * from the last URL path segment, else it is "downloadfile". Then an extension is chosen using
     * the MIME type. A disposition name that already contains a dot is returned at once.
     */
    private static String generateFileName(String url, String contentDisposition, String mimetype)
    {
        String filename = null;
        if (contentDisposition != null)
        {

            filename = extractFileNameFromDisposition(contentDisposition);

            if (filename != null)
            {

                Matcher m = ENCODED_WORD_PATTERN.matcher(filename);

                boolean found = m.find();
                if (found)
                {
                    String charset = m.group(1);
                    String encoding = m.group(2);
                    String encodedText = m.group(3);

                    // Only base64 ("B") encoded words are decoded; any other encoding leaves the
                    // raw =?...?= text as the name.
                    if (encoding.equalsIgnoreCase("B"))
                    {
                        filename = RfcDecoder.decodeEncodedWord(encodedText, charset);
                    }
                }
            }

            if (filename != null)
            {
                // Directory parts are dropped after the last "/": "dir/a.txt" becomes "a.txt".
                // Backslashes are not treated as separators.
                int index = filename.lastIndexOf('/') + 1;
                if (index > 0)
                {
                    filename = filename.substring(index);
                }

                // Any dot in the disposition name ends the method here, skipping the extension
                // checks below. A name without a dot continues with the name kept, so the URL is
                // not consulted.
                final boolean endswithDot = filename.contains(".");
                if (endswithDot)
                {
                    return filename;
                }

            }
        }

        /*
         * If we couldn't do anything with the hint, make up a file name from
         * scratch
         */
        if (filename == null)
        {
            String decodedUrl = Uri.decode(url);
            if (decodedUrl != null)
            {
                int queryIndex = decodedUrl.indexOf('?');
                if (queryIndex > 0)
                {
                    decodedUrl = decodedUrl.substring(0, queryIndex);
                }
                if (!decodedUrl.endsWith("/"))
                {
                    int index = decodedUrl.lastIndexOf('/') + 1;
                    if (index > 0)
                    {
                        filename = decodedUrl.substring(index);
                    }
                }
            }
        }

        // Finally, if couldn't get filename from URI, use a generic name
        if (filename == null)
        {
            filename = "downloadfile";
        }

        // dotIndex is the first dot, so for "archive.tar.gz" everything from ".tar" onward counts
        // as the extension below.
        int dotIndex = filename.indexOf('.');
        String extension = null;
        if (dotIndex < 0)
        {
            // No dot: the extension comes from the MIME type. If that fails, "text/html" gets
            // ".html", other text/ types get ".txt", and anything else, including a null type,
            // gets ".html". For example "downloadfile" with a null type becomes
            // "downloadfile.html".
            if (mimetype != null)
            {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype);
                if (extension != null)
                {
                    extension = "." + extension;
                }
            }
            if (extension == null)
            {
                if (mimetype != null && mimetype.toLowerCase().startsWith("text/"))
                {
                    if (mimetype.equalsIgnoreCase("text/html"))
                    {
                        extension = ".html";
                    }
                    else
                    {
                        extension = ".txt";
                    }
                }
                else
                {
                    extension = ".html";
                }
            }
        }
        else
        {
            // Only the last segment is checked against the MIME type. On a mismatch the MIME
            // type's extension replaces the whole tail: "a.b.txt" becomes "a" plus that extension,
            // so ".b" is lost too.
            if (mimetype != null)
            {
                /*
                 * Compare the last segment of the extension against the mime
                 * type. If there's a mismatch, discard the entire extension.
                 */
                int lastDotIndex = filename.lastIndexOf('.');
                String typeFromExt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filename.substring(lastDotIndex + 1));
                if (typeFromExt != null && !typeFromExt.equalsIgnoreCase(mimetype))
                {
                    extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype);
                    if (extension != null)
                    {
                        extension = "." + extension;
                    }
                }
            }
            if (extension == null)
            {
                // With no mismatch, or a type the map cannot turn into an extension, the original
                // tail is kept. "archive.tar.gz" splits into "archive" and ".tar.gz" and is
                // rebuilt unchanged.
                extension = filename.substring(dotIndex);
            }
            filename = filename.substring(0, dotIndex);
            
        }

        return filename + extension;
    }

    /**
     * Decodes %XX escapes byte by byte, and the output is never longer than the input. "a%20b"
     * gives the bytes a, 0x20, b. It throws IllegalArgumentException when "%" has fewer than two
     * following bytes ("ab%4") or is followed by a non-hex character.
     */
    private static byte[] decodePercentEncoding(byte[] data)
    {
        if (data.length == 0)
        {
            return new byte[0];
        }

        byte[] tempData = new byte[data.length];
        int tempCount = 0;
        for (int i = 0; i < data.length; i++)
        {
            byte b = data[i];
            if (b == '%')
            {
                if (data.length - i <= 2)
                {
                    throw new IllegalArgumentException("Invalid format");
                }

                // Two hex digits give 0..255, which the cast stores as a signed byte; "%FF"
                // becomes -1.
                b = (byte) (hexToInt(data[i + 1]) * 16 + hexToInt(data[i + 2]));
                i += 2;
            }
            tempData[tempCount++] = b;
        }
        byte[] retdata = new byte[tempCount];
        System.arraycopy(tempData, 0, retdata, 0, tempCount);
        return retdata;
    }

    /**
     * Accepts ASCII digits and both letter cases, so "%2f" and "%2F" decode to the same byte.
     */
    private static int hexToInt(byte b)
    {

        // 0~9
        if (b >= 0x30 && b <= 0x39)
        {
            return b - 0x30;
        }
        // A~F
        else if (b >= 'A' && b <= 'F')
        {
            return b - 'A' + 10;
        }
        // a~f
        else if (b >= 'a' && b <= 'f')
        {
            return b - 'a' + 10;
        }
        else
        {
            throw new IllegalArgumentException("Invalid hex char '" + b + "'");
        }
    }
}
