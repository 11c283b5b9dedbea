/*
 * Drives MainActivity under Robolectric by typing into the bill and split fields, dragging the tip
 * seek bar and clicking the chips and share button. It then reads back the label, result text,
 * share button visibility, saved preferences and started intents. Helpers that change input idle
 * the main looper for a second, so the result's fade finishes before any assertion reads text or
 * alpha. Each test starts its own activity.
 */
package com.example.shlomo.tipcalculator

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * setup() runs the activity through create, start and resume, so views exist and listeners are
     * attached before a test touches them.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Lets the result's fade run to its end. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * The bill is set before the split, and only the state after both and after idling is checked.
     */
    private fun MainActivity.enter(bill: String, split: String) {
        findViewById<EditText>(R.id.etBillAmount).setText(bill)
        findViewById<EditText>(R.id.etSplitNumber).setText(split)
        idle()
    }

    private fun MainActivity.result() = findViewById<TextView>(R.id.tvResult).text.toString()
    private fun MainActivity.label() = findViewById<TextView>(R.id.tvTipPercentageLabel).text.toString()
    private fun MainActivity.shareVisibility() = findViewById<View>(R.id.btnShare).visibility

    private fun MainActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun startsWithDefaultTipAndNoResult() {
        val activity = start()
        assertEquals("טיפ: 15%", activity.label())
        assertEquals("", activity.result())
        assertEquals(View.GONE, activity.shareVisibility())
    }

    @Test
    fun billAndSplitShowTipTotalAndShareAndClearWhenEmptyOrZero() {
        val activity = start()
        activity.enter("100", "2")
        // For 100 at the default 15% split by 2: the tip is 15.00, the total 115.00 and each share
        // 57.50, with a blank line before the per-person line.
        val resultSplitInTwo = "טיפ: \$15.00\nסה\"כ: \$115.00\n\nסה\"כ לאדם: \$57.50"
        assertEquals(resultSplitInTwo, activity.result())
        assertEquals(View.VISIBLE, activity.shareVisibility())
        // The shadow vibrator records the last requested duration, so this checks that a 50 ms
        // vibration was asked for.
        assertEquals(50L, shadowOf(activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).milliseconds)

        // A split changed and set back while its fade runs keeps the result it went back to.
        activity.findViewById<EditText>(R.id.etSplitNumber).setText("3")
        // The split of 3 is set without idling, so its fade is still running when 100 and 2 are
        // entered again; the final text and an alpha of 1 must both match split 2.
        activity.enter("100", "2")
        assertEquals(resultSplitInTwo, activity.result())
        assertEquals(1f, activity.findViewById<TextView>(R.id.tvResult).alpha)

        activity.enter("", "2")
        assertEquals("", activity.result())
        assertEquals(View.GONE, activity.shareVisibility())

        // The bill starts a fade that the split of 0 must not let bring the result back.
        activity.enter("100", "0")
        assertEquals("", activity.result())
        assertEquals(View.GONE, activity.shareVisibility())
    }

    @Test
    fun tipDraggedByUserRecomputesAndIsRemembered() {
        val activity = start()
        activity.enter("100", "2")
        val seekBar = activity.findViewById<SeekBar>(R.id.sbTipPercentage)
        // Progress 20 is mapped to an x position: the left padding plus 20/max of the track width
        // between the paddings.
        val x = seekBar.paddingLeft + (seekBar.width - seekBar.paddingLeft - seekBar.paddingRight) * 20f / seekBar.max
        // A DOWN then UP at that x makes the change come from touch rather than from setProgress.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, seekBar.height / 2f, 0))
        }
        idle()
        assertEquals("טיפ: 20%", activity.label())
        assertEquals("טיפ: \$20.00\nסה\"כ: \$120.00\n\nסה\"כ לאדם: \$60.00", activity.result())
        val prefs = activity.getSharedPreferences("TipCalculatorPrefs", Context.MODE_PRIVATE)
        assertEquals(20, prefs.getInt("key_tip_percent", 0))

        // A new activity reads the same preferences, so its seek bar and label start at 20 instead
        // of 15.
        val restarted = start()
        assertEquals(20, restarted.findViewById<SeekBar>(R.id.sbTipPercentage).progress)
        assertEquals("טיפ: 20%", restarted.label())
    }

    @Test
    fun roundingChipsRoundTheTipOrTheTotal() {
        val activity = start()
        // At 15%, the tip on 42.30 is 6.345. Rounding the tip gives 7.00 and a total of 49.30.
        activity.enter("42.30", "3")
        activity.click(R.id.chipRoundTip)
        assertTrue(activity.result().contains("טיפ (מעוגל): \$7.00\nסה\"כ (מעוגל): \$49.30"))

        // Rounding the total takes 48.645 to 49.00, and 49.00 / 3 is shown as 16.33.
        activity.click(R.id.chipRoundTotal)
        assertTrue(activity.result().endsWith("סה\"כ (מעוגל): \$49.00\n\nסה\"כ לאדם: \$16.33"))

        // Without a split, the rounded total is the whole share and no per-person line is shown.
        activity.enter("42.30", "1")
        // With the total rounded, the tip is shown as the rounded total minus the bill: 49.00 -
        // 42.30 = 6.70.
        assertTrue(activity.result().endsWith("טיפ (מעוגל): \$6.70\nסה\"כ (מעוגל): \$49.00"))

        activity.click(R.id.chipNoRounding)
        assertFalse(activity.result().contains("מעוגל"))
    }

    @Test
    fun shareSendsTheShownResult() {
        val activity = start()
        activity.enter("100", "2")
        activity.click(R.id.btnShare)
        // The started intent is the chooser, and the send intent is nested in its EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        // The shared text is a fixed heading line followed by exactly the visible result.
        assertEquals("סיכום חשבון:\n" + activity.result(), send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
