/*
 * Carries one page-load progress value to the tab event listener as a Runnable.
 */
package com.mx.garralia;

public final class ProgressUpdateTask implements Runnable {

    private MxBrowserClientView view;

    private int progress;

    public ProgressUpdateTask(final MxBrowserClientView owner, final int progress) {
        this.view = owner;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // The second argument is true when this page is not the current one, e.g. a tab loading in
        // the background.
        view.getTabEventListener().onProgressChanged(progress, !view.isCurrentPage());
    }
}
