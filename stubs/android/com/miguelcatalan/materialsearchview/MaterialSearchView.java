// Stand-in for MaterialSearchView 1.4 (com.miguelcatalan.materialsearchview): a search bar over the toolbar, opened from a menu item, reporting typed text.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Opening and closing are instant, with no reveal animation, suggestion list or shown and closed
 * callbacks, all of which the library offers.
 */
public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    private final EditText searchText;
    private OnQueryTextListener listener;
    private CharSequence oldQuery;
    private boolean searchOpen;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.WHITE);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        ImageButton back = new ImageButton(context);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        back.setBackgroundColor(Color.TRANSPARENT);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        searchText = new EditText(context);
        searchText.setHint("Search");
        searchText.setSingleLine(true);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchText.setBackgroundColor(Color.TRANSPARENT);
        // The clear button stays visible even when the text is empty; the library shows it only
        // while there is text.
        ImageButton clear = new ImageButton(context);
        clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clear.setBackgroundColor(Color.TRANSPARENT);
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setText(null);
            }
        });
        bar.addView(back);
        bar.addView(searchText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(clear);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null && !TextUtils.equals(s, oldQuery)) {
                    listener.onQueryTextChange(s.toString());
                }
                oldQuery = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submitQuery();
                return true;
            }
        });
        setVisibility(GONE);
    }

    /** No voice input here, so there is no microphone button to show. */
    public void setVoiceSearch(boolean voiceSearch) {
    }

    /**
     * Before Android 10 the call does nothing here, while the library sets the cursor drawable
     * through reflection.
     */
    public void setCursorDrawable(int drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            searchText.setTextCursorDrawable(drawable);
        }
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    /** Tapping the menu item opens the search bar. */
    public void setMenuItem(MenuItem item) {
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSearch();
                return true;
            }
        });
    }

    public boolean isSearchOpen() {
        return searchOpen;
    }

    public void showSearch() {
        if (searchOpen) {
            return;
        }
        searchText.setText(null);
        // Only focus is requested; in the library gaining focus also opens the soft keyboard.
        searchText.requestFocus();
        setVisibility(VISIBLE);
        searchOpen = true;
    }

    public void closeSearch() {
        if (!searchOpen) {
            return;
        }
        searchText.setText(null);
        searchText.clearFocus();
        hideKeyboard(searchText);
        setVisibility(GONE);
        searchOpen = false;
    }

    public void setQuery(CharSequence query, boolean submit) {
        searchText.setText(query);
        if (query != null) {
            searchText.setSelection(searchText.length());
        }
        if (submit && !TextUtils.isEmpty(query)) {
            submitQuery();
        }
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void submitQuery() {
        CharSequence query = searchText.getText();
        if (query != null && TextUtils.getTrimmedLength(query) > 0) {
            if (listener == null || !listener.onQueryTextSubmit(query.toString())) {
                closeSearch();
                searchText.setText(null);
            }
        }
    }
}
