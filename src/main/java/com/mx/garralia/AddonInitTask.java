package com.mx.garralia;

import com.mx.garralia.addons.MarketUtils;

final class AddonInitTask implements Runnable {
    private VoteDialogCloseListener owner;

    AddonInitTask(VoteDialogCloseListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        MarketUtils.openMarketPage(owner.activity, owner.activity.getPackageName());
        VoteDialogActivity.submitVoteStatus();
    }
}
