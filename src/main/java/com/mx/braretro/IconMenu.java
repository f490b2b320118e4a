package com.mx.braretro;

public abstract interface IconMenu extends ToolBar {
}
