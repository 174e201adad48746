package com.obrazo.reception.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.obrazo.reception.log.ObrazoLogger

/**
 * Action string for telling the black sleep screen to close; senders and the receiving filter must
 * use this exact value.
 */
const val BLACK_SCREEN_ACTIVITY_ACTION_CLOSE = "black_screen_activity_action_close"

/**
 * Covers the display with a full-screen black window at the lowest brightness while the display
 * sleeps. It closes itself when the wake push sends BLACK_SCREEN_ACTIVITY_ACTION_CLOSE.
 */
class BlackSleepActivity : AppCompatActivity() {

    private val LOG = ObrazoLogger.getLogger(BlackSleepActivity::class.java)

    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LOG.trace("onReceive close, action:" + intent.action)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LOG.trace("onCreate")
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val layoutParams = window.attributes
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF
        window.attributes = layoutParams
        // Registered for the whole life of the screen, so a wake push that comes while it is
        // behind another screen still closes it.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(closeReceiver, IntentFilter(BLACK_SCREEN_ACTIVITY_ACTION_CLOSE))
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver)
        LOG.trace("onDestroy")
    }

    companion object {
        /**
         * NEW_TASK because the callers are a broadcast receiver and a push consumer.
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, BlackSleepActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
