/*
 * Keeps an ordered list of tab groups for one activity, plus the index of the group on screen. Tab
 * objects are created by reflection and shown through the content holder passed in. Inserting and
 * removing groups adjust currentGroupIndex so that it keeps pointing at the same group or a
 * neighbour. switchGroup both shows a group's tab and records that index. saveState writes the
 * count, the current index and each group's id under position-suffixed keys, and restoreState
 * reads them back in that order, ending with an empty list and a cleared thumbnail directory when
 * anything fails.
 */
package com.mx.braretro;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class ActivityGroupManager {
    /**
     * Static, so it is shared by every manager; it only grows, raised whenever an insert pushes
     * the list past it.
     */
    public static int maxGroupCount = 0;

    private ActivityCallback listener = null;

    private ArrayList groups = new ArrayList(3);

    /**
     * Index into groups of the group on screen, or -1 when none is.
     */
    private int currentGroupIndex = -1;

    private final File thumbnailDir;

    private ContentHolder switcher = null;

    private MxActivity activity = null;

    public ActivityGroupManager(MxActivity activity, ContentHolder switcher, ActivityCallback listener) {
        this.switcher = switcher;
        this.listener = listener;
        this.activity = activity;
        this.thumbnailDir = activity.getDir("thumbnails",
            Context.MODE_PRIVATE);
        if (maxGroupCount < groups.size()) {
            maxGroupCount = groups.size();
        }
    }

    public final File getThumbnailDir() {
        return this.thumbnailDir;
    }

    /**
     * Loads className through the activity's class loader and calls its public constructor taking
     * one MxActivity. Any failure (missing class, no such constructor, a class that is not a
     * ClientCallback) is printed and null is returned, so callers must check the result.
     */
    public ClientCallback instantiateTab(String className) {
        ClientCallback client = null;
        try {
            ClassLoader classLoader = this.activity.getClassLoader();
            Class tabClass = classLoader.loadClass(className);
            Constructor ctr = tabClass.getConstructor(new Class[] {
                MxActivity.class
            });
            client = (ClientCallback)ctr.newInstance(new Object[] {
                this.activity
            });

        } catch (Exception e) {
            e.printStackTrace();

        }

        return client;
    }

    public final TabGroup addTab(ClientCallback tabView) {
        return insertTab(tabView, true, groups.size());
    }

    /**
     * Places a new group at index and shifts later groups right. With newGroup true the new group
     * becomes current and gets the tab through replaceCurrentTab. Otherwise the tab is only added
     * to it, and the current index moves up when the insert lands at or before it: for example,
     * current 2 with an insert at 1 gives current 3.
     */
    public final TabGroup insertTab(ClientCallback tabView, boolean newGroup, int index) {
        final TabGroup tabGroup = new TabGroup(this);
        groups.add(index, tabGroup);
        if (newGroup) {
            currentGroupIndex = index;
            replaceCurrentTab(tabView, false);
        } else {
            // the current group keeps its place when one is inserted at or before it
            if (index <= currentGroupIndex) {
                currentGroupIndex++;
            }
            tabGroup.addTab(tabView, false);
        }

        if (maxGroupCount < groups.size()) {
            maxGroupCount = groups.size();
        }

        return tabGroup;
    }

    /**
     * Picks the new current index before removing the group. With one group left it becomes -1,
     * removing index 0 makes the new first group current, and removing at or before the current
     * group moves it back by one (current 3, remove 2, gives 2). An empty list is ignored rather
     * than rejected.
     */
    public final void removeGroup(int index) {
        if (groups.size() > 0) {
            if (index < 0 || index >= groups.size()) {
                throw new IllegalStateException("invalid groud index[" + index + "]");
            }

            if (groups.size() == 1) {
                currentGroupIndex = -1;
            } else if (0 == index) {
                currentGroupIndex = 0;
            } else if (index <= this.currentGroupIndex) {
                currentGroupIndex = index - 1;
            }

            TabGroup tabGroup = (TabGroup)groups.remove(index);
            tabGroup.destroy();

            if (currentGroupIndex >= 0 && currentGroupIndex < groups.size()) {
                switchGroup(currentGroupIndex);
            }
        }
    }

    public final TabGroup getTabGroup() {
        if (currentGroupIndex == -1 || groups.size() == 0) {
            return null;
        }
        return (TabGroup)groups.get(this.currentGroupIndex);
    }

    public final ClientCallback getCurrentTab() {
        ClientCallback client = null;
        if (groups.size() > 0) {
            if (currentGroupIndex < 0 || currentGroupIndex >= groups.size()) {
                throw new IllegalStateException("invalid activite groud id [" + currentGroupIndex
                    + "]");
            }
            client = ((TabGroup)groups.get(this.currentGroupIndex)).getTab();
        }
        return client;
    }

    final void notifyTabShown(ClientCallback toView) {
        this.switcher.showClient(toView);
    }

    /**
     * The group's tab is shown before the index is recorded, so a group with no tab throws and
     * leaves the current index unchanged.
     */
    public final void switchGroup(int groupIndex) {
        if (groupIndex < 0 || groupIndex > groups.size() - 1) {
            throw new IllegalStateException("specify groud id not exist [" + groupIndex + "]");
        }

        TabGroup group = (TabGroup)groups.get(groupIndex);
        int index = groups.indexOf(group);

        ClientCallback client = group.getTab();
        if (client == null) {
            throw new IllegalStateException("client view group not bind any view");
        }

        notifyTabShown(client);
        currentGroupIndex = index;
    }

    public final void showTab(ClientCallback tab) {
        replaceCurrentTab(tab, false);
    }

    /**
     * With no current group, addTab appends a group; insertTab makes it current and calls back
     * here, which then finds that group and adds the tab. The index is then forced to 0.
     */
    public final void replaceCurrentTab(ClientCallback newTab, boolean destroyExist) {
        TabGroup group = getTabGroup();
        if (group != null) {
            if (destroyExist) {
                group.destroy();
            }
            group.addTab(newTab, true);
        } else {
            addTab(newTab);
            currentGroupIndex = 0;
        }
    }

    public final boolean containsTab(ClientCallback tab) {
        TabGroup group = getTabGroup();
        return group != null ? group.getTab() == tab : false;
    }

    public final int getGroupCount() {
        return groups.size();
    }

    public final TabGroup getGroup(int index) {
        return (index >= 0 && index < groups.size()) ? ((TabGroup)groups.get(index)) : null;
    }

    public final int getCurrentGroupIndex() {
        return currentGroupIndex;
    }

    public final int indexOfGroupContaining(ClientCallback tab) {
        for (int i = 0; i < groups.size();) {
            if (((TabGroup)groups.get(i)).tabs.indexOf(tab) >= 0) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public final boolean isGroupShowing(int groupIndex, ClientCallback tab) {
        if (groupIndex < 0 || groupIndex >= groups.size()) {
            throw new IllegalStateException("invalid groud index[" + groupIndex + "]");
        }

        return (getGroup(groupIndex).getTab() == tab);
    }

    /**
     * Group ids are set before each group reads its own entries from the bundle. A failed group or
     * any exception empties the list and sets the index to -1. On every failure path, including a
     * null bundle or a saved index outside the rebuilt list, the thumbnail files go to
     * FileCleanupTask; on success the saved group is shown.
     */
    public final boolean restoreState(Bundle state) {
        boolean ret = true;
        if (state == null) {
            ret = false;
        } else {
            try {
                int size = state.getInt("groups", 0);
                for (int i = 0; i < size; i++) {
                    TabGroup newGroup = new TabGroup(this);
                    newGroup.groupId = state
                        .getString("groupid" + i);

                    boolean ok = newGroup.restoreState(state);
                    if (!ok) {
                        groups.clear();
                        currentGroupIndex = -1;
                        new FileCleanupTask().execute(this.thumbnailDir.listFiles());
                        return false;
                    }

                    groups.add(newGroup);
                }

                currentGroupIndex = state.getInt("current_group", 0);

            } catch (Exception ex) {
                ex.printStackTrace();
                groups.clear();
                currentGroupIndex = -1;
                ret = false;
            }
        }

        if (currentGroupIndex < 0 || currentGroupIndex >= groups.size()) {
            ret = false;
        }

        if (ret) {
            switchGroup(this.currentGroupIndex);
        } else {
            new FileCleanupTask().execute(this.thumbnailDir.listFiles());
        }

        return ret;
    }

    public final void saveState(Bundle state) {
        int size = groups.size();
        state.putInt("groups", size);
        int current = this.currentGroupIndex;
        // An out-of-range current index, including -1 for an empty manager, is saved as 0.
        state.putInt("current_group", (current < 0 || current >= size) ? 0 : current);

        for (int i = 0; i < size; i++) {
            TabGroup g = getGroup(i);
            state.putString("groupid" + i, g.groupId);
            g.saveState(state);
        }
    }

    /**
     * Groups are destroyed but stay in the list, and the current index is left as it was.
     */
    public final void destroyGroups() {
        for (int i = 0; i < groups.size(); i++) {
            TabGroup g = (TabGroup)groups.get(i);
            g.destroy();
        }
    }
}
