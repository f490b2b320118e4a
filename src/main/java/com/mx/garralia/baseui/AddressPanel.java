/*
 * Implements a browser address bar: an autocomplete editor placed inside a ProgressTextView, with
 * a search engine icon before it, a clear button after it, plus a control button and a "more"
 * button that open context menus. Typing, submitting and page-load progress all end in setState,
 * which stores a state from 0 to 3 and uses it as the control button's drawable level. A submitted
 * address goes to a ResultCallback held only weakly, is then shown through setUrl and is recorded
 * in InputHistory. The constructor registers for skin and package broadcasts, and onReceive either
 * re-skins the panel or rebuilds the function menu.
 */
package com.mx.garralia.baseui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.garralia.AutoCompleteTextEditor;
import com.mx.garralia.BrowserTab;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.ResultCallback;
import com.mx.garralia.SearchEngineManager;
import com.mx.garralia.addons.AppExtensionManager;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.history.InputHistory;
import com.mx.braretro.BroadcastListener;
import com.mx.braretro.ClickCallback;
import com.mx.braretro.ContextMenuView;
import com.mx.braretro.MxMenuInflater;
import com.mx.braretro.ContextMenuItem;
import com.mx.braretro.ReceiverOwner;
import com.mx.braretro.SkinResource;
import com.mx.calnovan.Logger;
import com.mx.calnovan.ReflectionException;
import com.mx.calnovan.ReflectionUtil;

import java.lang.ref.WeakReference;

