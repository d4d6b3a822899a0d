// Replacement for the reward-ad dialog library, which can't be had: the texts a dialog shows.
package rewarddialog;

public class RewardAdContent {
    String title = "", message = "", negativeText = "", positiveText = "";

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }
}
