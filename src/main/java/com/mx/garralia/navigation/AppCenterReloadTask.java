/*
 * Task that loads the app center's first category, the one whose id comes first in cateIds; any
 * failure is only printed.
 */
package com.mx.garralia.navigation;

import com.mx.braretro.MxTask;

final class AppCenterReloadTask extends MxTask {
    
    private AppCenterHandler owner;
    
    AppCenterReloadTask(AppCenterHandler owner) {
        super(8389634, (byte) 0);
        this.owner = owner;
    }

    @Override
    protected final void run() {
        try {
            MxAppCenterActivity.loadCategory(owner.activity, (Integer) owner.activity.cateIds.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