public class AddressPanel extends LinearLayout
    implements BroadcastListener
{
    ClickCallback clickCallback;
    ImageView clearButton;
    ImageView searchEngineIcon;
    ProgressTextView progressTextView;
    ImageView moreButton;
    /**
     * Current panel state, 0 to 3 as used in this class; setState writes it, and
     * onAddressTextChanged and setProgress read it to decide transitions.
     */
    int state = 0;
    ContextMenuView functionMenu;
    ContextMenuView searchEngineMenu;
    /**
     * Weak, so the panel does not keep the callback reachable; getCallback yields null once it has
     * been collected.
     */
    private WeakReference callbackRef;
    private ImageView controlButton;
    private MxMenuInflater menuInflater;

    /**
     * While loading (state 1), text changes leave the state alone. Non-empty text moves to state
     * 0. Emptied text moves to state 3 when the current tab's app id is the home page or the blank
     * page, otherwise to 2. If the callback is gone, nothing happens.
     */
    static void onAddressTextChanged(AddressPanel paramPanel, Editable paramEditable)
    {
        paramPanel.getCallback();
        if (paramPanel.state != 1)
        {
            if ((paramEditable != null) && (paramEditable.length() != 0))
            {
                paramPanel.setState(0);
            }
            else if (paramPanel.getCallback() != null)
            {
                // Assumes the callback is an MxBrowserActivity; any other ResultCallback fails
                // here with ClassCastException.
                String localString = ((BrowserTab)((MxBrowserActivity)paramPanel.getCallback()).getPageManager().getCurrentTab()).getAppId();
                if ((localString != null) && ((localString.equals("http://www.home-page.example")) || (localString.equals("mx://blank"))))
                    paramPanel.setState(3);
                else
                    paramPanel.setState(2);
            }
        }
    }

    static void updateSearchEngineIcon(AddressPanel paramPanel, ContextMenuItem paramItem)
    {
        // The engine is chosen by the menu item's id; a null drawable keeps the icon that is
        // already shown.
        Drawable localDrawable = SearchEngineManager.getInstance().selectEngine(paramItem.getId());
        if (localDrawable != null)
            paramPanel.searchEngineIcon.setImageDrawable(localDrawable);
    }

    static void enableEditing(AddressPanel paramPanel, boolean paramBoolean)
    {
        paramPanel.setCursorActive(paramBoolean);
    }

    /**
     * Empty text only shows a toast. Otherwise the text is passed to the callback with a false
     * flag and the keyboard is hidden.
     */
    static void submitAddress(AddressPanel panel)
    {
        String address = panel.progressTextView.textView.getText().toString();
        if (TextUtils.isEmpty(address))
        {
            Toast.makeText(panel.getContext(), panel.getContext().getText(R.string.address_panel_error_empty), Toast.LENGTH_SHORT).show();
        }
        else
        {
            ResultCallback callback = panel.getCallback();
            if (callback != null)
            {
                callback.onResult(address, false);
                panel.hideSoftInput();
            }
            // setUrl and the history record run even when the callback has been collected, so the
            // typed text is still shown and remembered.
            panel.setUrl(address);
            InputHistory.getInstance().record(1, address);
        }
    }

    public AddressPanel(Context paramContext, ResultCallback paramResultCallback, ClickCallback paramClickCallback)
    {
        super(paramContext);
        this.clickCallback = paramClickCallback;
        this.menuInflater = new MxMenuInflater(paramContext);
        View.inflate(paramContext, R.layout.address_panel_layout, this);
        this.callbackRef = new WeakReference(paramResultCallback);
        this.progressTextView = ((ProgressTextView)findViewById(R.id.address_editor_with_progress));
        // The editor built here replaces whatever the layout inflated into progressTextView:
        // removeAllViews clears the container first, and textView is reassigned so that all later
        // code talks to this editor.
        AutoCompleteTextEditor editor = new AutoCompleteTextEditor(getContext());
        editor.setBackgroundDrawable(null);
        editor.setSingleLine();
        editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        // The dropdown is full width and anchored to the progress container; its vertical offset
        // is corrected in onLayout.
        editor.setDropDownWidth(LayoutParams.MATCH_PARENT);
        editor.setDropDownAnchor(R.id.address_editor_with_progress);
        editor.setOnItemClickListener(new AddressSuggestionClickListener(this, editor));
        editor.setOnClickListener(new AddressPanelClickListener(this));
        editor.setOnKeyListener(new AddressKeyListener(this));
        editor.addTextChangedListener(new AddressTextWatcher(this));
        this.progressTextView.removeAllViews();
        this.progressTextView.textView = editor;
        this.progressTextView.textView.setSingleLine();
        this.progressTextView.textView.setBackgroundDrawable(null);
        this.progressTextView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F);
        this.progressTextView.textView.setCompoundDrawablePadding(5);
        this.progressTextView.textView.setPadding(0, 0, 0, 0);
        this.progressTextView.addView(this.progressTextView.textView, localLayoutParams);
        View.OnTouchListener localOnTouchListener = null;
        try
        {
            // Reads View's private touch-listener field by reflection so that EditorTouchListener
            // can wrap any listener the editor already has; if reflection fails, null is wrapped
            // instead.
            localOnTouchListener = (View.OnTouchListener)ReflectionUtil.getFieldValue(View.class, this.progressTextView.textView, "mOnTouchListener");
        }
        catch (ReflectionException localReflectionException)
        {
            // no original touch listener to wrap
        }
        this.progressTextView.textView.setOnTouchListener(new EditorTouchListener(this.progressTextView, localOnTouchListener));
        View.OnFocusChangeListener localOnFocusChangeListener = this.progressTextView.textView.getOnFocusChangeListener();
        // The existing focus listener is read through the public getter and wrapped in the same
        // way.
        this.progressTextView.textView.setOnFocusChangeListener(new EditorFocusListener(this.progressTextView, localOnFocusChangeListener));
        // Starts with the cursor hidden and suggestions disabled until editing is enabled.
        setCursorActive(false);
        this.moreButton = ((ImageView)findViewById(R.id.show_more_function_btn));
        this.moreButton.setOnClickListener(new MoreFunctionClickListener(this));
        // The icon is inflated on its own and added at index 0 after the clear button has been
        // appended, so the child order ends up as icon, editor, clear button.
        this.searchEngineIcon = ((ImageView)View.inflate(paramContext, R.layout.address_search_engine, null));
        this.searchEngineIcon.setOnClickListener(new SearchEngineClickListener(this));
        this.controlButton = ((ImageView)findViewById(R.id.control_btn));
        this.controlButton.setOnClickListener(new ControlButtonClickListener(this));
        this.clearButton = new ImageView(getContext());
        this.clearButton.setBackgroundResource(R.drawable.search_back_delete);
        this.clearButton.setVisibility(View.GONE);
        this.clearButton.setOnClickListener(new ClearButtonClickListener(this));
        this.progressTextView.addView(this.clearButton);
        this.progressTextView.addView(this.searchEngineIcon, 0);
        // Skin broadcasts re-run applySkin through onReceive; package changes rebuild the more menu.
        ReceiverOwner.getInstance().register("skin_broadcast", this);
        ReceiverOwner.getInstance().register(Intent.ACTION_PACKAGE_ADDED, this);
        ReceiverOwner.getInstance().register(Intent.ACTION_PACKAGE_REMOVED, this);
        // Must run after controlButton and moreButton have been looked up, because applySkin sets
        // drawables on both.
        applySkin();
        // The saved engine preference, or the resource default, is stored in the manager before
        // the engine menu is loaded.
        SearchEngineManager.getInstance().searchUrl = PreferenceManager.getDefaultSharedPreferences(paramContext).getString("search_engine_type_2", paramContext.getResources().getString(R.string.pref_search_engine_default));
        // Each menu must exist before its load call, since both loaders fill the menu object
        // passed to them.
        this.functionMenu = new AddressFunctionMenu(this, this, (int)getContext().getResources().getDimension(R.dimen.addr_function_context_menu_width));
        loadFunctionMenu();
        this.searchEngineMenu = new AddressContextMenu(this, this, (int)getContext().getResources().getDimension(R.dimen.addr_context_menu_width));
        loadSearchEngineMenu();
        Drawable localDrawable = SearchEngineManager.getInstance().getSelectedIcon();
        if (localDrawable != null)
            this.searchEngineIcon.setImageDrawable(localDrawable);
    }

    final ResultCallback getCallback()
    {
        return this.callbackRef != null ? (ResultCallback)this.callbackRef.get() : null;
    }

    @Override
    protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
        super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
        // Only on a changed layout while the panel is visible. The dropdown is pushed down by the
        // gap between the panel's bottom and the editor container's bottom, so it opens below the
        // whole panel. For example, a panel bottom at 120 and a container bottom at 100 give an
        // offset of 20.
        if ((paramBoolean) && (getVisibility() == View.VISIBLE))
        {
            TextView localTextView = this.progressTextView.textView;
            if ((localTextView instanceof AutoCompleteTextEditor))
            {
                AutoCompleteTextEditor localAutoCompleteTextEditor = (AutoCompleteTextEditor)localTextView;
                Rect localRect1 = new Rect();
                Rect localRect2 = new Rect();
                getGlobalVisibleRect(localRect1);
                this.progressTextView.getGlobalVisibleRect(localRect2);
                localAutoCompleteTextEditor.setDropDownVerticalOffset(localRect1.bottom - localRect2.bottom);
            }
        }
    }

    /**
     * With the cursor active, the threshold drops to its lowest value so suggestions follow
     * typing. When inactive, Integer.MAX_VALUE can never be reached, so no dropdown appears.
     */
    private void setCursorActive(boolean paramBoolean)
    {
        TextView localTextView = this.progressTextView.textView;
        localTextView.setCursorVisible(paramBoolean);
        if ((localTextView instanceof AutoCompleteTextView))
            ((AutoCompleteTextView)localTextView).setThreshold(paramBoolean ? 0 : Integer.MAX_VALUE);
    }

    /**
     * Shows the given text with the clear button hidden and editing turned off.
     */
    public final void setUrl(CharSequence paramCharSequence)
    {
        Logger.debug("AddressPanel", "set url:" + paramCharSequence);
        this.clearButton.setVisibility(View.GONE);
        this.progressTextView.textView.setText(paramCharSequence);
        setCursorActive(false);
    }

    public final void setHint(CharSequence paramCharSequence)
    {
        this.progressTextView.textView.setHint(paramCharSequence);
    }

    /**
     * A value of 0 or less selects state 3 and is still forwarded. A value at or above the maximum
     * selects state 2 and returns, leaving the bar at the 0 that setState wrote. For example, with
     * a maximum of 100, 50 gives state 1 and progress 50, while 100 gives state 2 and progress 0.
     */
    public final void setProgress(int paramInt)
    {
        if (paramInt <= 0)
        {
            setState(3);
        }
        else
        {
            if (paramInt >= this.progressTextView.getMaxProgress())
            {
                setState(2);
                return;
            }
            // Enters state 1 only once, because setState(1) resets progress to 0 and restarts
            // loading, which would undo each update.
            if (this.state != 1)
                setState(1);
        }
        this.progressTextView.setProgress(paramInt);
    }

    /**
     * Always makes the panel visible. States 0, 2 and 3 clear and stop the progress; state 1
     * clears it, hides the clear button and starts loading. Any other value is only stored. The
     * state also becomes the control button's drawable level.
     */
    public final void setState(int paramInt)
    {
        setVisibility(View.VISIBLE);
        this.state = paramInt;
        if ((paramInt == 2) || (paramInt == 0) || (paramInt == 3))
        {
            this.progressTextView.setProgress(0);
            this.progressTextView.stopLoading();
        }
        else if (paramInt == 1)
        {
            this.progressTextView.setProgress(0);
            this.clearButton.setVisibility(View.GONE);
            this.progressTextView.startLoading();
        }
        this.controlButton.getDrawable().setLevel(paramInt);
    }

    public final int getState()
    {
        return this.state;
    }

    /**
     * Uses the editor's window token, so it only has an effect while the editor is attached to a
     * window.
     */
    final void hideSoftInput()
    {
        ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.progressTextView.textView.getWindowToken(), 0);
    }

    /**
     * Re-reads every panel drawable from SkinResource. It is called from the constructor and again
     * on each skin broadcast.
     */
    private void applySkin()
    {
        setBackgroundDrawable(SkinResource.getInstance().getDefaultDrawable(R.drawable.addr_panel_bg));
        this.progressTextView.setBackgroundDrawable(SkinResource.getInstance().getDefaultDrawable(R.drawable.addr_input_bg));
        this.controlButton.setImageDrawable(SkinResource.getInstance().getDefaultDrawable(R.drawable.addr_btn_change));
        this.controlButton.setBackgroundDrawable(SkinResource.getInstance().getDefaultDrawable(R.drawable.addr_btn_bg));
        this.moreButton.setImageDrawable(SkinResource.getInstance().getDefaultDrawable(R.drawable.addr_function_bg));
        this.moreButton.setBackgroundDrawable(SkinResource.getInstance().getDefaultDrawable(R.drawable.addr_btn_bg));
    }

    @Override
    public final void onReceive(Context paramContext, Intent paramIntent)
    {
        // The constructor registers only the skin action and the two package actions, so the else
        // branch handles a package being added or removed.
        if (paramIntent.getAction().equals("skin_broadcast"))
        {
            applySkin();
            Logger.error("AddressPanelWrapper", "AddressPanelWrapper change skin");
        }
        else
        {
            // the add-ons' entries as the registry, rebuilt before this, now has them
            this.functionMenu.items.clear();
            loadFunctionMenu();
        }
    }

    final void loadSearchEngineMenu()
    {
        SearchEngineManager.getInstance().loadEngines(getContext(), this.searchEngineMenu);
    }

    final void loadFunctionMenu()
    {
        // Static entries from the XML menu come first; add-on items for the address function
        // category follow.
        this.menuInflater.inflate(R.xml.browser_address_function_menu, this.functionMenu);
        AppExtensionManager.getInstance().addAllMenuItems(this.functionMenu, "com.mx.intent.category.C_MENU_ADDR_FUNCTION");
    }
}
