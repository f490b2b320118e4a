/*
 * Checked wrapper that carries any reflection failure as its cause under one fixed message.
 */
package com.mx.calnovan;

public final class ReflectionException extends Exception
{
  public ReflectionException(Throwable cause)
  {
    super("Reflection error.", cause);
  }
}
