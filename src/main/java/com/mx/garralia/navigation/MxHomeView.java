/*
 * Home tab that shows the quick dials in a draggable grid fed by a cursor over the quick dial
 * table. The constructor registers for account-change and resource-download broadcasts, builds the
 * thumbnail capturer and posts message 101 to its handler. loadQuickDialCursor has to run before
 * initQuickDialGrid, because that method hands the adapter it created to the grid. The cursor is
 * shared with the adapter and the popup listeners: refreshQuickDial requeries it in place, and an
 * account change closes it and posts 101 again. Pause, resume and dismiss each post message 100,
 * and dismiss also rebuilds the first three toolbar slots.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.garralia.MxBrowserClientView;
import com.mx.garralia.TabEventListener;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.BrowserUtil;
import com.mx.braretro.BroadcastListener;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxToolBar;
import com.mx.braretro.ReceiverOwner;
import com.mx.calnovan.AppInitializer;
import com.mx.calnovan.Logger;

public class MxHomeView extends MxBrowserClientView implements QuickDialListener, BroadcastListener{

    /**
     * These 65 defaults are replaced in the constructor by the thumbnail dimension resources.
     */
    private int thumbnailWidth = 65;
    private int thumbnailHeight = 65;
    public Cursor quickDialCursor;
    QuickDialAdapter quickDialAdapter;
    DragGridView quickDialGrid;
    ThumbnailCapturer thumbnailCapturer;
    /**
     * Created at field initialisation, which runs before the constructor body, so the handler
     * already exists when the constructor posts to it.
     */
    private Handler handler = new HomeViewHandler(this);
    private int screenWidth;
    private int screenHeight;
    
    /**
     * One quick dial cell. It inflates quickdial_item and wraps it. source, position, url and rowId
     * are plain fields that the code building the cell fills in.
     */
    public class QuickDialItem extends LinearLayout {
        public ImageView thumbnailView = null;
        public TextView titleView = null;
        
        public QuickDialItem(Context context) {
            super(context);
            // Inflated without a parent, so the layout parameters on the root in the XML are not
            // applied; addView then gives the root default ones.
            LinearLayout root = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.quickdial_item, null);
            this.thumbnailView = (ImageView)root.findViewById(R.id.blank_page_thumbnail);
            this.titleView = (TextView)root.findViewById(R.id.blank_page_title);
            addView(root);
        }
        public int source;
        public int position;
        public String url;
        public int rowId;
    }

    // Requeries the quick dial cursor and hands it to the adapter again.
    static void refreshQuickDial(MxHomeView view) {
        if (view.quickDialAdapter != null) {
            // The same cursor object stays shared with the adapter, so nothing is closed or
            // replaced here.
            view.quickDialCursor.requery();
            view.quickDialAdapter.changeCursor(view.quickDialCursor);
        }
    }

    static void loadQuickDialCursor(MxHomeView view) {
        // Each call builds a new adapter over a new cursor, and the grid sees that adapter only
        // once initQuickDialGrid passes it on.
        view.quickDialCursor = QuickDialDatabase.queryQuickDials();
        Logger.info("cursor", "count : " + view.quickDialCursor.getCount());
        view.quickDialAdapter = new QuickDialAdapter(view, view.getContext(), view.quickDialCursor);
    }

    static void initQuickDialGrid(MxHomeView view) {
        BrowserUtil.setBackgroundImage(view.getContext().getResources(), R.drawable.bg, view);
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(view.getContext())
                .inflate(R.layout.quickdial, null);
        view.quickDialGrid = (DragGridView) layout.findViewById(R.id.quick_dial);
        view.quickDialGrid.setOnItemClickListener(new QuickDialItemClickListener(view));
        view.quickDialGrid.setDragListener(new HomeDragListener(view));
        view.quickDialGrid.setPopupFactory(new QuickDialPopupProvider(view));
        view.quickDialGrid.init();
        view.quickDialGrid.setAdapter(view.quickDialAdapter);
        view.setContent(layout);
    }

    // Binds the cell at this adapter position again, when it is on screen.
    final void refreshAt(int position) {
        // getChildAt counts only the visible children, so the adapter position is shifted by the
        // first visible position; position 7 with first visible 4 is child 3, and a cell scrolled
        // off screen gives null and is skipped.
        View cell = quickDialGrid.getChildAt(position - quickDialGrid.getFirstVisiblePosition());
        if (cell != null) {
            quickDialAdapter.getView(position, cell, quickDialGrid);
        }
    }
    
    public MxHomeView(MxActivity activity, TabEventListener listener) {
        super(activity, listener);
        // Both actions are handled in onReceive.
        ReceiverOwner.getInstance().register("com.mx.garralia.ACOUNT_CHANGE", this);
        ReceiverOwner.getInstance().register("com.mx.garralia.RES_DOWNLOAD", this);
        thumbnailWidth = getResources().getDimensionPixelSize(R.dimen.quick_dial_thumail_width);
        thumbnailHeight = getResources().getDimensionPixelSize(R.dimen.quick_dial_thumail_height);
        this.screenWidth = BrowserUtil.getScreenWidth(activity);
        this.screenHeight = BrowserUtil.getScreenHeight(activity);
        // The capturer receives thumbnail width then height, but screen height before screen
        // width.
        this.thumbnailCapturer = new ThumbnailCapturer(thumbnailWidth, thumbnailHeight,screenHeight, screenWidth);
        HomeThumbnailListener thumbnailListener = new HomeThumbnailListener(this);
        this.thumbnailCapturer.setListener(thumbnailListener);
        // Posted last, after the capturer and its listener are in place.
        handler.sendEmptyMessage(101);
    }

    @Override
    protected final void onUrlChanged(String url) {
    }

    @Override
    public final String getTitle() {
        Logger.info("singal", "id: " + this);
        return getActivity().getResources().getString(R.string.view_title_home);
    }

    @Override
    public final void onPause() {
        if (handler != null) handler.sendEmptyMessage(100);
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        // The toolbar's first three slots are replaced. Slot 0 holds back or bookmarks, slot 1
        // holds forward or history, and slot 2 holds add-ons.
        if (handler != null) handler.sendEmptyMessage(100);
        MxToolBar toolBar = (MxToolBar) getActivity().findViewById(R.id.mx_tool_bar);
        if (canGoBack()) {
            toolBar.addButton(0, 32784, R.drawable.tb_float_btn_backward, R.drawable.tb_btn_bg, this);
        } else {
            toolBar.addButton(0, 32772, R.drawable.m_menu_bookmarks, R.drawable.tb_btn_bg, this);
        }
        toolBar.addSpacer(0, 3);

        if (canGoForward()) {
            toolBar.addButton(1, 32785, R.drawable.tb_float_btn_forward, R.drawable.tb_btn_bg, this);
        } else {
            toolBar.addButton(1, 32774, R.drawable.m_menu_history, R.drawable.tb_btn_bg, this);
        }
        toolBar.addButton(2, 32836, R.drawable.m_menu_addons, R.drawable.tb_btn_bg, this);
        toolBar.addSpacer(2, 3);
        
        AppInitializer.markStep("MxHomeView--end");
        Logger.verbose("costtime", "***********************************************************************");
    }

    // The grid is read again when the browser comes back, as an added or edited quick dial may
    // have changed it meanwhile.
    @Override
    public final void onResume() {
        // Reuses onPause, so resume and pause both post message 100.
        onPause();
    }

    @Override
    public final void destroy() {
        Logger.info("MxHomeView", "MxHomeView destory");
        // Null until loadQuickDialCursor has run.
        if (quickDialCursor != null) {
        	quickDialCursor.close();
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    	String broadcastName = intent.getStringExtra("resource");
    	// A download is recognised by its resource extra, trimmed before comparing; a null or
    	// empty extra falls through to the action check.
    	if( 	broadcastName != null && broadcastName.length() > 0&&broadcastName.trim().equals("quickdial")) {
    		QuickDialManager.getInstance().onDownloadSuccess(context, this.getClass().getName(),this);
    	}else if (intent.getAction().equals("com.mx.garralia.ACOUNT_CHANGE")) {
    		// The shared cursor is closed before message 101 is posted.
    		quickDialCursor.close();
    		handler.sendEmptyMessage(101);
		}
    }

    @Override
    public final boolean onCommand(int id, View v) {
        return getActivity().handleMenuCommand(id);
    }

    @Override
    public final void onLoaded() {
        // Only the visible page schedules an update, and runOnUiThread moves it onto the UI
        // thread, because onLoaded can be called from a task such as QuickDialIconUpdater.
        if (isCurrentPage()) {
            getActivity().runOnUiThread(new HomeViewUpdater(this));
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back first closes an open grid popup and consumes the key; any other key, or Back with
        // no popup open, goes to the parent view.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (quickDialGrid.isPopupShowing()) {
                quickDialGrid.dismissPopup();
                result = true;
            }
        }
        if (!result) {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
