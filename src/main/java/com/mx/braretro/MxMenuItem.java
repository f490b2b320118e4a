package com.mx.braretro;

public abstract interface MxMenuItem extends ContextMenuItem {
}
