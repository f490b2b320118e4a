package com.mx.garralia.addons;

final class ProgressUpdateTask
    implements Runnable
{

    ProgressUpdateTask(MxAddonsListClientView view, int progress)
    {
        this.view = view;
        this.progress = progress;
    }

    @Override
    public final void run()
    {
        // The host shows the progress only while this page is the current one.
        view.getParent2().onItemChanged(progress, !view.isCurrentPage());
    }

    private MxAddonsListClientView view;
    private int progress;
}
