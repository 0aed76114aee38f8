/*
 * A search bar made of a text field and a close button that feeds typed text into a
 * SearchActivity's list filter. Each text change toggles the close button, lowercases the query,
 * filters the activity's searchAdapter and shows or hides its empty view. The close button first
 * clears the text, and once the text is empty it hides the keyboard, as the search or done key
 * also does. The listener given to setOnQueryTextListener is cast to SearchActivity, so it must be
 * one or those paths throw.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.videoconvert.activity.SearchActivity;

import java.util.ArrayList;

import app.convert.ui.MediaListAdapter;
import media.video.to.mp3.convert.R;
import app.util.AppUtils;

public class SearchView extends LinearLayout implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {
    public final View closeButton;
    public final EditText editText;
    /**
     * Null until setOnQueryTextListener is called; until then, typing only toggles the close
     * button.
     */
    public ViewMarker queryTextListener;

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_search_view_detail, this, true);
        closeButton = findViewById(R.attr.search_close_btn);
        editText = findViewById(R.attr.search_src_text);

        closeButton.setOnClickListener(this);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public final void onClick(View view) {
        // Closing works in two steps: text that is not empty is cleared, which reruns
        // onTextChanged with an empty filter, and a press on the already-empty field hides the
        // keyboard.
        if (view == closeButton) {
            if ("".equals(editText.getText().toString())) {
                if (queryTextListener != null) {
                    editText.getText().toString();
                    SearchActivity activity = (SearchActivity) queryTextListener;
                    AppUtils.hideSoftInput(activity.searchView.getEditText(), activity);
                }
            } else {
                editText.setText("");
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int j, int k) {
        String empty = "";
        if (charSequence == null) {
            charSequence = "";
        }
        // INVISIBLE rather than GONE keeps the button's space, so the field does not change width.
        closeButton.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        if (queryTextListener != null) {
            String query = charSequence.toString();
            SearchActivity activity = (SearchActivity) queryTextListener;
            // A null or empty query becomes an empty filter; any other query is lowercased first.
            String filterText = !AppUtils.isEmpty(query) ? query.toLowerCase() : empty;
            activity.searchAdapter.filter(filterText);
            MediaListAdapter adapter = activity.searchAdapter;
            if (adapter != null) {
                // After filtering, zero items shows the empty view and any items hide it.
                if (AppUtils.sizeOf((ArrayList) adapter.items) == 0) {
                    activity.emptyViewHelper.showEmpty();
                } else {
                    activity.emptyViewHelper.hideEmpty();
                }
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    public void setOnQueryTextListener(ViewMarker viewMarker) {
        this.queryTextListener = viewMarker;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Returning false lets the editor carry out its default action as well.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            if (queryTextListener != null) {
                editText.getText().toString();
                SearchActivity activity = (SearchActivity) queryTextListener;
                AppUtils.hideSoftInput(activity.searchView.getEditText(), activity);
            }
        }
        return false;
    }
}
