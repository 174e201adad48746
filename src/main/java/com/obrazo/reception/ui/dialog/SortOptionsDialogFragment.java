/*
 * Lets the user pick one sort entry from a list and set a checkbox. On OK it sends the checked
 * position and the checkbox state to a listener. The factories store title, options, theme, tag
 * and, optionally, a preselected index and a checkbox state in the arguments. onCreate copies them
 * into fields, and onCreateDialog builds a themed dialog from the checkbox layout. Tapping a row
 * sends nothing; only the OK button produces a result.
 */
package com.obrazo.reception.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.obrazo.reception.R;
import com.obrazo.reception.log.ObrazoLogger;

import java.util.ArrayList;

public class SortOptionsDialogFragment extends BaseDialogFragment {
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_OPTIONS = "KEY_OPTIONS";
    private static final String KEY_THEME = "KEY_THEME";
    private static final String KEY_TAG = "KEY_TAG";
    private static final String KEY_SELECTED_OPTION = "KEY_SELECTED_OPTION";
    private static final String KEY_CHECKBOX_STATE = "KEY_CHECKBOX_STATE";

    public static SortOptionsDialogFragment newInstance(String title, ArrayList<String> options, int theme, int selectedOption, boolean checkboxState, String tag) {
        SortOptionsDialogFragment dialog = newInstance(title, options, theme, tag);
        // Supplying a selected index turns on single-choice rows, and checkboxState sets the
        // checkbox. When these keys are absent, onCreate reads -1 and false.
        dialog.getArguments().putInt(KEY_SELECTED_OPTION, selectedOption);
        dialog.getArguments().putBoolean(KEY_CHECKBOX_STATE, checkboxState);
        return dialog;
    }

    public static SortOptionsDialogFragment newInstance(String title,  ArrayList<String> options, int theme, String tag) {
        SortOptionsDialogFragment dialog = new SortOptionsDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putStringArrayList(KEY_OPTIONS, options);
        args.putInt(KEY_THEME, theme);
        args.putString(KEY_TAG, tag);
        dialog.setArguments(args);
        return dialog;
    }

    public interface OnSortOptionsDialogListener {
        /**
         * option is the list's checked position at the moment OK is pressed. It differs from the
         * preselected index if the user picked another row.
         */
        void onSelectionOption(int option, boolean checked, String tag);
    }

    private ObrazoLogger LOG;
    private OnSortOptionsDialogListener listener;
    private String title;
    private ArrayList<String> options;
    private int theme;
    private String tag;
    private int preselectedOption;
    private boolean checkboxState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG = ObrazoLogger.getLogger(getClass().getName());
        LOG.trace("onCreate");
        title = getArguments().getString(KEY_TITLE);
        options = getArguments().getStringArrayList(KEY_OPTIONS);
        theme = getArguments().getInt(KEY_THEME);
        tag = getArguments().getString(KEY_TAG);
        preselectedOption = getArguments().getInt(KEY_SELECTED_OPTION, -1);
        checkboxState = getArguments().getBoolean(KEY_CHECKBOX_STATE, false);
    }

    @Override
    public void onDestroyView() {
        LOG.trace("onDestroyView");
        if (getDialog() != null && getRetainInstance()) {
            // keep a retained dialog from being dismissed together with its view
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.trace("onCreateDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),theme);
        builder.setTitle(title);
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_fragment_options_checkbox, (ViewGroup) getView(), false);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        if (options != null) {
            // Example: preselectedOption 0 checks the first row. A value of -1 gives plain rows,
            // and no choice mode is set here.
            listView.setAdapter(preselectedOption < 0 ?
                    new ArrayAdapter<String>(getLifecycleActivity(), R.layout.simple_list_item_1, options) :
                    new ArrayAdapter<String>(getLifecycleActivity(), R.layout.simple_list_item_single_choice, options));
            if (preselectedOption >= 0) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setItemChecked(preselectedOption, true);
            }
            // The saved checkbox state is applied only when options exist; otherwise the checkbox
            // keeps its layout default.
            checkbox.setChecked(checkboxState);
        }
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
            LOG.trace("select option with position:"+listView.getSelectedItemPosition()+", checkbox:"+checkbox.isChecked());
            if (listener != null) {
                // The checked position is read at click time, so it reflects the user's last
                // choice. When the list is not in single-choice mode, ListView returns
                // INVALID_POSITION, which is -1.
                listener.onSelectionOption(listView.getCheckedItemPosition(), checkbox.isChecked(), tag);
            }
            dismiss();
        });
        builder.setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
            LOG.trace("cancel by negative button");
            // Cancel sends no callback from this class; only OK reaches the listener.
            dialogInterface.cancel();
        });
        AlertDialog dialog = builder.create();
        // Taps outside are ignored, so a choice is confirmed or dropped only through the buttons
        // or the back key.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setSortOptionsDialogListener(OnSortOptionsDialogListener listener) {
        this.listener = listener;
    }
}
