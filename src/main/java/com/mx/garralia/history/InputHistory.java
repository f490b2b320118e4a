/*
 * A lazily created singleton that keeps, for each kind, a list of recent texts joined by newlines
 * in PreferenceManager2. record reads the list, moves the text to the front or inserts it there,
 * trims the list to ten and writes it back.
 */
package com.mx.garralia.history;

import com.mx.garralia.preferences.PreferenceManager2;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Remembers the texts the user entered, newest first, separately for each kind of input (1 is
 * the address bar). Each kind keeps at most 10 entries under "input_history_" + kind in the
 * preferences.
 */
public final class InputHistory {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static InputHistory instance = null;

    private InputHistory() {
    }

    public static InputHistory getInstance() {
        if (instance == null) {
            instance = new InputHistory();
        }
        return instance;
    }

    /**
     * An entry entered again moves to the front instead of being stored twice.
     */
    public final void record(int kind, String text) {
        String key = "input_history_" + kind;
        String saved = PreferenceManager2.getInstance().getString(key, "");
        ArrayList entries = new ArrayList();
        // An empty saved string would split into one empty entry, so nothing is read from it.
        if (saved.length() > 0) {
            entries.addAll(Arrays.asList(saved.split("\n")));
        }
        // Line breaks would split the entry when it is read back
        String entry = text.replace('\n', ' ');
        // Removes an equal entry if one is present. Example: the stored "b\na" with "a" recorded
        // becomes "a\nb".
        entries.remove(entry);
        entries.add(0, entry);
        // Example: ten stored entries plus a new one make eleven, and the oldest one, at the end,
        // is dropped.
        while (entries.size() > 10) {
            entries.remove(entries.size() - 1);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < entries.size(); i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(entries.get(i));
        }
        PreferenceManager2.getInstance().putString(key, sb.toString());
    }
}
