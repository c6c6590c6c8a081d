package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

/**
 * Stand-in for ironSource's banner view: a plain grey strip 50 pixels high that reports a click on
 * it to its listener.
 */
public class IronSourceBannerLayout extends FrameLayout {
    private BannerListener bannerListener;

    public IronSourceBannerLayout(Activity activity) {
        super(activity);
        setMinimumHeight(50);
        setBackgroundColor(Color.GRAY);
        setOnClickListener(view -> bannerListener.onBannerAdClicked());
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    public BannerListener getBannerListener() {
        return bannerListener;
    }
}
