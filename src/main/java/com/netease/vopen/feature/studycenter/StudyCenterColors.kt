/*
 * Gives a weekday number and a rotating chapter color through companion-object helpers. The
 * chapter counter is shared by every caller.
 */
package com.netease.vopen.feature.studycenter

import com.netease.vopen.R
import java.util.Calendar
import java.util.Date

internal class StudyCenterColors {
    companion object ColorProvider {
        fun getWeekIndex(data: Date): Int {
            val calendar = Calendar.getInstance()
            calendar.time = data
            // Calendar counts Sunday as 1 through Saturday as 7, so subtracting one and mapping 0
            // to 7 gives Monday 1 through Sunday 7; Wednesday (4) gives 3.
            var weekdayIndex = calendar[Calendar.DAY_OF_WEEK] - 1
            if (weekdayIndex == 0) {
                weekdayIndex = 7
            }
            return weekdayIndex
        }

        fun nextChapterColor(): Int {
            var colorId: Int
            colorId = when (chapterIndex) {
                1 -> R.color.sc_chapter1
                2 -> R.color.sc_chapter2
                3 -> R.color.sc_chapter3
                4 -> R.color.sc_chapter4
                5 -> R.color.sc_chapter5
                6 -> R.color.sc_chapter6
                7 -> R.color.sc_chapter7
                8 -> R.color.sc_chapter8
                9 -> R.color.sc_chapter9
                0 -> R.color.sc_chapter0
                else -> R.color.sc_chapter0
            }
            // The counter advances after the color is chosen and wraps 9 back to 0, so calls
            // return chapter0, chapter1 and so on up to chapter9, then chapter0 again.
            ++chapterIndex
            if (chapterIndex > 9) {
                chapterIndex = 0
            }
            return colorId
        }

        //0-9 10个颜色
        private var chapterIndex = 0
    }
}
