package com.mx.braretro;

public abstract class TouchInterceptor implements GestureTarget {
}
