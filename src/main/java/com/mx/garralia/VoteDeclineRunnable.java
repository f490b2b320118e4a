/*
 * Runnable that VoteDeclineListener starts on a new thread once the dialog has closed.
 */
package com.mx.garralia;

final class VoteDeclineRunnable
  implements Runnable
{
  private VoteDeclineListener owner = null;

  VoteDeclineRunnable(VoteDeclineListener listener) { this.owner = listener; }

  /**
   * Only submits the vote status, on whichever thread runs this.
   */
  public final void run()
  {
    VoteDialogActivity.submitVoteStatus();
  }
}
