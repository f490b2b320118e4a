package com.mx.garralia;

final class VoteDialogRunnable
  implements Runnable
{
  private VoteDialogYesListener owner = null;

  VoteDialogRunnable(VoteDialogYesListener paramVoteDialogYesListener) { this.owner = paramVoteDialogYesListener; }

  /**
   * Only submits the vote status, on whichever thread runs this.
   */
  public final void run()
  {
    VoteDialogActivity.submitVoteStatus();
  }
}
