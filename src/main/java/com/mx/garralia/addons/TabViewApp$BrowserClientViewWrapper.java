/*
 * Browser client view that hosts a view loaded from an add-on and maps tab calls onto it by
 * reflection, using methods named getTitle, canGoBack, goBack, goForward, stopLoading, onActive
 * and onDeActive. When the content view is absent or reflection fails, some calls fall back to the
 * base class and some do nothing. reload and onPageFinished throw when there is no content view.
 * It turns TAB_VIEW_STATUS_UPDATE broadcasts into tab listener events, and saves the add-on
 * package and view class so tryRestore can rebuild the view.
 */
package com.mx.garralia.addons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.mx.garralia.MxBrowserClientView;
import com.mx.garralia.TabEventListener;
import com.mx.braretro.BroadcastListener;
import com.mx.braretro.MxActivity;
import com.mx.braretro.ReceiverOwner;
import com.mx.calnovan.ReflectionException;
import com.mx.calnovan.ReflectionUtil;

import java.lang.reflect.Constructor;

public class TabViewApp$BrowserClientViewWrapper extends MxBrowserClientView implements BroadcastListener {

    /**
     * Null until the constructor or tryRestore supplies a view. Every method checks it before use.
     */
    private View contentView = null;

    /**
     * Fallback title, replaced by the content view's own getTitle result whenever that call
     * succeeds.
     */
    private String title = null;

    public TabViewApp$BrowserClientViewWrapper(MxActivity act, View contentView, String title, TabEventListener listener) {
        super(act, listener, 0);

        this.title = title;

        // A null content view is allowed here, and tryRestore can attach one later from saved
        // state.
        if (contentView != null) {
            this.contentView = contentView;
            addView(contentView);
        }

        // listen the status event
        ReceiverOwner.getInstance().registerAction("com.mx.intent.broadcast.TAB_VIEW_STATUS_UPDATE", this);
    }

    public TabViewApp$BrowserClientViewWrapper(MxActivity act, TabEventListener listener) {
        this(act, null, null, listener);
    }

    @Override
    protected final void onUrlChanged(String summary) {
        // do nothing
    }

    @Override
    public final String getTitle() {
        if (contentView != null) {
            Object rtn;
            try {
                rtn = ReflectionUtil.invokeMethod(contentView, "getTitle", null, null);
                // A successful call also replaces the stored title, so a later failure returns the
                // last title seen.
                title = (String) rtn;
            } catch (ReflectionException e) {
                e.printStackTrace();
            }
            return title;
        } else {
            return title;
        }
    }

    @Override
    public final void stop() {
        // With no content view nothing is stopped. The base stop runs only when the reflective
        // stopLoading call fails.
        if (contentView != null) {
            // implement interface stop load
            try {
                ReflectionUtil.invokeMethod(contentView, "stopLoading", null, null);
            } catch (ReflectionException e) {
                e.printStackTrace();
                super.stop();
            }
        }
    }

    @Override
    public final boolean canGoForward() {
        boolean rtn = viewCanGoForward();
        // A true answer from the content view wins. Otherwise the base class answers.
        return (!rtn)? super.canGoForward() : rtn;
    }

    private boolean viewCanGoForward() {
        boolean rtn = false;
        if (contentView != null) {
            // implement interface can forward
            try {
                Object objRtn = ReflectionUtil.invokeMethod(contentView, "canForward", null, null);
                // A missing canForward method or a failed call leaves the answer false.
                rtn = ((Boolean) objRtn).booleanValue();
            } catch (ReflectionException e) {
                e.printStackTrace();
            }
        }
        return rtn;
    }

    private boolean viewCanGoBack() {
        boolean rtn = false;
        if (contentView != null) {
            // implement interface can go back
            try {
                Object objRtn = ReflectionUtil.invokeMethod(contentView, "canGoBack", null, null);
                rtn = ((Boolean) objRtn).booleanValue();
            } catch (ReflectionException e) {
                e.printStackTrace();
            }
        }
        return rtn;
    }

    @Override
    public final boolean canGoBack() {
        // Same rule as canGoForward, using the view's canGoBack.
        boolean rtn = viewCanGoBack();
        return (!rtn)? super.canGoBack() : rtn;
    }

    @Override
    public final void dismiss() {
        // Calls the view's onActive. The base dismiss runs only as a fallback when that call
        // fails.
        if (contentView != null) {
            // implement interface activity
            try {
                ReflectionUtil.invokeMethod(contentView, "onActive", null, null);
            } catch (ReflectionException e) {
                e.printStackTrace();
                super.dismiss();
            }
        }
    }


