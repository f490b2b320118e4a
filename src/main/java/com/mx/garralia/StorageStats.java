/*
 * Reports a storage volume's available and total size in bytes.
 */
package com.mx.garralia;

public abstract interface StorageStats
{
  public abstract long getAvailableBytes();

  public abstract long getTotalBytes();
}
