/*
 * Reports a file system path's available and total space through StatFs.
 */
package com.mx.garralia;

import android.os.StatFs;

public final class StatFsStorage
  implements StorageStats
{
  private StatFs statFs;

  public StatFsStorage(String paramString)
  {
    this.statFs = new StatFs(paramString);
  }

  @Override
  public final long getAvailableBytes()
  {
    // Casting to long first avoids int overflow: 1,000,000 blocks of 4096 bytes is 4,096,000,000,
    // beyond int's 2,147,483,647.
    return (long)this.statFs.getAvailableBlocks() * this.statFs.getBlockSize();
  }

  @Override
  public final long getTotalBytes()
  {
    return (long)this.statFs.getBlockCount() * this.statFs.getBlockSize();
  }
}
