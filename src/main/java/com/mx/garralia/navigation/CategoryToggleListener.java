package com.mx.garralia.navigation;

import android.view.View;

/**
 * Flips the content view's visibility and the expanded flag together. updateTitleIcons runs even
 * when there is no content view.
 */
final class CategoryToggleListener
        implements View.OnClickListener {
    private NavCategoryItemView view;

    CategoryToggleListener(NavCategoryItemView paramNavCategoryItemView) {
        this.view = paramNavCategoryItemView;
    }

    public final void onClick(View paramView) {
        if (this.view.contentView != null) {
            this.view.contentView.setVisibility(this.view.expanded ? View.GONE : View.VISIBLE);
            this.view.expanded = !this.view.expanded;
        }
        NavCategoryItemView.updateTitleIcons(this.view);
    }
}
