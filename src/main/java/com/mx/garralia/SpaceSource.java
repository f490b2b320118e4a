package com.mx.garralia;

/**
 * A size in bytes, such as that of a file.
 */
public abstract interface SpaceSource
{
  public abstract long getSize();
}
