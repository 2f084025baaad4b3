package com.dornemex.consumer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** What the help, membership and loyalty job tests read and tap in the screens' lists. */
public final class ListFixture {

    private ListFixture() {
    }

    /** Taps the first row of the list that shows the text (alone or within a longer text). */
    public static void tapRow(RecyclerView list, String text) {
        // Only rows laid out as children are checked; rows scrolled off the list are not.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shows(row, text)) {
                AppTestCase.tap(row);
                return;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + AppTestCase.visibleTexts(list));
    }

    public static boolean shows(View view, String text) {
        // Matches within each shown text; texts of hidden views never match.
        for (String shown : AppTestCase.visibleTexts(view)) if (shown.contains(text)) return true;
        return false;
    }

    public static List<String> texts(View view) {
        return AppTestCase.visibleTexts(view);
    }
}
