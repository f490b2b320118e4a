/*
 * Runnable that refreshes an MxBrowserClientView, reports the finished load to its tab listener,
 * then signals the page change; the toolbar is updated only when the view is the current page.
 */
package com.mx.garralia;

final class ViewRefreshTask implements Runnable {

    private MxBrowserClientView view;

    ViewRefreshTask(final MxBrowserClientView owner) {
        this.view = owner;
    }

    @Override
    public final void run() {
        TabEventListener tabEventListener = view.getTabEventListener();
        view.refresh();
        tabEventListener.onLoadFinished(!view.isCurrentPage());
        view.onPageChanged();
        if (view.isCurrentPage()) {
            view.updateToolBar();
        }
    }
}
