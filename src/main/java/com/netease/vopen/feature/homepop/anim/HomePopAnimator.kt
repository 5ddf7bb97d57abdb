/*
 * Plays a timed home pop-up animation by posting messages to one Handler, whose callback maps each
 * message's what to one step. The steps cancel the Lottie clock, start three frame animations,
 * reveal the logo and the button card, and slide the ten hmMaskScDanmu views across. Every step
 * reads views through the shared binding and the frame fields that bindViews fills during init.
 * Each danmu view reschedules its own next slide, so the loop runs until a click on hmMaskScBtn or
 * hmMaskScSkip calls release. release clears the queue, drops the handler and notifies the
 * DismissListener.
 */
package com.netease.vopen.feature.homepop.anim

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import androidx.databinding.DataBindingUtil
import com.netease.vopen.databinding.HomePopBinding
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean

/**
 * 首页弹窗动画：通过 Handler 消息按时间顺序依次播放各段动画
 */
class HomePopAnimator(context: Context, private val rootView: View, private val listener:DismissListener?) {

    private val appContext: Context = context
    private val binding: HomePopBinding? = DataBindingUtil.bind<HomePopBinding>(rootView)
    private val screenWidth = 1.0f * DeviceUtil.getDisplayWidth(context)
    private var frameAnimFirst: AnimationDrawable? = null
    private var frameAnimSecond: AnimationDrawable? = null
    private var frameAnimThird: AnimationDrawable? = null

    /**
     * Message codes 0 (startWhat) through 6 must stay distinct, because handleMessage tests them
     * in an if-chain and the first match wins.
     */
    private var startWhat = 0

    private val msgPlayFirst = 1
    private val msgPlaySecond = 2
    private val msgShowPanel = 3
    private val msgShowCard = 4
    private val msgShowTips = 5
    private val msgSlideIn = 6

    /**
     * The Handler(Callback) constructor binds to the looper of the constructing thread, so
     * callbacks run there. The property is declared above init, which makes it non-null by the
     * time scheduleSequence runs.
     */
    private var handler: Handler? = Handler(object:Handler.Callback{
        override fun handleMessage(msg: Message): Boolean {
            val what = msg.what
            if(what == startWhat){
                stopLottie()
            } else if(what == msgPlayFirst){
                playFirstFrames()
            } else if(what == msgPlaySecond){
                playSecondFrames()
            } else if(what == msgShowPanel){
                showPanel()
            } else if(what == msgShowCard){
                // msgShowCard reveals the logo through slideIn, while msgShowTips below shows the
                // button card. Both fire at 2320 ms.
                slideIn()
            }else if(what == msgShowTips) {
                showCard()
            } else if(what == msgSlideIn) {
                //平移
                when (val arg1 = msg.arg1) {
                    0 -> slideView(
                        arg1, binding?.hmMaskScDanmu0, msg.arg2.toLong(), -DeviceUtil.dpToPxFloat(
                            261.0f
                        )
                    )
                    1 -> slideView(
                        arg1, binding?.hmMaskScDanmu1, msg.arg2.toLong(), -DeviceUtil.dpToPxFloat(
                            228.0f
                        )
                    )
                    2 -> slideView(
                        arg1, binding?.hmMaskScDanmu2, msg.arg2.toLong(), -DeviceUtil.dpToPxFloat(
                            121.0f
                        )
                    )
                    3 -> slideView(
                        arg1, binding?.hmMaskScDanmu3, msg.arg2.toLong(), -DeviceUtil.dpToPxFloat(
                            121.0f
                        )
                    )
                    4 -> slideView(
                        arg1, binding?.hmMaskScDanmu4, msg.arg2.toLong(), -DeviceUtil.dpToPxFloat(
                            106.0f
                        )
                    )
                    5 -> slideView(
                        arg1, binding?.hmMaskScDanmu5, msg.arg2.toLong(), -DeviceUtil.dpToPxFloat(
                            108.0f
                        )
                    )
                    6 -> slideView(
                        arg1, binding?.hmMaskScDanmu6, msg.arg2.toLong(), -DeviceUtil.dpToPxFloat(
                            112.0f
                        )
                    )
                    7 -> slideView(
                        arg1, binding?.hmMaskScDanmu7, msg.arg2.toLong(), -DeviceUtil.dpToPxFloat(
                            112.0f
                        )
                    )
                    8 -> slideView(
                        arg1, binding?.hmMaskScDanmu8, msg.arg2.toLong(), -DeviceUtil.dpToPxFloat(
                            112.0f
                        )
                    )
                    9 -> slideView(
                        arg1, binding?.hmMaskScDanmu9, msg.arg2.toLong(), -DeviceUtil.dpToPxFloat(
                            115.0f
                        )
                    )
                }
            }
            // Returning true marks every message as handled, matched or not.
            return true
        }
    })


