/*
 * Singleton that gives DatabaseManager the create and upgrade steps for two kinds of database:
 * per-user browser databases, whose names start with mxbrowser_, and the shared mxcommon.db. init
 * must run first with a context. It stores the context, listens for the account's user-changed
 * broadcast, takes the current user's database name and registers both databases with this object
 * as callback. A later broadcast carrying a new name registers that database and makes it the one
 * getUserDatabase opens. Table creation reads resources through the stored context, so any
 * database must be created only after init.
 */
package com.mx.garralia;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;

import com.mx.melberio.AccountManager;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.BrowserUtil;
import com.mx.garralia.net.BitmapUtil;
import com.mx.garralia.navigation.QuickDialDatabase;
import com.mx.braretro.BroadcastListener;
import com.mx.braretro.DatabaseCallback;
import com.mx.braretro.DatabaseManager;
import com.mx.braretro.ReceiverOwner;
import com.mx.braretro.TaskManager;
import com.mx.calnovan.Logger;

import java.util.HashMap;

public final class BrowserDatabase
  implements DatabaseCallback, BroadcastListener
{
  private static BrowserDatabase instance;
  /**
   * Default name until init replaces it with the current user's database name; onReceive may
   * replace it again after a user switch.
   */
  private String dbName = "mxbrowser_default.db";
  private Context context = null;

  /**
   * Creates the shared instance on first call and returns that same object on every later call.
   */
  public static BrowserDatabase getInstance()
  {
    if (instance == null)
      instance = new BrowserDatabase();
    return instance;
  }

  /**
   * Called for a database that does not exist yet; the name picks the schema, and a name that
   * matches neither branch gets no tables.
   */
  @Override
  public final void onCreate(String name, SQLiteDatabase database)
  {
    if (name.startsWith("mxbrowser_"))
    {
      database.execSQL("CREATE TABLE bookmark (_id INTEGER PRIMARY KEY, parent INTEGER, guid VARCHAR[40], title TEXT, url TEXT, position INTEGER DEFAULT 0, level INTEGER DEFAULT 0, visits INTEGER DEFAULT 0, src INTEGER DEFAULT 0, type INTEGER DEFAulT 0, last_modify LONG, favicon BLOB DEFAULT NULL);");
      database.execSQL("CREATE INDEX  IF NOT EXISTS bmIdxPid ON bookmark(parent)");
      database.execSQL("CREATE INDEX  IF NOT EXISTS bmIdxGuid ON bookmark(guid)");
      database.execSQL("CREATE INDEX IF NOT EXISTS bmIdxUrl ON bookmark (url)");
      database.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY,title TEXT,url TEXT,visits INTEGER,last_visit LONG,status INTEGER DEFAULT 0, favicon BLOB DEFAULT NULL );");
      database.execSQL("CREATE TABLE IF NOT EXISTS mxquickdial (_id INTEGER PRIMARY KEY,title TEXT,url TEXT,source INTEGER DEFAULT 1,position INTEGER,icon_url TEXT,icon BLOB DEFAULT NULL);");
      // The mxquickdial table is created just above, so this insert has a table to go into.
      insertWebNavEntry(database);
      database.execSQL("CREATE TABLE IF NOT EXISTS feedback (_id INTEGER PRIMARY KEY,msg_id TEXT,reply_Date TEXT,feedback_content TEXT,reply_content TEXT);");
      // The V1 import runs on the same handle only after every table of the new schema exists.
      new V1DataImporter(this.context, database).importFromV1();
    }
    else if (name.equals("mxcommon.db"))
    {
      database.execSQL(" create table IF NOT EXISTS statisticswebcount (_id integer primary key ,eventtype integer ,eventcontent text,eventcount integer,timestamp long );");
      database.execSQL("CREATE TABLE IF NOT EXISTS statisticsui (_id INTEGER PRIMARY KEY,buttonname INTEGER, buttontype INTEGER, tapcount INTEGER, timestamp LONG );");
      database.execSQL(" create table IF NOT EXISTS statisticsue (_id integer primary key ,eventtype integer ,eventcontent text,timestamp long );");
      database.execSQL("CREATE TABLE IF NOT EXISTS statistics (_id INTEGER PRIMARY KEY,time LONG,login_state INTEGER,type_name TEXT,type_action TEXT,data TEXT);");
    }
  }

  /**
   * Steps are cumulative: each block runs when oldVersion is below its threshold, so a database at
   * version 100 gets the 101 step and then the 102 step. Both mxcommon.db steps use IF NOT EXISTS,
   * so a table that is already there is left alone.
   */
  @Override
  public final void onUpgrade(String name, SQLiteDatabase database, int oldVersion, int newVersion)
  {
    if (name.equals("mxcommon.db"))
    {
      if (oldVersion < 101)
      {
        database.execSQL("CREATE TABLE IF NOT EXISTS statisticsui (_id INTEGER PRIMARY KEY,buttonname INTEGER, buttontype INTEGER, tapcount INTEGER, timestamp LONG );");
        database.execSQL(" create table IF NOT EXISTS statisticsue (_id integer primary key ,eventtype integer ,eventcontent text,timestamp long );");
      }
      if (oldVersion < 102)
        database.execSQL(" create table IF NOT EXISTS statisticswebcount (_id integer primary key ,eventtype integer ,eventcontent text,eventcount integer,timestamp long );");
    }
    else if (name.startsWith("mxbrowser_"))
    {
      if (oldVersion < 101)
      {
        Logger.info("database", "resetQuickDialPositon is working");
        HashMap positions = new HashMap();
        // Renumbers quick-dial rows by ascending _id: ids 3, 7 and 9 get positions 0, 1 and 2.
        // Rows are read from the quickdial table, not mxquickdial.
        Cursor cursor = database.query("quickdial", DbProjections.QUICKDIAL_FULL_PROJECTION, null, null, null, null, "_id ASC");
        if (cursor.getCount() != 0)
        {
          int idColumn = cursor.getColumnIndexOrThrow("_id");
          cursor.moveToFirst();
          int position = 0;
          while (!cursor.isAfterLast())
          {
            int id = cursor.getInt(idColumn);
            ContentValues values = new ContentValues();
            values.put("position", Integer.valueOf(position));
            positions.put(Integer.valueOf(id), values);
            position++;
            cursor.moveToNext();
          }
        }
        cursor.close();
        // Runs even when the cursor was empty, and then gets an empty map.
        QuickDialDatabase.updatePositions(database, positions);
      }
      // Creates mxquickdial with its web navigation entry, then queues a QuickDialLoader on
      // TaskManager with the same database handle.
      if (oldVersion < 102)
      {
        database.execSQL("CREATE TABLE IF NOT EXISTS mxquickdial (_id INTEGER PRIMARY KEY,title TEXT,url TEXT,source INTEGER DEFAULT 1,position INTEGER,icon_url TEXT,icon BLOB DEFAULT NULL);");
        insertWebNavEntry(database);
        TaskManager.getInstance().addTask(new QuickDialLoader(this, database));
      }
    }
    Logger.info("database", "dbName: " + name + " oldVersion: " + oldVersion + " newVersion: " + newVersion);
  }

  private void insertWebNavEntry(SQLiteDatabase database)
  {
    ContentValues values = new ContentValues();
    values.put("title", this.context.getResources().getString(R.string.nav_category_web_title));
    values.put("url", "mx://webnav");
    values.put("icon_url", "mx://webnav");
    values.put("icon", BrowserUtil.encode(BitmapUtil.compress(((BitmapDrawable)this.context.getResources().getDrawable(R.drawable.qd_web_nav)).getBitmap())));
    values.put("source", Integer.valueOf(0));
    values.put("position", Integer.valueOf(-1));
    database.insert("mxquickdial", null, values);
  }

  public final void init(Context context)
  {
    this.context = context;
    ReceiverOwner.getInstance().registerReceiver(AccountManager.getInstance().getUserChangedAction(), this);
    // dbName is set before it is registered, so the registered name and the one getUserDatabase
    // opens agree.
    this.dbName = AccountManager.getInstance().getCurrentUserDb();
    Logger.info("testdatabase", "dbName: " + this.dbName);
    DatabaseManager.getInstance().registerDatabase(this.dbName, this);
    DatabaseManager.getInstance().registerDatabase("mxcommon.db", this);
  }

  /**
   * Opens any database by name through DatabaseManager with the stored context.
   */
  public final SQLiteDatabase getDatabase(String name)
  {
    return DatabaseManager.getInstance().openDatabase(this.context, name);
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // Only the user-changed action is handled; any other action is ignored.
    if (intent.getAction().equals(AccountManager.getInstance().getUserChangedAction()))
    {
      String userDb = intent.getStringExtra(AccountManager.getInstance().getUserDbExtra());
      // A missing or empty name leaves dbName unchanged, so getUserDatabase keeps opening the
      // previous user's database.
      if ((userDb == null) || (userDb.equals("")))
      {
        Logger.warn("UserDb", "lost user db name ");
      }
      else
      {
        // The new name is registered before dbName switches, so the database that getUserDatabase
        // opens next has this object as its callback.
        DatabaseManager.getInstance().registerDatabase(userDb, getInstance());
        this.dbName = userDb;
        Logger.info("UserDb", "switch user db to " + userDb);
      }
    }
  }

  /**
   * Opens whichever database dbName names at the time of the call, so the result changes after a
   * user switch.
   */
  public final SQLiteDatabase getUserDatabase()
  {
    return DatabaseManager.getInstance().openDatabase(this.context, this.dbName);
  }
}
