/*
 * Column lists used as SQLite query projections for history, bookmark, quick-dial,
 * button-statistics and event tables, kept as shared constants so queries and cursor reads agree
 * on column names.
 */
package com.mx.garralia;

public final class DbProjections
{
	public static final String[] HISTORY_PROJECTION = new String[] {"_id", "title", "url", "visits", "status", "last_visit", "favicon" };
	  public static final String[] BOOKMARK_PROJECTION = new String[] { "_id", "parent", "guid", "title", "url", "position", "level", "src", "visits", "type", "last_modify", "favicon" };
	  private static String[] FEEDBACK_PROJECTION = { "_id", "msg_id", "reply_Date", "feedback_content", "reply_content" };
	  /**
	   * The full quick-dial list adds visits and type to QUICKDIAL_PROJECTION, which
	   * QuickDialLoader uses.
	   */
	  public static final String[] QUICKDIAL_FULL_PROJECTION = { "_id", "title", "url", "visits", "source", "type", "position", "icon_url", "icon" };
	  public static final String[] QUICKDIAL_PROJECTION = { "_id", "title", "url", "source", "position", "icon_url", "icon" };
	  private static String[] LOGIN_LOG_PROJECTION = { "_id", "time", "login_state", "type_name", "type_action", "data" };
	  public static final String[] BUTTON_STAT_PROJECTION = { "_id", "buttonname", "buttontype", "tapcount", "timestamp" };
	  public static final String[] EVENT_PROJECTION = { "_id", "eventtype", "eventcontent", "timestamp" };
	  /**
	   * Same columns as EVENT_PROJECTION plus eventcount.
	   */
	  public static final String[] EVENT_COUNT_PROJECTION = { "_id", "eventtype", "eventcontent", "eventcount", "timestamp" };
}
