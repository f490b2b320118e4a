/*
 * Vote-now work: opens the market page for this app's own package through its owner's activity,
 * then submits the vote status, in that order.
 */
package com.mx.garralia;

import com.mx.garralia.addons.MarketUtils;

final class VoteNowTask implements Runnable {
    private VoteDialogCloseListener owner;

    VoteNowTask(VoteDialogCloseListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        MarketUtils.openMarketPage(owner.activity, owner.activity.getPackageName());
        VoteDialogActivity.submitVoteStatus();
    }
}
