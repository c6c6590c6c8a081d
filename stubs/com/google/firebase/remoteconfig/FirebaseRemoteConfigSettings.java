package com.google.firebase.remoteconfig;

/**
 * Stand-in for Remote Config's settings: the minimum fetch interval.
 */
public class FirebaseRemoteConfigSettings {
    private final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    @Override
    public String toString() {
        return "minimumFetchIntervalInSeconds=" + minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        /**
         * Left unset, this stays 0 here; Firebase's default interval is twelve hours.
         */
        private long minimumFetchIntervalInSeconds;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds);
        }
    }
}
