package com.ironsource.mediationsdk;

/**
 * Stand-in for ironSource's banner sizes: only SMART, which the app asks for.
 */
public class ISBannerSize {
    public static final ISBannerSize SMART = new ISBannerSize();

    @Override
    public String toString() {
        return "SMART";
    }
}
