/*
 * Sets the editor's selectAllOnTouch flag to the focus state: on when focus is gained, off when it
 * is lost.
 */
package com.mx.garralia;

import android.view.View;

final class EditorFocusListener
  implements View.OnFocusChangeListener
{
  private AutoCompleteTextEditor editor;

  EditorFocusListener(AutoCompleteTextEditor paramAutoCompleteTextEditor)
  {
    this.editor = paramAutoCompleteTextEditor;
  }

  @Override
  public final void onFocusChange(View paramView, boolean paramBoolean)
  {
    this.editor.selectAllOnTouch = paramBoolean;
  }
}
