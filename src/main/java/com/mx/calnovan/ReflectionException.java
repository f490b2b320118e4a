package com.mx.calnovan;

public final class ReflectionException extends Exception
{
  public ReflectionException(Throwable paramThrowable)
  {
    super("Reflection error.", paramThrowable);
  }
}
