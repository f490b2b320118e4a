/*
 * Vertical panel for a navigation category: a clickable title bar above one content view. Clicks
 * on the title go to a CategoryToggleListener, and updateTitleIcons draws the category icon from
 * iconRes on the left and an arrow on the right that matches expanded. Panels start expanded, so
 * content given to setContentView is visible from the start.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.garralia.free.mx100000000447.R;

public class NavCategoryItemView extends LinearLayout {
    
    TextView titleView;
    boolean expanded = false;
    View contentView;
    int iconRes;
    private LayoutParams contentParams;
    private Context context;

    // Shows the category icon on the left and the expand/collapse arrow on the right of the title.
    static void updateTitleIcons(NavCategoryItemView view) {
        int icon = view.iconRes;
        // Down arrow while expanded, right arrow while collapsed.
        int arrow = view.expanded ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_right;
        view.titleView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, arrow, 0);
        view.titleView.setCompoundDrawablePadding(10);
    }

    public NavCategoryItemView(Context c) {
        super(c);
        this.context = c;
        // The field starts as false, and the constructor sets it to true, so every new panel
        // starts expanded.
        expanded = true;

        contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER;

        setOrientation(VERTICAL);

        int mTitleHeight = getResources().getDimensionPixelSize(R.dimen.nav_category_title_height);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, mTitleHeight);
        titleParams.topMargin = 5;
        titleView = new TextView(context);
        titleView.setBackgroundResource(R.drawable.navigation_title_bg);

        titleView.setTextSize(16.0f);
        // The color resource is read as a string and parsed, so it has to be in a form that
        // Color.parseColor accepts, such as #RRGGBB.
        titleView.setTextColor(Color.parseColor(getResources().getString(R.color.tv_ui)));
        titleView.setPadding((int) getResources().getDimension(R.dimen.navigation_item_padding_left), 0,
                (int) getResources().getDimension(R.dimen.navigation_item_padding_right), 0);
        titleView.setLayoutParams(titleParams);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setOnClickListener(new CategoryToggleListener(this));
        addView(titleView);
    }

    public final void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public final void setTitle(String title) {
        // A null or empty title leaves the previous text in place.
        if (title != null && !"".equals(title)) {
            titleView.setText(title);
        }
    }

    public final void setContentView(View v) {
        removeView(contentView);
        if (v != null) {
            contentView = v;
            // A view that already has layout parameters keeps them; only a view without any gets
            // the full-width, centred ones.
            if (v.getLayoutParams() == null)
                contentView.setLayoutParams(contentParams);
            // The new content's visibility follows the current expanded state.
            contentView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
        addView(v);
    }

}
