package com.mx.garralia;

/**
 * Declares the same method as StorageStats.getAvailableBytes, but the two interfaces are
 * unrelated.
 */
public abstract interface SpaceSource
{
  public abstract long getAvailableBytes();
}
