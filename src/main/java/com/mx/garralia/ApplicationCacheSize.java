/*
 * Reports the size in bytes of the ApplicationCache.db file inside the directory given at
 * construction.
 */
package com.mx.garralia;

import java.io.File;

public final class ApplicationCacheSize implements SpaceSource
{
  private String path = null;

  public ApplicationCacheSize(String paramString) {
    this.path = paramString;
  }

  public final long getSize() {
    // File.length returns 0 when the file does not exist.
    return new File(this.path + File.separator + "ApplicationCache.db").length();
  }
}
