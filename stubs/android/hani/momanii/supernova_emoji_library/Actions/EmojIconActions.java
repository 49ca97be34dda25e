// Stand-in for supernova-emoji (hani.momanii.supernova_emoji_library): the button that toggles an emoji panel for an EmojiconEditText.
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

/**
 * Turns the ImageView into a toggle for a bottom popup that holds a six-column grid of the fixed
 * EMOJIS list, sized to a third of the root view's height when that height is known; tapping a
 * cell inserts that emoji at the EmojiconEditText's cursor. The button shows keyboardIcon while
 * the popup is up and smileyIcon otherwise. Nothing happens before ShowEmojIcon is called, and it
 * also installs the layout listener, which is the only code that calls the KeyboardListener.
 */
public class EmojIconActions {

    public interface KeyboardListener {
        void onKeyboardOpen();

        void onKeyboardClose();
    }

    static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE05",
            "\uD83D\uDE06", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0B", "\uD83D\uDE0D", "\uD83D\uDE18",
            "\uD83D\uDE10", "\uD83D\uDE11", "\uD83D\uDE14", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE21",
            "\uD83D\uDE31", "\uD83D\uDE0E", "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F",
            "\u2764\uFE0F", "\uD83C\uDF89", "\uD83D\uDCDA", "\u270F\uFE0F", "\uD83C\uDFEB", "\u2705"};

    private final Context context;
    private final View rootView;
    private final EmojiconEditText editText;
    private final ImageView emojiButton;
    private int keyboardIcon = android.R.drawable.ic_menu_edit;
    private int smileyIcon = android.R.drawable.ic_menu_add;
    private KeyboardListener keyboardListener;
    private PopupWindow popup;
    private boolean keyboardOpen;

    public EmojIconActions(Context context, View rootView, EmojiconEditText editText, ImageView emojiButton) {
        this.context = context;
        this.rootView = rootView;
        this.editText = editText;
        this.emojiButton = emojiButton;
    }

    /** Wires the button: a tap opens the emoji panel under the root view, the next tap closes it. */
    public void ShowEmojIcon() {
        emojiButton.setImageResource(smileyIcon);
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                } else {
                    showPopup();
                }
            }
        });
        // the soft keyboard is taken as open when it covers more than a quarter of the root view
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int height = rootView.getRootView().getHeight();
                boolean open = height > 0 && height - visible.bottom > height / 4;
                if (open != keyboardOpen) {
                    keyboardOpen = open;
                    if (keyboardListener != null) {
                        if (open) {
                            keyboardListener.onKeyboardOpen();
                        } else {
                            keyboardListener.onKeyboardClose();
                        }
                    }
                }
            }
        });
    }

    public void setIconsIds(int keyboardIcon, int smileyIcon) {
        this.keyboardIcon = keyboardIcon;
        this.smileyIcon = smileyIcon;
        emojiButton.setImageResource(popup != null && popup.isShowing() ? keyboardIcon : smileyIcon);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    private void showPopup() {
        GridView grid = new GridView(context);
        grid.setNumColumns(6);
        grid.setBackgroundColor(Color.WHITE);
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, EMOJIS));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editText.insertEmoji(EMOJIS[position]);
            }
        });
        popup = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, rootView.getHeight() > 0 ? rootView.getHeight() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                emojiButton.setImageResource(smileyIcon);
            }
        });
        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        emojiButton.setImageResource(keyboardIcon);
    }
}
