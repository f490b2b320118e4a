/*
 * Counts one more vote-later choice in the preferences. On the second choice it sets
 * browser_is_voted to 1. Before that it shortens browser_vote_total_days by
 * browser_vote_later_days.
 */
package com.mx.garralia;

import com.mx.garralia.preferences.PreferenceManager2;

final class VoteCountRunnable
  implements Runnable
{
  private VoteLaterListener owner = null;

  VoteCountRunnable(VoteLaterListener listener) { this.owner = listener; }

  public final void run()
  {
	int laterCounts = Integer.parseInt(PreferenceManager2.getInstance().getString("browser_vote_later_counts", PreferenceManager2.getInstance().defaultVoteLaterCounts));
	PreferenceManager2.getInstance().setString("browser_vote_later_counts", (laterCounts + 1) + "");
	// Example: a stored count of 0 becomes 1 and reduces the total days; a count of 1 becomes 2
	// and sets the voted flag.
	if (laterCounts + 1 >= 2)
		PreferenceManager2.getInstance().setInt("browser_is_voted", 1);
	else
	{
		int laterDays = Integer.parseInt(PreferenceManager2.getInstance().getString("browser_vote_later_days", PreferenceManager2.getInstance().defaultVoteLaterDays));
		int totalDays = PreferenceManager2.getInstance().getInt("browser_vote_total_days", PreferenceManager2.getInstance().defaultVoteTotalDays) - laterDays;
		PreferenceManager2.getInstance().setInt("browser_vote_total_days", totalDays);
	}
  }
}
