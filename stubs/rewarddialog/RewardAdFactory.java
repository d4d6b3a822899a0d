// Replacement for the reward-ad dialog library, which can't be had: builds a RewardAdDialog
// styled with the settings given.
package rewarddialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RewardAdFactory {
    private final Activity activity;
    private final RewardAdDialog.RewardAdListener listener;
    private String titleFontName, messageFontName, negativeBackground, positiveBackground;
    private int titleTextColor = Color.BLACK, titleStyle, titleTextSize = 20, titleBackgroundColor = Color.TRANSPARENT;
    private int messageStyle, messageTextColor = Color.BLACK, messageTextSize = 16, backgroundColor = Color.WHITE;
    private int buttonTextColor = Color.BLACK, buttonTextSize = 16, buttonHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int[] buttonPadding = new int[4];

    private RewardAdFactory(Activity activity, RewardAdDialog.RewardAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static RewardAdFactory create(Activity activity, RewardAdDialog.RewardAdListener listener) {
        return new RewardAdFactory(activity, listener);
    }

    public RewardAdFactory setTitleFontName(String name) { titleFontName = name; return this; }
    public RewardAdFactory setMessageFontName(String name) { messageFontName = name; return this; }
    public RewardAdFactory setTitleTextColor(int color) { titleTextColor = color; return this; }
    public RewardAdFactory setTitleTypefaceStyle(int style) { titleStyle = style; return this; }
    public RewardAdFactory setTitleTextSize(int size) { titleTextSize = size; return this; }
    public RewardAdFactory setTitleBackgroundColor(int color) { titleBackgroundColor = color; return this; }
    public RewardAdFactory setMessageTypefaceStyle(int style) { messageStyle = style; return this; }
    public RewardAdFactory setMessageTextColor(int color) { messageTextColor = color; return this; }
    public RewardAdFactory setMessageTextSize(int size) { messageTextSize = size; return this; }
    public RewardAdFactory setBackgroundColor(int color) { backgroundColor = color; return this; }
    public RewardAdFactory setButtonTextColor(int color) { buttonTextColor = color; return this; }
    public RewardAdFactory setButtonTextSize(int size) { buttonTextSize = size; return this; }
    public RewardAdFactory setNegativeButtonBackground(String name) { negativeBackground = name; return this; }
    public RewardAdFactory setPositiveButtonBackground(String name) { positiveBackground = name; return this; }
    public RewardAdFactory setButtonPadding(int l, int t, int r, int b) { buttonPadding = new int[]{l, t, r, b}; return this; }
    public RewardAdFactory setButtonHeight(int height) { buttonHeight = height; return this; }

    public RewardAdDialog build() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(backgroundColor);
        TextView title = text(titleFontName, titleStyle, titleTextColor, titleTextSize);
        title.setBackgroundColor(titleBackgroundColor);
        TextView message = text(messageFontName, messageStyle, messageTextColor, messageTextSize);
        root.addView(title);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(activity);
        Button negative = button(negativeBackground), positive = button(positiveBackground);
        buttons.addView(negative, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        root.addView(buttons);
        dialog.setContentView(root);
        return new RewardAdDialog(dialog, title, message, negative, positive, listener);
    }

    private TextView text(String font, int style, int color, int size) {
        TextView view = new TextView(activity);
        view.setTypeface(font == null ? Typeface.DEFAULT : Typeface.createFromAsset(activity.getAssets(), font), style);
        view.setTextColor(color);
        view.setTextSize(size);
        view.setPadding(buttonPadding[0], buttonPadding[1], buttonPadding[2], buttonPadding[3]);
        return view;
    }

    private Button button(String backgroundName) {
        Button button = new Button(activity);
        button.setTextColor(buttonTextColor);
        button.setTextSize(buttonTextSize);
        button.setPadding(buttonPadding[0], buttonPadding[1], buttonPadding[2], buttonPadding[3]);
        int id = backgroundName == null ? 0 : activity.getResources().getIdentifier(backgroundName, "drawable", activity.getPackageName());
        if (id != 0) button.setBackgroundResource(id);
        return button;
    }
}
