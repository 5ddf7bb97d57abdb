/*
 * Shows a countdown as two-digit hours, minutes and seconds, and ticks it down once a second by
 * reposting itself on a Handler tied to the looper of the thread that calls start. start sets the
 * count, cancels any pending tick and draws the first value at once. Each updateCountdown call
 * then draws, decrements and schedules the next call until the count passes zero. stop cancels the
 * pending tick but keeps the count.
 */
package com.netease.vopen.feature.payment.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.netease.vopen.R
import com.netease.vopen.databinding.CountdownBinding

class PayCountdownView @JvmOverloads constructor(context: Context, set: AttributeSet?, defStyleAttr: Int = 0) :
    FrameLayout(
        context, set, defStyleAttr
    ) {
    private var binding: CountdownBinding? = null
    private var handler: Handler? = null

    private var remainingSeconds = 0

    init {
        bindLayout()
    }

    private fun bindLayout() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.pay_countdown_view, this, true)
    }

    fun start(seconds: Int) {
        if (seconds <= 0) return
        this.remainingSeconds = seconds
        if (handler == null) {
            // The calling thread must have a Looper or the !! throws; the handler is made once and
            // reused on every restart.
            handler = Handler(Looper.myLooper()!!)
        }
        // Dropping pending ticks keeps a second start from running two tick chains at once.
        handler?.removeCallbacksAndMessages(null)
        updateCountdown()
    }

    private fun updateCountdown() {
        // Example: 3661 seconds shows 01:01:01; at 0 it shows 00:00:00, the count drops to -1 and
        // no further tick is posted.
        binding?.hourText?.text = String.format("%02d", remainingSeconds / 3600)
        binding?.minuteText?.text = String.format("%02d", (remainingSeconds % 3600) / 60)
        binding?.secondText?.text = String.format("%02d", remainingSeconds % 60)

        remainingSeconds--
        if (remainingSeconds >= 0) {
            handler?.postDelayed({ updateCountdown() }, 1000)
        }else{
            handler?.removeCallbacksAndMessages(null)
        }
    }

    fun stop() {
        handler?.removeCallbacksAndMessages(null)
    }
}
