package com.mx.braretro;

public abstract interface MessageBarProvider extends MessageBar2 {
}
