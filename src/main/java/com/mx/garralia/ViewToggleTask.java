package com.mx.garralia;

final class ViewToggleTask implements Runnable {

    private MxBrowserClientView view;

    private int index;

    ViewToggleTask(final MxBrowserClientView owner, final int pos) {
        this.view = owner;
        this.index = pos;
    }

    @Override
    public final void run() {
        view.getTabEventListener().onProgressChanged(index, !view.isCurrentPage());
    }
}