    @Override
    public final void onDetached() {
        // Calls the view's onDeActive. The base onDetached runs only if that call fails.
        if (contentView != null) {
            // implement interface deactivation
            try {
                ReflectionUtil.invokeMethod(contentView, "onDeActive", null, null);
            } catch (ReflectionException e) {
                e.printStackTrace();
                super.onDetached();
            }
        }
    }

    @Override
    public final void reload() {
        if (contentView != null) {
            // implement go back
            try {
                // Goes back inside the content view when it reports history; otherwise it reloads
                // through the base class. A reflection failure also reloads.
                if (viewCanGoBack()) {
                    ReflectionUtil.invokeMethod(contentView, "goBack", null, null);    
                } else {
                    super.reload();
                }
            } catch (ReflectionException e) {
                e.printStackTrace();
                super.reload();
            }
        } else {
            throw new IllegalStateException("make sure tab view implement has loaded");
        }
    }

    @Override
    public final void onPageFinished() {
        if (contentView != null) {
            // implement goforward
            try {
                // Mirrors reload: it goes forward inside the content view when it can, and
                // otherwise runs the base onPageFinished.
                if (viewCanGoForward()) {
                    ReflectionUtil.invokeMethod(contentView, "goForward", null, null);
                } else {
                    // try to web forward
                    super.onPageFinished();
                }
            } catch (ReflectionException e) {
                e.printStackTrace();
                super.onPageFinished();
            }
        } else {
            throw new IllegalStateException("make sure tab view implement has loaded");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Registers for status broadcasts again on each resume, on top of the constructor's
        // registration.
        ReceiverOwner.getInstance().registerAction("com.mx.intent.broadcast.TAB_VIEW_STATUS_UPDATE", this);
    }


    @Override
    public final void restoreState(Bundle bundle) {
        super.restoreState(bundle);

        // Writes the title, the content view's package name and its class name into the bundle.
        // tryRestore reads these keys back to rebuild the view.
        if (contentView != null) {
            bundle.putString("title", title);
            bundle.putString("pkg_name", contentView.getContext().getPackageName());
            bundle.putString("view_name", contentView.getClass().getName());
        }
    }

    @Override
    public final boolean tryRestore(Bundle bundle) {
        super.tryRestore(bundle);

        // The title is taken from the bundle even when the view cannot be rebuilt. On failure the
        // wrapper keeps its current view and returns false.
        title = bundle.getString("title");

        View cv = loadContentView(bundle.getString("pkg_name"), bundle.getString("view_name"));

        if (cv != null) {
            this.contentView = cv;
            this.addView(contentView);
            return true;
        } else {
            return false;
        }
    }

    // instantiates the named view class from the given package, or returns null
    private View loadContentView(String pkgName, String viewName) {
        Context ctx = null;
        try {
            // Loads the class through a code context for the add-on package and calls its
            // one-argument Context constructor. Any failure is printed and gives null.
            ctx = MxAppExtension.createCodeContext(getContext(), pkgName);
            Class<?> cls_ex = ctx.getClassLoader().loadClass(viewName);
            Constructor<?> ctor = cls_ex.getConstructor(Context.class);
            return (View) ctor.newInstance(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When a content view is present, key events go only to it, and its result is returned as
        // is.
        if (contentView != null) {
            return contentView.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /*
     * Listen the intent from 3rd app:
     * intent action: TAB_VIEW_STATUS_UPDATE
     * Events:
     * start, finish, view_change, or a progress value
     */
    @Override
    public final void onReceive(Context ctx, Intent intent) {
        if (intent.getAction().equals("com.mx.intent.broadcast.TAB_VIEW_STATUS_UPDATE")) {

            // A non-empty event extra selects start, finish or view_change, and unknown events are
            // ignored. Without one, a non-zero progress extra is forwarded: 40 reports 40, while 0
            // or a missing extra reports nothing.
            String category = intent.getStringExtra("event");
            if (!TextUtils.isEmpty(category)) {
                // event
                if (category.equals("start")) {
                    getTabEventListener().onUrlLoaded(getAppId(), null, false);
                } else if (category.equals("finish")) {
                    TabEventListener listener = getTabEventListener();
                    listener.onLoadFinished(false);
                } else if (category.equals("view_change")) {
                    // View changes refresh the activity and the toolbar only for the tab currently
                    // shown.
                    if (isCurrentPage()) {
                        // if current page,refresh it
                        getActivity().onClientViewActivity(this);
                        updateToolBar();
                    }
                }

            } else {
                // progress
                int progress = intent.getIntExtra("progress", 0);
                if (progress != 0) {
                    getTabEventListener().onProgressChanged(progress, false);
                }
            }
        }
    }
}
