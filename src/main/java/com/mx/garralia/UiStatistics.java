/*
 * Lazily created singleton that sends each recorded action both to the tip system and to
 * statistics; release resets only the shown-tip state.
 */
package com.mx.garralia;

import com.mx.garralia.statistics.StatisticsManager;

/**
 * Follows what the user does in the main screen. An action id is the flag of the guide tip that
 * belongs to it, so the tip is offered through TipToastManager, which shows each tip once, and the
 * action is counted as a tap of ui type 10, which no other caller records.
 */
final class UiStatistics
{
  private static UiStatistics instance = null;

  private UiStatistics()
  {
  }

  static UiStatistics getInstance()
  {
    if (instance == null)
      instance = new UiStatistics();
    return instance;
  }

  final void recordAction(int action)
  {
    // The tip is offered before the tap is counted, and the same int serves as both the tip flag
    // and the tap's value.
    TipToastManager.getInstance().showTip(action);
    StatisticsManager.getInstance().recordUiTap(10, action);
  }

  /**
   * Forgets this session's tips; the counts saved by TipToastManager stay.
   */
  static void release()
  {
    TipToastManager.resetShownTips();
  }
}
