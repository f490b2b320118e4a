/*
 * Answers WebView quota requests for web databases and the application cache from one fixed
 * budget. appCacheMaxSize is the shared state: the app-cache handler raises it, and the database
 * handler keeps all databases within what it leaves of the budget.
 */
package com.mx.garralia;

import android.content.Context;
import android.webkit.WebStorage;

import com.mx.calnovan.Logger;

/**
 * Shares the web storage budget between the application cache and the web databases. The budget
 * is a quarter of the free space of the cache volume, read once when the settings are set up.
 */
public final class WebStorageQuotaManager
{
  // a quota grows by at least this much, 1 MB
  private static final long QUOTA_STEP = 1024 * 1024;

  private long totalSize;

  private long appCacheMaxSize;

  public WebStorageQuotaManager(Context context, StatFsStorage storage, ApplicationCacheSize appCacheSize)
  {
    // E.g. 400 MB free gives a 100 MB budget, of which the app cache may take 50 MB unless it
    // already holds more.
    this.totalSize = storage.getAvailableBytes() / 4;
    // The application cache may use half of the budget, and never less than it holds already.
    this.appCacheMaxSize = Math.max(this.totalSize / 2, appCacheSize.getSize());
  }

  public final long getAppCacheMaxSize()
  {
    return this.appCacheMaxSize;
  }

  /**
   * A new database gets its estimated size, a full one grows by one step; either only while all
   * databases together stay inside what the application cache leaves free.
   */
  public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
  {
    // E.g. current 0 with estimated 3 MB asks for 3 MB; current 4 MB with estimated 4.5 MB grows
    // by the 1 MB minimum to 5 MB.
    long newQuota = currentQuota == 0 ? estimatedSize : currentQuota + Math.max(estimatedSize - currentQuota, QUOTA_STEP);
    long free = this.totalSize - this.appCacheMaxSize - totalUsedQuota;
    // A refused growth keeps the current quota; e.g. a 100 MB budget, a 50 MB app cache and 49.5
    // MB used leave 0.5 MB, so a 1 MB step is refused.
    if (newQuota - currentQuota > free)
      newQuota = currentQuota;
    Logger.info("WebStorageQuotaManager", "database quota for " + url + ": " + newQuota);
    quotaUpdater.updateQuota(newQuota);
  }

  /**
   * The application cache grows by the required size plus one step while that stays inside the
   * budget; otherwise its quota stays as it is.
   */
  public final void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater)
  {
    long newQuota = quota + requiredStorage + QUOTA_STEP;
    // E.g. quota 5 MB with 2 MB required asks for 8 MB, which is granted only while 8 MB stays
    // within totalSize.
    if (newQuota > this.totalSize)
      newQuota = quota;
    // Recorded even when the quota stays the same, so a larger app cache quota shrinks what
    // onExceededDatabaseQuota leaves for databases.
    this.appCacheMaxSize = newQuota;
    Logger.info("WebStorageQuotaManager", "application cache quota: " + newQuota);
    quotaUpdater.updateQuota(newQuota);
  }
}
