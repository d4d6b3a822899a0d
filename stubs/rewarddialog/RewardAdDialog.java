// Replacement for the reward-ad dialog library, which can't be had: a plain dialog with a title,
// a message and two buttons, which tells its listener which one was pressed.
package rewarddialog;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

public class RewardAdDialog {
    public interface RewardAdListener {
        void onCancel();

        void onWatchAd();
    }

    final Dialog dialog;
    final TextView title, message;
    final Button negative, positive;

    RewardAdDialog(Dialog dialog, TextView title, TextView message, Button negative, Button positive, RewardAdListener listener) {
        this.dialog = dialog;
        this.title = title;
        this.message = message;
        this.negative = negative;
        this.positive = positive;
        negative.setOnClickListener(v -> listener.onCancel());
        positive.setOnClickListener(v -> listener.onWatchAd());
    }

    public void setContent(RewardAdContent content) {
        title.setText(content.title);
        message.setText(content.message);
        negative.setText(content.negativeText);
        positive.setText(content.positiveText);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