    /**
     * Runs after the property initializers above, so binding and handler already exist. The
     * messages queued here are handled only after construction returns.
     */
    init {
        bindViews()
        bindClicks()
        scheduleSequence()
    }

    private fun bindViews() {
        // lottie 固定高度，按屏幕宽度 538/750 的比例
        binding?.hmMaskScClockLottie?.layoutParams?.height = DeviceUtil.getDisplayWidth(appContext)*538/750
        // The non-null casts require each of the three backgrounds to be an AnimationDrawable. A
        // null binding or another drawable type throws here, during construction.
        frameAnimFirst = binding?.hmMaskScNumberIv?.background as AnimationDrawable
        frameAnimSecond = binding?.hmMaskScLine1Iv?.background as AnimationDrawable
        frameAnimThird = binding?.hmMaskScLine2Iv?.background as AnimationDrawable
    }

    private fun bindClicks() {
        //点击卡片：上报并关闭
        binding?.hmMaskScBtn?.setOnClickListener {
            val param = ""
            reportClick(param)

            // release stops all pending steps and danmu loops before the dismiss callback runs.
            release()
        }
        //点击关闭：上报并关闭
        binding?.hmMaskScSkip?.setOnClickListener {
            val param = ""
            reportClick(param)
            release()
        }
    }

    private fun scheduleSequence() {
        handler?.apply {
            // Timeline from construction: at 0 ms the Lottie is cancelled and the first frames
            // start, at 320 ms the second frames start, at 2320 ms the logo and card appear, and
            // at 2760 ms the panel swaps. Danmu views use scheduleMessage(index, slide duration,
            // first delay); for example, view 1 first slides at 6500 + 5180 = 11680 ms, for 10000
            // ms.
            sendEmptyMessage(startWhat)
            sendEmptyMessage(msgPlayFirst)
            sendEmptyMessageDelayed(msgPlaySecond,320)
            sendEmptyMessageDelayed(msgShowPanel,1500 + 1260)
            sendEmptyMessageDelayed(msgShowCard,1050 + 1270)
            sendEmptyMessageDelayed(msgShowTips,1050 + 1270)
            scheduleMessage(0, 10000,1050 + 630)
            scheduleMessage(1, 10000, 6500 + 5180)
            scheduleMessage(2, 5240,1050  + 630)
            scheduleMessage(3, 5240, 3050 + 3870)
            scheduleMessage(4, 8800, 1050  + 630)
            scheduleMessage(5, 8800, 5240 + 5240)
            scheduleMessage(6, 6200, 1050  + 630)
            scheduleMessage(7, 6200, 4520 + 3360)
            scheduleMessage(8, 5760, 1050 + 630)
            scheduleMessage(9, 5760, 4120 + 3320)
        }
    }

    /**
     * Packs one slide into a msgSlideIn message, with arg1 as the view index and arg2 as the slide
     * duration in ms (dest is a duration, not a position). Once release has nulled handler, this
     * posts nothing, which ends every view's loop.
     */
    private fun scheduleMessage(danmuIndex: Int, dest:Int,delayFirst: Long) {
        val message = Message.obtain()
        message.what = msgSlideIn
        message.arg1 = danmuIndex
        message.arg2 = dest
        handler?.sendMessageDelayed(message, delayFirst)
    }

