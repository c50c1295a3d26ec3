/*
 * Replaces the spinner's drop-down with a multi-choice dialog and shows the chosen items as one
 * comma-joined line. items and selection are parallel arrays: the dialog's taps update selection
 * through onClick, and pressing Ok redraws the single adapter row and reports the choice to the
 * listener. When hasNone is on, index 0 stands for "none". It is never reported, and it is shown
 * only when nothing else is chosen.
 */
package com.obmenex.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/** A spinner that shows its items in a dialog of check boxes, so that several can be chosen. */
public class MultiSelectSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {

    public interface OnMultipleItemsSelectedListener {
        void selectedIndices(List<Integer> indices);

        void selectedStrings(List<String> strings);
    }

    private String[] items = new String[0];
    /**
     * Always the same length as items. setItems resets every entry to false.
     */
    private boolean[] selection = new boolean[0];
    private boolean hasNone;
    private OnMultipleItemsSelectedListener listener;
    /**
     * Holds one row only: the summary text the closed spinner shows.
     */
    private final ArrayAdapter<String> adapter;

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        // The adapter is set through super, and it only ever holds the summary row, never the
        // items themselves.
        super.setAdapter(adapter);
    }

    public void setItems(String[] items) {
        this.items = items;
        selection = new boolean[items.length];
        refresh();
    }

    /** The first item is "none": choosing it clears the others, and choosing another clears it. */
    public void hasNoneOption(boolean hasNone) {
        this.hasNone = hasNone;
    }

    /**
     * Indices must lie inside items. This replaces any earlier choice rather than adding to it.
     */
    public void setSelection(int[] indices) {
        selection = new boolean[items.length];
        for (int index : indices) {
            selection[index] = true;
        }
        refresh();
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Records the tap. The dialog's list view shows its own check marks, so clearing other
        // items below updates both the array and the list view.
        selection[which] = isChecked;
        if (hasNone && isChecked) {
            for (int i = 0; i < selection.length; i++) {
                // Checking none (which 0) clears every other item, while checking any other item
                // clears only none. For example, with none, A and B where A is set, checking none
                // leaves only index 0 set.
                if (which == 0 ? i != 0 : i == 0) {
                    selection[i] = false;
                    ((AlertDialog) dialog).getListView().setItemChecked(i, false);
                }
            }
        }
    }

    @Override
    public boolean performClick() {
        // The dialog opens on the current selection. It has no cancel button, and closing it
        // without Ok keeps the taps in selection but skips refresh and the listener.
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, selection, this)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refresh();
                        if (listener != null) {
                            listener.selectedIndices(getSelectedIndices());
                            listener.selectedStrings(getSelectedStrings());
                        }
                    }
                }).show();
        // super.performClick is not called, so the default drop-down never opens; returning true
        // marks the click as handled.
        return true;
    }

    private List<Integer> getSelectedIndices() {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < selection.length; i++) {
            // With hasNone on, index 0 is skipped, so choosing none gives empty lists.
            if (selection[i] && !(hasNone && i == 0)) {
                indices.add(i);
            }
        }
        return indices;
    }

    private List<String> getSelectedStrings() {
        List<String> strings = new ArrayList<>();
        for (int i : getSelectedIndices()) {
            strings.add(items[i]);
        }
        return strings;
    }

    private void refresh() {
        adapter.clear();
        List<String> strings = getSelectedStrings();
        // When nothing is chosen and there is a none option, the none item's text is shown.
        // Otherwise the row shows the chosen names joined with ", ", such as "A, B", or is empty
        // when nothing is chosen.
        adapter.add(strings.isEmpty() && items.length > 0 && hasNone ? items[0] : TextUtils.join(", ", strings));
    }
}
