/*
 * Web view for the navigation page that sends touches to the activity first and builds its own
 * context menu. getContextMenuInfo records the hit test result when a menu is requested.
 * onShowContextMenu fills the menu only for plain text links. onContextMenuItemSelected reads the
 * link URL from that same record and then adds a quick dial or opens the link in a new tab, in the
 * background, or with an extra query suffix. The navigation view passed to the constructor
 * supplies the activity and the tab-opening calls.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.braretro.ContextMenuItem;
import com.mx.braretro.ContextMenuListener;
import com.mx.braretro.ContextMenuView;
import com.mx.braretro.MxMenuInflater;
import com.mx.calnovan.Logger;

final class NavWebView extends WebView implements View.OnLongClickListener, ContextMenuListener {
    private MxWebNavigationView navView;

    /**
     * Returning true marks the long press as consumed wherever this object is registered as the
     * listener.
     */
    public final boolean onLongClick(View paramView) {
        return true;
    }

    @Override
    protected final ContextMenu.ContextMenuInfo getContextMenuInfo() {
        Logger.verbose("MxWeClientbView", "getContextMenuInfo();");
        // The hit test result is captured when the menu opens. onShowContextMenu and
        // onContextMenuItemSelected read it back by casting to WebViewContextInfo, so the two must
        // stay in step.
        WebViewContextInfo localWebViewContextInfo = new WebViewContextInfo(this);
        // getHitTestResult describes the element that was last touched; for a text link, its extra
        // is the link URL.
        localWebViewContextInfo.hitTestResult = getHitTestResult();
        if (localWebViewContextInfo.hitTestResult != null) {
            Logger.debug("MxWebClientView",
                    "HitTestResult.Type=" + localWebViewContextInfo.hitTestResult.getType() +
                            "\nHitTestResult.Extra=" + localWebViewContextInfo.hitTestResult.getExtra());
        }
        // The info is returned even when its hit test result is null; the later readers check that
        // field for null.
        return localWebViewContextInfo;
    }

    public NavWebView(MxWebNavigationView view, Context paramContext) {
        super(paramContext);
        // navView must be set before any touch or menu event, because dispatchTouchEvent and both
        // menu callbacks dereference it.
        navView = view;
    }

    // Touch events go to the activity first; the web view only sees the ones it leaves unhandled
    @Override
    public final boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
        if (this.navView.getActivity().onTouchEvent(paramMotionEvent))
            return true;
        return super.dispatchTouchEvent(paramMotionEvent);
    }

    @Override
    public final boolean onShowContextMenu(ContextMenuView paramContextMenuView, View paramView,
                                             ContextMenu.ContextMenuInfo paramContextMenuInfo) {
        MxMenuInflater localMxMenuInflater = new MxMenuInflater(this.navView.getActivity());

        Logger.debug("MxWebClientView", paramView.toString());
        WebView.HitTestResult localHitTestResult = ((WebViewContextInfo) paramContextMenuInfo).hitTestResult;

        // SRC_ANCHOR_TYPE is a plain text link. Other hit types,
        // including links wrapping images, get an empty menu.
        if ((localHitTestResult != null) && (localHitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE))

            localMxMenuInflater.inflate(R.xml.nav_web_contextmenu_link, paramContextMenuView);

        // True is returned for every hit type, including those for which nothing was inflated.
        return true;
    }

    @Override
    public final void onContextMenuItemSelected(ContextMenuItem paramContextMenuItem, ContextMenu.ContextMenuInfo paramContextMenuInfo) {
        // The info is expected to come from getContextMenuInfo. A null info or a null hit result
        // leaves str null, and TextUtils.isEmpty(null) is true, so every action below is skipped.
        WebViewContextInfo localWebViewContextInfo = (WebViewContextInfo) paramContextMenuInfo;
        WebView.HitTestResult localHitTestResult;
        if (localWebViewContextInfo != null)
            localHitTestResult = localWebViewContextInfo.hitTestResult;
        else
            localHitTestResult = null;

        String str = null;

        if (localHitTestResult != null)
            str = localHitTestResult.getExtra();

        // Item ids other than the four below fall through and do nothing.
        switch (paramContextMenuItem.getId()) {

            case R.id.add_quick_open:
                if (!TextUtils.isEmpty(str)) {
                    // The link URL is passed as both title and url. addQuickDial shows a toast and
                    // returns -1 when a row already has that exact url; otherwise it stores a new
                    // row at the end.
                    QuickDialDatabase.addQuickDial(getContext(), str, str);
                }
                break;
            case R.id.open_newtab_context_menu_id:
                if (!TextUtils.isEmpty(str)) {
                    navView.openUrlInNewTab(str, true);
                }

                break;
            case R.id.open_newtab_background_context_menu_id:
                if (!TextUtils.isEmpty(str)) {
                    // Same link as the case above, but sent through openUrl with its two flags,
                    // followed by a short toast built from open_url_in_background_tip.
                    navView.openUrl(str, true, false);
                    Toast.makeText(this.navView.getActivity(),
                            R.string.open_url_in_background_tip,
                            Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.open_newtab_wap_open:
                if (!TextUtils.isEmpty(str)) {
                    navView.openUrlInNewTab(str + "&_gate_=_mygate_", true);
                }
        }
    }
}
