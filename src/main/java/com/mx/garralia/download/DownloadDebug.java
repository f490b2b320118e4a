/*
 * Copies the shared logger's enabled flag once, when this class initializes, so download code can
 * test a single constant.
 */
package com.mx.garralia.download;

import com.mx.calnovan.Logger;

public final class DownloadDebug
{
    public static final boolean DEBUG = Logger.enabled;
}
