/*
 * Hides the editor's suggestion dropdown on a long press; returning false leaves the event
 * unconsumed, so normal long-click handling still runs.
 */
package com.mx.garralia;

import android.view.View;

final class EditorLongClickListener
  implements View.OnLongClickListener
{
  private AutoCompleteTextEditor editor;

  EditorLongClickListener(AutoCompleteTextEditor paramAutoCompleteTextEditor)
  {
    this.editor = paramAutoCompleteTextEditor;
  }

  @Override
  public final boolean onLongClick(View paramView)
  {
    this.editor.dismissDropDown();
    return false;
  }
}
