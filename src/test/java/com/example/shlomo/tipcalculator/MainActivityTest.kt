package com.example.shlomo.tipcalculator

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.result() = findViewById<TextView>(R.id.tvResult).text.toString()
    private fun MainActivity.label() = findViewById<TextView>(R.id.tvTipPercentageLabel).text.toString()
    private fun MainActivity.shareVisibility() = findViewById<View>(R.id.btnShare).visibility

    @Test
    fun startsWithDefaultTipAndNoResult() {
        val activity = start()
        assertEquals("טיפ: 15%", activity.label())
        assertEquals("", activity.result())
        assertEquals(View.GONE, activity.shareVisibility())
    }
}