    private fun stopLottie(){
        binding?.hmMaskScClockLottie?.apply {
            cancelAnimation()
        }
    }

    private fun playFirstFrames(){
        frameAnimFirst?.start()
    }

    private fun playSecondFrames(){
        frameAnimSecond?.start()
    }

    /**
     * Hides the view animated by frameAnimSecond and shows the one holding frameAnimThird before
     * starting it.
     */
    private fun showPanel() {
        binding?.hmMaskScLine1Iv?.visibility = View.GONE
        binding?.hmMaskScLine2Iv?.visibility = View.VISIBLE
        frameAnimThird?.start()
    }

    private fun slideIn(){
        binding?.hmMaskScLogo?.visibility = View.VISIBLE
         // The logo starts 16 dp below its laid-out place and rises to it over 400 ms.
         val slideUp =
               TranslateAnimation(0f,0f, DeviceUtil.dpToPxFloat(16.0f),0f).apply {
                   duration = 400
               }
        binding?.hmMaskScLogo?.startAnimation(slideUp)
    }

    private fun showCard() {
        binding?.hmMaskScBtn?.visibility = View.VISIBLE
        val enterAnimationSet = AnimationSet(appContext, null)
        // The pivot sits at half of 219 dp horizontally and 45 dp down. The card grows from 72% to
        // full size about that point while fading in, over 400 ms.
        enterAnimationSet.addAnimation(ScaleAnimation(0.72f, 1.0f, 0.72f, 1.0f, DeviceUtil.dpToPxFloat(219.0f)/2, DeviceUtil.dpToPxFloat(45.0f)))
        enterAnimationSet.addAnimation(AlphaAnimation(0f, 1f))
        enterAnimationSet.duration = 400
        enterAnimationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                //入场结束后循环缩放
                val scaleLoop =
                    ScaleAnimation(1f, 0.95f, 1f, 0.95f, DeviceUtil.dpToPxFloat(219.0f)/2, DeviceUtil.dpToPxFloat(45.0f)/2)
                scaleLoop.duration = 800
                // REVERSE combined with INFINITE repeats gives a 1600 ms pulse down to 95% and
                // back. It keeps running until the button's animation is replaced or cleared.
                scaleLoop.repeatMode = Animation.REVERSE
                scaleLoop.repeatCount = Animation.INFINITE
                binding?.hmMaskScBtn?.startAnimation(scaleLoop)
            }

            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        binding?.hmMaskScBtn?.startAnimation(enterAnimationSet)
    }


    private fun slideView(danmuIndex:Int,view: View?, dest: Long, startXLocation: Float) {
        view?.visibility = View.VISIBLE
        // fromXDelta screenWidth places the view one screen width right of its layout position,
        // and it ends startXLocation px from it; view 0, for example, ends 261 dp to the left.
        // fillAfter holds the end position until the next slide restarts from the right. The next
        // slide starts 2*dest after this one, so a 5240 ms view moves for 5240 ms, then rests 5240
        // ms.
        val translateAnim: Animation =
            TranslateAnimation(screenWidth,startXLocation, 0f,0f).apply {
                duration = dest
                fillAfter = true
            }
        view?.startAnimation(translateAnim)
        // 两倍时长后再次平移，循环播放
        scheduleMessage(danmuIndex,dest.toInt(),2 * dest)
    }

    private fun release(){
        // The null token removes every pending message and callback, including the
        // self-rescheduling slide messages. Nulling handler afterwards turns later scheduleMessage
        // calls into no-ops.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        listener?.onDismiss()
    }

    private fun reportClick(param: String) {
        // Sends one ENTRYX event through GalaxyReporter with param as its tag. Both click handlers
        // call this before release.
        val entryXBean = ENTRYXBean()
        entryXBean.column = ""
        entryXBean._pt = ""
        entryXBean.tag = param
        GalaxyReporter.reportEntryx(entryXBean)
    }

    /**
     * Receives the dismissal after release has emptied the message queue. It is invoked on every
     * release call, so once per click on either view.
     */
    interface DismissListener{
        fun onDismiss()
    }

}
