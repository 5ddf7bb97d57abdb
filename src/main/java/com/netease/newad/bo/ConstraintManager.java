/*
 * Picks the video constraint out of an array of string maps taken from ad data. The constructor
 * scans the maps for one whose "type" is "0" and turns it into a VideoConstraint. It parses that
 * map's size and origin with the shared parseDouble helper, which falls back to 0.0 for blank or
 * malformed numbers.
 */
package com.netease.newad.bo;

import com.netease.newad.tool.AdLog;
import com.netease.newad.tool.StringUtils;

import java.util.Map;

/**
 * 视频受限数据管理类
 */
public class ConstraintManager {
    /**
     * The maps as passed in, stored by reference.
     */
    Map<String, String>[] constraint;
    VideoConstraint videoConstraint;
    private static final String TAG = ConstraintManager.class.getName();

    /**
     * When several maps have type "0", the last one wins. A null array or a null element throws
     * inside the try, is logged and stops the scan. videoConstraint then holds whatever was
     * matched so far, possibly null.
     */
    public ConstraintManager(Map<String, String>[] constraint) {
        try {
            this.constraint = constraint;
            for (Map<String, String> temp : constraint) {
                String constraintType = temp.get(TAG_TYPE);
                if (!StringUtils.isBlank(constraintType)) {
                    // Only the exact string "0" selects a video constraint; other type values are
                    // ignored.
                    if (constraintType.equals("0")) {
                        videoConstraint = new VideoConstraint(temp);
                    }
                }
            }
        } catch (Exception e) {
            AdLog.logError("[AD_DATAHANDLING]_#BUILD#_" + TAG + "-ConstraintManager方法-Exception-", e);
        }
    }

    /**
     * Returns null when no map had type "0" or when the scan failed before one was found.
     */
    public VideoConstraint getVideoConstraint() {
        return videoConstraint;
    }

    /**
     * Returns defaultValue for blank or unparsable input and logs the latter case; for example
     * "12.5" gives 12.5, while "abc" gives the default.
     */
    private double parseDouble(String str, double defaultValue) {
        double result = defaultValue;
        try {
            if (!StringUtils.isBlank(str)) {
                result = Double.parseDouble(str);
            }
        } catch (NumberFormatException exception) {
            AdLog.logError("[AD_DATAHANDLING]_#BUILD#_" + TAG + "-parseDouble方法-参数str-" + str + "-NumberFormatException-", exception);
        } catch (Exception e) {
            AdLog.logError("[AD_DATAHANDLING]_#BUILD#_" + TAG + "-parseDouble方法-Exception-", e);
        }
        return result;
    }

    /**
     * Non-static inner class, so it needs an enclosing ConstraintManager to reach parseDouble.
     */
    public class VideoConstraint {
        public String type;
        public double video_height;
        public double video_width;
        /**
         * 视频 x起点
         */
        public double video_point_x;
        /**
         * 视频 y起点
         */
        public double video_point_y;

        /**
         * Missing or bad numeric entries become 0.0; type is copied as is and may be null.
         */
        public VideoConstraint(Map<String, String> temp) {
            this.type = temp.get("type");
            this.video_height = parseDouble(temp.get("video_height"), 0.0);
            this.video_width = parseDouble(temp.get("video_width"), 0.0);
            this.video_point_x = parseDouble(temp.get("video_point_x"), 0.0);
            this.video_point_y = parseDouble(temp.get("video_point_y"), 0.0);
        }

        public String getType() {
            return type;
        }

        public double getVideo_height() {
            return video_height;
        }

        public double getVideo_width() {
            return video_width;
        }

        public double getVideo_point_x() {
            return video_point_x;
        }

        public double getVideo_point_y() {
            return video_point_y;
        }

        @Override
        public String toString() {
            return "VideoConstraint{" +
                    "type='" + type + '\'' +
                    ", video_height=" + video_height +
                    ", video_width=" + video_width +
                    ", video_point_x=" + video_point_x +
                    ", video_point_y=" + video_point_y +
                    '}';
        }
    }

    public static final String TAG_TYPE = "type";

}
