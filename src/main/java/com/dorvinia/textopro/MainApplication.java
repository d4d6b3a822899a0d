package com.dorvinia.textopro;

import android.app.Application;

import ads.AdManager;
import ads.AfterSaveController;
import billing.BillingStore;
import rewardvideo.RewardedVideoManager;

/**
 * The application object. It holds the ad, rewarded-video and billing services the screens share.
 * A user is premium only when the billing store reports the purchase.
 */
public class MainApplication extends Application {
    public AdManager adManager;
    public RewardedVideoManager rewardedVideoManager;
    public BillingStore billingStore;
    public AfterSaveController controller;

    @Override
    public void onCreate() {
        super.onCreate();
        billingStore = new BillingStore();
        adManager = new AdManager();
        rewardedVideoManager = new RewardedVideoManager();
        controller = new AfterSaveController();
    }

    public boolean isPurchased() {
        return billingStore.isPurchased();
    }

    public boolean isPremium() {
        return isPurchased();
    }
}
