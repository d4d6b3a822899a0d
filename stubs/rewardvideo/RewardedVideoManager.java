// Stand-in for the rewarded-video ad service: it has no ad to show, so it closes at once without
// a reward. Only a test's own setRewardAvailable(true) makes it grant the reward first.
package rewardvideo;

import android.app.Activity;

public class RewardedVideoManager {
    private boolean rewardAvailable = false;
    private boolean purchased;

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public void setRewardAvailable(boolean rewardAvailable) {
        this.rewardAvailable = rewardAvailable;
    }

    public void showRewardedVideo(Activity activity, boolean showLoading, PremiumCallback callback) {
        if (rewardAvailable && !purchased) callback.onRewardEarned();
        callback.onClose();
    }
}
