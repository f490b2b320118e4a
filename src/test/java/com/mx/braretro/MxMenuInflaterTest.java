/*
 * Checks that MxMenuInflater turns the tab context-menu XML into items of a ContextMenuView in
 * file order, each item a view whose title shows the item's string resource.
 */
package com.mx.braretro;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mx.garralia.free.mx100000000447.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MxMenuInflaterTest {

    @Test
    public void theItemsOfAMenuXmlAreAddedInOrder() {
        // setup takes the activity through its creation steps so it can serve as the context for
        // views.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextMenuView menu = new ContextMenuView(new FrameLayout(activity), null, -1);
        new MxMenuInflater(activity).inflate(R.xml.tab_contextmenu, menu);

        // Six entries; the first and last ids pin both ends of the order.
        assertEquals(6, menu.items.size());
        assertEquals(R.id.menu_tab_page_close_others, menu.items.get(0).getId());
        assertEquals(R.id.menu_tab_page_download_from_pc, menu.items.get(5).getId());
        // The second item's title view shows the set-homepage string, which proves the title was
        // put into the item's own layout.
        TextView title = (TextView) ((MxMenuItemImpl) menu.items.get(1)).findViewById(R.id.context_menu_item_title);
        assertEquals(activity.getString(R.string.cm_set_homepage), title.getText().toString());
    }
}
