/*
 * Singleton that shows one-off guide tips as long custom toasts, each tip named by a bit flag. Two
 * records limit repeats. shownTips is a static bitmask of tips met since the last resetShownTips.
 * tipCounts holds one character per tip slot, counting how often that tip was shown, and is saved
 * under max_tip_key in the default preferences. init must run first to set the context and load
 * tipCounts. showTip lays out the toast, sends delayed messages to ToastMessageHandler and updates
 * both records. hideTip clears the isShowing flag that holds back the next tip.
 */
package com.mx.garralia;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.calnovan.AppInitializer;

public final class TipToastManager
{
  private static TipToastManager instance = null;
  /**
   * Message codes sent to the handler, each with the toast as obj.
   */
  static int MSG_SHOW_TIP = 1000;
  static int MSG_HIDE_TIP = 1001;
  /**
   * Static, so the bits last across calls until resetShownTips: once tip 8 has been met, shownTips
   * & 8 equals 8 and later calls for tip 8 do nothing.
   */
  private static int shownTips = 0;
  private Context context;
  boolean isShowing = false;
  private Handler handler = new ToastMessageHandler(this);
  /**
   * Show counts kept as characters starting at '0', with one slot per index from
   * AppInitializer.indexFor; the array holds 32 slots until init runs.
   */
  private char[] tipCounts = new char[32];

  private TipToastManager()
  {
  }

  public static TipToastManager getInstance()
  {
    if (instance == null)
      instance = new TipToastManager();
    return instance;
  }

  public final void init(Context context)
  {
    this.context = context;
    String saved = PreferenceManager.getDefaultSharedPreferences(this.context).getString("max_tip_key", "");
    char[] counts;
    // The empty default means nothing was saved yet, so all 32 slots start at '0'.
    if (saved.equals(""))
    {
      for (int i = 0; i < 32; i++)
        this.tipCounts[i] = '0';
      counts = this.tipCounts;
    }
    else
    {
      // A saved string is used as is, so the array length equals the saved string's length rather
      // than a fixed 32.
      counts = saved.toCharArray();
    }
    this.tipCounts = counts;
  }

