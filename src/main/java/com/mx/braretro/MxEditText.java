/*
 * Compound single-line input: a horizontal row with an EditText taking the spare width and a clear
 * image to its right. Both constructors build the children through initViews, the touch, focus and
 * click listeners all receive this wrapper, and getEditText exposes the inner field.
 */
package com.mx.braretro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mx.garralia.free.mx100000000447.R;

public class MxEditText extends LinearLayout {

	public MxEditText(Context context) {
		super(context);
		initViews();
	}

	public MxEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public final EditText getEditText() {
		return editText;
	}

	private void initViews() {
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		editText = new EditText(getContext());
		// Single line with no background and 5 px side padding, so the field blends into the row.
		editText.setSingleLine();
		editText.setMaxLines(1);
		editText.setBackgroundDrawable(null);
		editText.setPadding(5, 0, 5, 0);
		editText.setOnTouchListener(new CursorTouchListener(this));
		editText.setOnFocusChangeListener(new CursorFocusListener(this));

		// Weight 1 lets the text field take all width left after the clear image's natural size.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		addView(editText, layoutParams);

		clearButton = new ImageView(getContext());
		clearButton.setImageResource(R.drawable.search_back_delete);
		clearButton.setOnClickListener(new ClearTextClickListener(this));
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(clearButton, layoutParams);

	}

	/**
	 * Package-private, so same-package classes can reach the field without the getter.
	 */
	EditText editText;

	private ImageView clearButton;

}
