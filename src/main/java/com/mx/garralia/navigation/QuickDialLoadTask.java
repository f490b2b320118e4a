/*
 * Task that first parses the quick dial XML for the given context and then fetches missing icons,
 * both through the QuickDialManager.
 */
package com.mx.garralia.navigation;

import android.content.Context;

import com.mx.braretro.MxTask;

final class QuickDialLoadTask extends MxTask {
    
    private QuickDialManager manager;
    private Context context;
    
    QuickDialLoadTask(QuickDialManager manager, Context context) {
        super(null, 8388634);
        this.manager = manager;
        this.context = context;
    }

    @Override
    protected final void run() {
        manager.parseQuickDialXml(this.context);
        manager.fetchMissingIcons();
    }
}
