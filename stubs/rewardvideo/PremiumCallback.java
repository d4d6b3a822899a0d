// Part of the rewarded-video ad stand-in: what the video reports to its caller.
package rewardvideo;

public interface PremiumCallback {
    void onRewardEarned();

    void onClose();
}
