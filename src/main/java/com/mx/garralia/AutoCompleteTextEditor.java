/*
 * Extends AutoCompleteTextView so that suggestions come from a SuggestionAdapter bound to this
 * editor, and the threshold works only as an on/off switch rather than a character count. Every
 * click listener is wrapped in an AutoCompleteClickListener, and closing the drop-down first
 * cancels the adapter's pending work. The first touch focuses the editor and selects all of its
 * text. The keyboard's action key is forced to Done.
 */
package com.mx.garralia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.mx.calnovan.Logger;
import com.mx.calnovan.ReflectionUtil;

public class AutoCompleteTextEditor extends AutoCompleteTextView {
    /**
     * Set true by the constructor and cleared after the first ACTION_DOWN. Nothing in this class
     * sets it back to true.
     */
    boolean selectAllOnTouch;
    boolean dropDownRequested;

    /**
     * When the popup is already showing, neither the flag nor the popup changes.
     */
    void showDropDownIfHidden() {
        if (!isPopupShowing()) {
            dropDownRequested = false;
            showDropDown();
        }
    }

    public AutoCompleteTextEditor(Context context){
        this(context,null);
    }
    
    public AutoCompleteTextEditor(Context context,AttributeSet attrs) {
        super(context, attrs);
        selectAllOnTouch = true;
        setAdapter(new SuggestionAdapter(getContext(),this));        
        // This goes through the override below, so the wrapper is installed even when no outer
        // listener exists.
        setOnClickListener(null);
        setOnLongClickListener(new EditorLongClickListener(this));
        setOnFocusChangeListener(new EditorFocusListener(this));
    }
    
    /**
     * Every listener, null included, is wrapped before it reaches the view.
     */
    public void setOnClickListener(OnClickListener l)
    {
        super.setOnClickListener(new AutoCompleteClickListener(this,l));
    }

    /**
     * Text length is ignored, so even empty text filters. Only a threshold of Integer.MAX_VALUE
     * turns filtering off.
     */
    public boolean enoughToFilter() {
        Logger.debug("AutoCompleteTextEditor", "enoughToFilter:" + 
                (getThreshold() < Integer.MAX_VALUE) + "; threshold:" + getThreshold());
        return getThreshold() < Integer.MAX_VALUE;
    }
    
  
    /**
     * Only a SuggestionAdapter has pending work cancelled; other adapters are just dismissed.
     */
    public void dismissDropDown()
    {
        ListAdapter adapter = getAdapter();
        if(adapter instanceof SuggestionAdapter)
        {
            ((SuggestionAdapter)adapter).cancelPending();
        }
        super.dismissDropDown();
    }
    
    public void setDropDownVerticalOffset(int offset)
    {
        try
        {
            // Writes AutoCompleteTextView's private field directly. If reflection throws, the
            // public setter below is used instead.
            ReflectionUtil.setFieldValue(AutoCompleteTextView.class, this, "mDropDownVerticalOffset", offset);
        }
        catch (Exception e)
        {
            Logger.error("AutoCompleteTextEditor", "setDropDownVerticalOffset; " + e);
            super.setDropDownVerticalOffset(offset);
        }
    }
    
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Any action that shares a bit with IME_ACTION_DONE (6) is replaced. For example, GO (2)
        // gives 2 & 6 != 0, so the action bits are cleared by the xor and DONE is set. NONE (1)
        // and UNSPECIFIED (0) are left unchanged.
        int action = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
        if ((action & EditorInfo.IME_ACTION_DONE) != 0)
        {
          outAttrs.imeOptions ^= action;
          outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }
        // Clearing this flag lets the Enter key carry the Done action.
        if ((EditorInfo.IME_FLAG_NO_ENTER_ACTION & outAttrs.imeOptions) != 0)
          outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return connection;
    }
    
    public boolean onTouchEvent(MotionEvent event)
    {
        // The superclass handles the event first, and its result is returned unchanged.
        boolean retValue=super.onTouchEvent(event);
        if(event.getAction()==MotionEvent.ACTION_DOWN)
        {
            requestFocus();
            if(selectAllOnTouch)
            {
                selectAll();
                selectAllOnTouch=false;
            }
        }
        return retValue;
    }
}
