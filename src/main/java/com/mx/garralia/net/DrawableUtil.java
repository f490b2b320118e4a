package com.mx.garralia.net;

public final class DrawableUtil extends BitmapUtil {
}
