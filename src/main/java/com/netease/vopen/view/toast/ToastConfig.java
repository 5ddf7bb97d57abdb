/*
 * Carries how long a tip stays up, in milliseconds, and is built through ToastConfigBuilder.
 */
package com.netease.vopen.view.toast;

/** How long a LoadingDialog tip stays on screen. */
public class ToastConfig {
    private final int duration;

    private ToastConfig(int duration) {
        this.duration = duration;
    }

    /** In milliseconds. */
    public int getDuration() {
        return duration;
    }

    public static class ToastConfigBuilder {
        /**
         * The default of 2000 is not above LoadingDialog's 2000 ms cutoff, so an unchanged config
         * gives the short toast.
         */
        private int duration = 2000;

        public ToastConfigBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public ToastConfig build() {
            return new ToastConfig(duration);
        }
    }
}
