/*
 * Presents a list of choices in an AlertDialog, reports the tapped entry to a listener, then
 * closes itself. The list comes either from plain strings or from label-value elements drawn as
 * two-line rows. Plain strings can be paired by index with serializable data objects and can be
 * shown with one entry pre-checked. Factories store everything in the arguments and onCreate
 * copies it into fields. onCreateDialog then picks the adapter and the click callback according to
 * whether the string list is present.
 */
package com.obrazo.reception.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.obrazo.reception.R;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.model.response.LabelStringElement;

import java.io.Serializable;
import java.util.ArrayList;

public class OptionsDialogFragment<T extends Serializable> extends BaseDialogFragment {
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_OPTIONS = "KEY_OPTIONS";
    private static final String KEY_THEME = "KEY_THEME";
    private static final String KEY_TAG = "KEY_TAG";
    private static final String KEY_LABEL_VALUE_OPTIONS = "KEY_LABEL_VALUE_OPTIONS";
    private static final String KEY_SELECTED_OPTION = "KEY_SELECTED_OPTION";
    private static final String KEY_OPTIONS_DATA = "KEY_OPTIONS_DATA";

    public static OptionsDialogFragment newInstance(String title, ArrayList<String> options, int theme, int selectedOption, String tag) {
        OptionsDialogFragment dialog = newInstance(title, options, theme, tag);
        // Adding a selected index switches the list to single-choice rows with that entry checked.
        // Without it, onCreate reads -1 and plain rows are used.
        dialog.getArguments().putInt(KEY_SELECTED_OPTION, selectedOption);
        return dialog;
    }

    public static OptionsDialogFragment newInstance(String title, ArrayList<String> options, int theme, String tag) {
        // No data list is passed on, so every selection from this variant reports null data.
        return newInstance(title, options, null, theme, tag);
    }

    public static <T extends Serializable> OptionsDialogFragment<T> newInstance(String title,  ArrayList<String> options, ArrayList<T> optionsData, int theme, String tag) {
        OptionsDialogFragment<T> dialog = new OptionsDialogFragment<>();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putStringArrayList(KEY_OPTIONS, options);
        args.putInt(KEY_THEME, theme);
        args.putString(KEY_TAG, tag);
        args.putSerializable(KEY_OPTIONS_DATA, optionsData);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * No string options are stored, and that absence is what makes onCreateDialog take the
     * label-value branch.
     */
    public static OptionsDialogFragment newInstanceLabelValues(String title, ArrayList<LabelStringElement> labelValueOptions, int theme, String tag) {
        OptionsDialogFragment dialog = new OptionsDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putParcelableArrayList(KEY_LABEL_VALUE_OPTIONS, labelValueOptions);
        args.putInt(KEY_THEME, theme);
        args.putString(KEY_TAG, tag);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Which overload is called depends on the factory used: the first for string options, the
     * second for label-value options.
     */
    public interface OnOptionsDialogListener<T> {
        void onSelectionOption(int option, String value, T data, String tag);
        void onSelectionOption(int option, LabelStringElement labelValue, String tag);
    }

    private ObrazoLogger LOG;
    private OnOptionsDialogListener<T> listener;
    private String title;
    private ArrayList<String> options;
    private ArrayList<LabelStringElement> labelValueOptions;
    private int theme;
    private String tag;
    private int preselectedOption;
    private ArrayList<T> optionsData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG = ObrazoLogger.getLogger(getClass().getName());
        LOG.trace("onCreate");
        title = getArguments().getString(KEY_TITLE);
        options = getArguments().getStringArrayList(KEY_OPTIONS);
        theme = getArguments().getInt(KEY_THEME);
        tag = getArguments().getString(KEY_TAG);
        labelValueOptions = getArguments().getParcelableArrayList(KEY_LABEL_VALUE_OPTIONS);
        preselectedOption = getArguments().getInt(KEY_SELECTED_OPTION, -1);
        optionsData = (ArrayList<T>) getArguments().getSerializable(KEY_OPTIONS_DATA);
        LOG.trace("title:"+title+" options:"+options+" theme:"+theme+" tag:"+tag+" labelValueOptions:"+labelValueOptions+",optionsData:"+optionsData);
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
        // The layout is inflated without attaching it to a parent; the dialog takes it through
        // setView below.
        View view = inflater.inflate(R.layout.dialog_fragment_options, (ViewGroup) getView(), false);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        if (options != null) {
            // Example: preselectedOption 2 with three options gives radio-style rows with the
            // third row checked. A value of -1 gives plain rows, and no choice mode is set here.
            listView.setAdapter(preselectedOption < 0 ?
                    new ArrayAdapter<String>(getLifecycleActivity(), R.layout.simple_list_item_1, options) :
                    new ArrayAdapter<String>(getLifecycleActivity(), R.layout.simple_list_item_single_choice, options));
            if (preselectedOption >= 0) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setItemChecked(preselectedOption, true);
            }
        } else {
            // This branch is taken whenever options is null and shows labelValueOptions as
            // two-line rows.
            listView.setAdapter(new ArrayAdapter<LabelStringElement>(getLifecycleActivity(), R.layout.simple_list_item_2, R.id.text1, labelValueOptions) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // super.getView fills text1 from the element's toString. The next lines
                    // overwrite it with the label and put the value into text2 in gray.
                    View view = super.getView(position, convertView, parent);
                    TextView text1 = (TextView) view.findViewById(R.id.text1);
                    TextView text2 = (TextView) view.findViewById(R.id.text2);
                    text1.setText(labelValueOptions.get(position).getLabel());
                    text2.setText(labelValueOptions.get(position).getValue());
                    text2.setTextColor(ContextCompat.getColor(getContext(), android.R.color.darker_gray));
                    return view;
                }
            });
        }
        listView.setOnItemClickListener((adapterView, view1, i, l) -> {
            LOG.trace("select option with position:"+i);
            if (listener != null) {
                if(options != null){
                    T data = null;
                    // The data list may be shorter than the options, and an index past its end
                    // gives null data. Example: three options and two data items; a tap at
                    // position 2 passes null.
                    if(optionsData != null && i < optionsData.size()) data = optionsData.get(i);
                    listener.onSelectionOption(i, options.get(i), data, tag);
                } else {
                    listener.onSelectionOption(i, labelValueOptions.get(i), tag);
                }
            }
            // The dialog closes after every tap, whether or not a listener is set, so one tap both
            // selects and dismisses.
            dismiss();
        });
        builder.setView(view);
        builder.setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
            LOG.trace("cancel by negative button");
            // cancel is used rather than dismiss so that DialogFragment's cancel handling runs.
            // This class sends no listener callback for it.
            dialogInterface.cancel();
        });
        return builder.create();
    }

    public void setOptionsDialogListener(OnOptionsDialogListener<T> listener) {
        this.listener = listener;
    }
}