  /**
   * Shows only when no tip is on screen, in portrait, and when not all of tip's
   * bits are already in shownTips.
   */
  public final void showTip(int tip)
  {
    // Orientation is read on each call, so a tip asked for in landscape is dropped and is not
    // shown later.
    boolean portrait = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    if ((!this.isShowing) && portrait && ((shownTips & tip) != tip))
    {
      // tips with the top bit set skip the check for an already shown tip
      if (((tip & 0x80000000) != Integer.MIN_VALUE) && isTipShown(tip))
      {
        // A tip whose count is already at least '1' is only marked in shownTips, without a toast,
        // so later calls stop at the mask check before any preference is read.
        shownTips |= tip;
      }
      // tips with the two top bits set are not shown while cancel_gesture is on
      else if (((tip & 0xc0000000) != -1073741824)
          || !PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("cancel_gesture", false))
      {
        // A new toast is built for each tip and then filled with the tip_user_guide_toast layout
        // and its four views.
        Toast toast = new Toast(this.context);
        toast.setDuration(Toast.LENGTH_LONG);
        View view = LinearLayout.inflate(this.context, R.layout.tip_user_guide_toast, null);
        TextView preTipText = (TextView)view.findViewById(R.id.user_guide_pre_tip);
        ImageView tipIcon = (ImageView)view.findViewById(R.id.user_guide_tip_icon);
        ImageView picTip = (ImageView)view.findViewById(R.id.user_guide_pic_tip);
        TextView nextTipText = (TextView)view.findViewById(R.id.user_guide_next_tip);
        preTipText.setSingleLine(false);
        // Each case sets text, hides or sets images, and picks a background and a gravity for one
        // tip; cases without setGravity keep the toast's default position.
        switch (tip)
        {
        // The two negative cases have only the top bit set, so tipCounts is never consulted for
        // them and they show again whenever shownTips lacks their bits.
        case -2147483392:
          preTipText.setText(R.string.save_flow_mode_tipmsg);
          picTip.setVisibility(View.GONE);
          nextTipText.setVisibility(View.GONE);
          toast.setView(view);
          break;
        case -2147483136:
          preTipText.setText(R.string.not_load_images_tipmsg);
          picTip.setVisibility(View.GONE);
          nextTipText.setVisibility(View.GONE);
          toast.setView(view);
          break;
        case 1:
          preTipText.setText(R.string.user_guide_draw_text);
          picTip.setImageResource(R.drawable.tip_icon_close);
          nextTipText.setText(R.string.user_guide_close_tab_text_1);
          toast.setView(view);
          // The literal offset 90 is a pixel count with no density scaling, while the cases that
          // read R.dimen values get pixels already scaled by the resources.
          toast.setGravity(Gravity.TOP, 0, 90);
          break;
        case 4:
          preTipText.setText("input keywords for search");
          view.setBackgroundResource(R.drawable.select_menu_up_bg);
          toast.setView(view);
          toast.setGravity(Gravity.TOP, 0, 90);
          break;
        case 8:
          preTipText.setText(R.string.user_guide_draw_text);
          picTip.setImageResource(R.drawable.tip_icon_new_tab);
          nextTipText.setText(R.string.user_guide_new_tab_text_2);
          toast.setView(view);
          toast.setGravity(Gravity.TOP, 0, 90);
          break;
        case 16:
          preTipText.setText(R.string.user_guide_draw_text);
          picTip.setImageResource(R.drawable.tip_icon_next_tab);
          nextTipText.setText(R.string.user_guide_next_tab_text_1);
          toast.setView(view);
          toast.setGravity(Gravity.TOP, 0, 90);
          break;
        case 32:
          preTipText.setText(R.string.user_guide_draw_text);
          picTip.setImageResource(R.drawable.tip_icon_pre_tab);
          nextTipText.setText(R.string.user_guide_pre_tab_text_1);
          toast.setView(view);
          toast.setGravity(Gravity.TOP, 0, 90);
          break;
        case 64:
          preTipText.setText(R.string.search_bookmarks_tip);
          view.setBackgroundResource(R.drawable.select_menu_up_bg);
          // getDimension returns a float pixel size, which the int cast truncates; case 256 uses
          // getDimensionPixelOffset, which also truncates.
          toast.setGravity(Gravity.TOP, 0, (int)this.context.getResources().getDimension(R.dimen.search_bookmarks_tip_y));
          toast.setView(view);
          break;
        case 128:
          // Cases 128 and 256 are the only ones that hide tipIcon; every other case leaves it
          // visible.
          tipIcon.setVisibility(View.GONE);
          preTipText.setWidth((int)this.context.getResources().getDimension(R.dimen.bookmark_tip_toast_width));
          preTipText.setText(R.string.bookmark_tip);
          view.setBackgroundResource(R.drawable.select_menu_down_bg);
          toast.setGravity(Gravity.BOTTOM, (int)this.context.getResources().getDimension(R.dimen.bookmark_tip_x), (int)this.context.getResources().getDimension(R.dimen.bookmark_tip_y));
          toast.setView(view);
          break;
        case 256:
          tipIcon.setVisibility(View.GONE);
          preTipText.setWidth((int)this.context.getResources().getDimension(R.dimen.replace_the_avatar_toast_width));
          preTipText.setText(R.string.click_on_picture);
          preTipText.setSingleLine(false);
          view.setBackgroundResource(R.drawable.select_menu_up_bg);
          toast.setGravity(Gravity.TOP, this.context.getResources().getDimensionPixelOffset(R.dimen.replace_the_avatar_tip_x), this.context.getResources().getDimensionPixelOffset(R.dimen.replace_the_avatar_tip_y));
          toast.setView(view);
          break;
        case 512:
          preTipText.setText(R.string.long_by_label_tip);
          view.setBackgroundResource(R.drawable.select_menu_up_bg);
          toast.setGravity(Gravity.TOP, (int)this.context.getResources().getDimension(R.dimen.press_and_hold_tip_x), (int)this.context.getResources().getDimension(R.dimen.press_and_hold_tip_y));
          toast.setView(view);
          break;
        case 1024:
          preTipText.setText(R.string.address_bar_search_tip);
          view.setBackgroundResource(R.drawable.select_menu_up_bg);
          toast.setGravity(Gravity.TOP, 0, (int)this.context.getResources().getDimension(R.dimen.address_bar_search_tip_y));
          toast.setView(view);
          break;
        case 2048:
          preTipText.setText(R.string.press_and_hold_the_page_is_blank_tip);
          toast.setGravity(Gravity.TOP, 0, (int)this.context.getResources().getDimension(R.dimen.first_open_url_tip_y));
          toast.setView(view);
          break;
        case 4096:
          preTipText.setText(R.string.user_guide_fullscreen_text);
          picTip.setVisibility(View.GONE);
          nextTipText.setVisibility(View.GONE);
          toast.setView(view);
          break;
        case 8192:
          preTipText.setText(R.string.user_guide_online_bookmark);
          picTip.setVisibility(View.GONE);
          nextTipText.setVisibility(View.GONE);
          toast.setView(view);
          break;
        case 16384:
          preTipText.setText(R.string.user_guide_draw_text);
          picTip.setImageResource(R.drawable.tip_icon_undo);
          nextTipText.setText(R.string.user_guide_undo_close);
          toast.setView(view);
          toast.setGravity(Gravity.TOP, 0, 90);
          break;
        case 32768:
          preTipText.setText(R.string.quick_dial_can_move_tip);
          picTip.setVisibility(View.GONE);
          nextTipText.setVisibility(View.GONE);
          toast.setView(view);
          toast.setGravity(Gravity.BOTTOM, 0, 90);
          break;
        case 131072:
          preTipText.setText(R.string.press_and_links_tip);
          toast.setGravity(Gravity.TOP, 0, (int)this.context.getResources().getDimension(R.dimen.first_open_url_tip_y));
          toast.setView(view);
          break;
        default:
          break;
        }
        // isShowing blocks further tips until MSG_HIDE_TIP clears it. Both messages carry the
        // toast, sent at 2 and 6 seconds.
        toast.show();
        this.isShowing = true;
        this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_SHOW_TIP, toast), 2000L);
        this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_HIDE_TIP, toast), 6000L);
        // Marked after showing, so a second call for the same tip stops at the mask check until
        // resetShownTips.
        shownTips |= tip;
        int index = AppInitializer.indexFor(tip);
        // The slot's character goes up by one, so '0' becomes '1', which isTipShown treats as
        // shown. Past '9' it moves on to ':' and higher characters, which still count as shown.
        this.tipCounts[index] = (char)(this.tipCounts[index] + 1);
        String counts = new String(this.tipCounts);
        // The whole array is saved as one string on each show, and init reads it back the same
        // way.
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("max_tip_key", counts).commit();
      }
    }
  }

  /**
   * The tip's time is up: the next tip may be shown.
   */
  static void hideTip(TipToastManager manager)
  {
    manager.isShowing = false;
  }

  /**
   * Clears the static mask so every tip can be considered again; tipCounts still stops tips
   * without the top bit that were already shown.
   */
  public static void resetShownTips()
  {
    shownTips = 0;
  }

  /**
   * Looks up the tip's slot count. Any exception, such as an index outside a shorter saved array,
   * counts as shown, so showTip marks the tip instead of showing it.
   */
  private boolean isTipShown(int tip)
  {
    boolean shown;
    try
    {
      shown = this.tipCounts[AppInitializer.indexFor(tip)] >= '1';
    }
    catch (Exception e)
    {
      e.printStackTrace();
      shown = true;
    }
    return shown;
  }
}
