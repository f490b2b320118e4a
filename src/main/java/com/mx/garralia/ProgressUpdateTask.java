package com.mx.garralia;

final class ProgressUpdateTask implements Runnable {

    private MxBrowserClientView view;

    private int progress;

    ProgressUpdateTask(final MxBrowserClientView owner, final int progress) {
        this.view = owner;
        this.progress = progress;
    }

    @Override
    public final void run() {
        view.getTabEventListener().onProgressChanged(progress, !view.isCurrentPage());
    }
}
