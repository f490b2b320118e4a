/*
 * A horizontal bar built in code, holding a message, an action button and a close button. show
 * fills it in and stores the intent that performAction later sends, and dismiss hides it again.
 * Clicks on the text, the action button and the close button each go to a listener that holds this
 * bar.
 */
package com.mx.garralia.widget;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.garralia.MxBrowserActivity;
import com.mx.braretro.MessageBarProvider;
import com.mx.braretro.ReceiverOwner;

/**
 * Bar under the address panel showing a message, an action button and a close button. Hidden
 * until show is called.
 */
public final class MessageBar extends LinearLayout implements MessageBarProvider {

	private MxBrowserActivity activity;

	private TextView messageView;

	private Button actionButton;

	private Intent pendingIntent;

	public MessageBar(MxBrowserActivity activity) {
		super(activity);
		this.activity = activity;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Uses GONE rather than INVISIBLE, so the hidden bar takes up no room in its parent.
		setVisibility(GONE);

		messageView = new TextView(activity);
		messageView.setOnClickListener(new MessageBarActionListener(this));
		// Width 0 with weight 1 lets the message take the space left over by the two buttons,
		// which keeps the buttons at the far end.
		addView(messageView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		actionButton = new Button(activity);
		actionButton.setOnClickListener(new MessageBarDismissActionListener(this));
		addView(actionButton);

		ImageButton closeButton = new ImageButton(activity);
		closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		closeButton.setOnClickListener(new MessageBarDismissListener(this));
		addView(closeButton);
	}

	@Override
	public final View getContentView() {
		return this;
	}

	/**
	 * Shows message with action as the button text; intent is what the action sends.
	 */
	@Override
	public final void show(String message, String action, Intent intent) {
		messageView.setText(message);
		actionButton.setText(action);
		// Each show replaces the intent; dismiss keeps it, so performAction after a dismiss still
		// sends the last one.
		pendingIntent = intent;
		setVisibility(VISIBLE);
	}

	public final void dismiss() {
		setVisibility(GONE);
	}

	/**
	 * An intent whose "type" extra is "activity" starts an activity; any other is broadcast.
	 */
	public final void performAction() {
		// show must have run first, because pendingIntent starts as null; a missing type extra
		// gives null, equals then fails, and the intent is broadcast.
		if ("activity".equals(pendingIntent.getStringExtra("type"))) {
			activity.startActivity(pendingIntent);
		} else {
			ReceiverOwner.getInstance().sendBroadcast(pendingIntent);
		}
	}
}
