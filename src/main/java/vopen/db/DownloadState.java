/*
 * Lists the states a queued download can be in, each with the integer kept in the task table's
 * state column. fromValue maps a stored integer back to its state.
 */
package vopen.db;

/** The state of one queued course download, stored by its value. */
public enum DownloadState {
    DOWNLOAD_DONE(1),
    DOWNLOAD_WAITTING(2),
    DOWNLOAD_DOING(3),
    DOWNLOAD_FAILED(4),
    DOWNLOAD_PAUSE(6),
    DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME(7);

    private final int value;

    DownloadState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static DownloadState fromValue(int value) {
        for (DownloadState s : values()) {
            if (s.value == value) {
                return s;
            }
        }
        // Any value that matches no constant, for example 5, reads back as DOWNLOAD_FAILED rather
        // than null.
        return DOWNLOAD_FAILED;
    }
}
