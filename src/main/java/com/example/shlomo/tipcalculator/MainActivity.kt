/*
 * Runs a single-screen tip calculator: a bill amount, a tip percentage from a seek bar, a split
 * count and a rounding chip are turned into tip, total and per-person text, which can be shared.
 * Every input listener funnels into calculate, which validates the fields, applies the chosen
 * rounding and hands the figures to updateResultText for formatting and an optional fade with a
 * short vibration. Only the tip percentage survives restarts, through shared preferences written
 * when the user lets go of the seek bar and read once during onCreate.
 */
package com.example.shlomo.tipcalculator

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.text.TextWatcher
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.ChipGroup
import java.text.NumberFormat

class MainActivity : AppCompatActivity() {

    // Views
    private lateinit var mainLayout: ViewGroup
    private lateinit var titleTextView: TextView
    private lateinit var inputCard: MaterialCardView
    private lateinit var resultCard: MaterialCardView
    private lateinit var etBillAmount: EditText
    private lateinit var tvTipPercentageLabel: TextView
    private lateinit var sbTipPercentage: SeekBar
    private lateinit var etSplitNumber: EditText
    private lateinit var cgRoundingOptions: ChipGroup
    private lateinit var tvResult: TextView
    private lateinit var btnShare: ImageButton

    /**
     * Assigned in onCreate before any listener can fire, since saveTipPercentage and
     * loadTipPercentage both read it.
     */
    private lateinit var sharedPreferences: SharedPreferences
    private val PREFS_NAME = "TipCalculatorPrefs"
    private val KEY_TIP_PERCENT = "key_tip_percent"

    /**
     * Listeners are attached before loadTipPercentage sets the seek bar, so the resulting
     * onProgressChanged call (with fromUser false) refreshes the label without running an animated
     * calculation; the explicit calculate that follows then fills the result without a fade.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        bindViews()
        setupListeners()
        loadTipPercentage()
        calculate(shouldAnimate = false) // Initial calculation without animation
        startEntranceAnimation()
    }

    private fun bindViews() {
        mainLayout = findViewById(R.id.mainLayout)
        titleTextView = findViewById(R.id.titleTextView)
        inputCard = findViewById(R.id.inputCard)
        resultCard = findViewById(R.id.resultCard)
        etBillAmount = findViewById(R.id.etBillAmount)
        tvTipPercentageLabel = findViewById(R.id.tvTipPercentageLabel)
        sbTipPercentage = findViewById(R.id.sbTipPercentage)
        etSplitNumber = findViewById(R.id.etSplitNumber)
        cgRoundingOptions = findViewById(R.id.cgRoundingOptions)
        tvResult = findViewById(R.id.tvResult)
        btnShare = findViewById(R.id.btnShare)
    }

    private fun setupListeners() {
        // Listener for SeekBar
        sbTipPercentage.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Programmatic progress changes only refresh the label; only user drags recalculate,
            // with animation.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tvTipPercentageLabel.text = "טיפ: $progress%"
                if (fromUser) {
                    calculate(shouldAnimate = true)
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            // Saves only when a drag ends, so the intermediate values passed during the drag are
            // not written; 15 is used if the seek bar is null.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                 saveTipPercentage(seekBar?.progress ?: 15)
            }
        })

        // Listeners for text inputs
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // One watcher is shared by both fields, so every keystroke in either field
            // recalculates with animation.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                calculate(shouldAnimate = true)
            }
            override fun afterTextChanged(s: Editable?) {}
        }
        etBillAmount.addTextChangedListener(textWatcher)
        etSplitNumber.addTextChangedListener(textWatcher)

        // Listener for ChipGroup
        cgRoundingOptions.setOnCheckedChangeListener { _, _ ->
            calculate(shouldAnimate = true)
        }

        // Share button listener
        btnShare.setOnClickListener { shareResult() }
    }

    private fun calculate(shouldAnimate: Boolean) {
        val bill = etBillAmount.text.toString().toDoubleOrNull()
        val splitNumber = etSplitNumber.text.toString().toIntOrNull()

        // A bill or split count that is empty, unparsable or zero clears the result and hides
        // sharing, which also keeps the split division below from dividing by zero. Negative
        // values are not filtered out. A fade still running is cancelled, so that its end action
        // does not bring back the result that was just cleared.
        if (bill == null || bill == 0.0 || splitNumber == null || splitNumber == 0) {
            tvResult.animate().cancel()
            tvResult.text = ""
            btnShare.visibility = View.GONE
            return
        }

        // Example: a bill of 100.40 at 15% gives a tip of 15.06 and a total of 115.46.
        val tipPercentage = sbTipPercentage.progress
        val tipAmount = bill * tipPercentage / 100.0
        val totalAmount = bill + tipAmount

        // No checked chip yields View.NO_ID, which also counts as rounded here but falls through
        // to the else branch, so the total stays unrounded.
        val isRounded = cgRoundingOptions.checkedChipId != R.id.chipNoRounding
        val finalTotalAmount = if (isRounded) {
            when (cgRoundingOptions.checkedChipId) {
                // Rounds only the tip up to a whole unit: with the example, ceil(15.06) = 16,
                // giving 116.40.
                R.id.chipRoundTip -> Math.ceil(tipAmount) + bill
                // Rounds the whole total up: with the example, ceil(115.46) = 116.
                R.id.chipRoundTotal -> Math.ceil(totalAmount)
                else -> totalAmount
            }
        } else {
            totalAmount
        }

        // The rounded total is split evenly without further rounding, so 116 split 3 ways is
        // 38.666…, which the currency format then rounds for display.
        val amountPerPerson = finalTotalAmount / splitNumber

        btnShare.visibility = View.VISIBLE
        updateResultText(tipAmount, totalAmount, amountPerPerson, splitNumber, isRounded, shouldAnimate)
    }

    private fun updateResultText(
        tip: Double,
        total: Double,
        perPerson: Double,
        splitNum: Int,
        isRounded: Boolean,
        shouldAnimate: Boolean
    ) {
        // Uses the device default locale's currency symbol and fraction digits for every amount.
        val numberFormat = NumberFormat.getCurrencyInstance()
        val tipStr = numberFormat.format(tip)
        val totalStr = numberFormat.format(total)
        val perPersonStr = numberFormat.format(perPerson)

        // The first two lines always show the exact, unrounded tip and total.
        var newText = "טיפ: $tipStr\nסה\"כ: $totalStr"

        if (isRounded) {
            // Multiplying back by the split count recovers the rounded total computed in
            // calculate, up to floating-point error.
            val roundedTotal = if (splitNum > 1) perPerson * splitNum else perPerson
            // The bill is parsed again from the field rather than passed in; calculate has already
            // ensured it parses.
            val roundedTip = roundedTotal - (etBillAmount.text.toString().toDoubleOrNull() ?: 0.0)
            newText += "\n\nטיפ (מעוגל): ${numberFormat.format(roundedTip)}\nסה\"כ (מעוגל): ${numberFormat.format(roundedTotal)}"
        }

        if (splitNum > 1) {
            newText += "\n\nסה\"כ לאדם: $perPersonStr"
        }

        // Identical text skips the transition, fade and vibration, so edits that leave the result
        // unchanged give no feedback.
        // A fade still running is cancelled and the text shown in full, so that its end action
        // does not put back the result that was edited away.
        if (tvResult.text.toString() == newText) {
            tvResult.animate().cancel()
            tvResult.alpha = 1f
            return
        }

        // Animates the layout change caused by the result text gaining or losing lines.
        TransitionManager.beginDelayedTransition(mainLayout)

        if (shouldAnimate) {
            // The text is swapped only once the fade-out ends, so the old result stays visible for
            // the first 150 ms.
            tvResult.animate().alpha(0f).setDuration(150).withEndAction {
                tvResult.text = newText
                tvResult.animate().alpha(1f).setDuration(150).start()
            }.start()
            vibrate()
        } else {
            tvResult.text = newText
        }
    }

    private fun saveTipPercentage(percentage: Int) {
        // apply writes asynchronously, so this does not block the UI thread during a drag.
        sharedPreferences.edit().putInt(KEY_TIP_PERCENT, percentage).apply()
    }

    private fun loadTipPercentage() {
        // 15 is the default on first launch, matching the fallback used in onStopTrackingTouch.
        val savedPercentage = sharedPreferences.getInt(KEY_TIP_PERCENT, 15)
        sbTipPercentage.progress = savedPercentage
        tvTipPercentageLabel.text = "טיפ: $savedPercentage%"
    }

    private fun shareResult() {
        val resultText = tvResult.text.toString()
        // The button is hidden whenever the result is cleared, and this check also keeps an empty
        // result from being shared.
        if (resultText.isNotBlank()) {
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, "סיכום חשבון:\n$resultText")
                type = "text/plain"
            }
            // A null title lets the system chooser use its own default heading.
            startActivity(Intent.createChooser(shareIntent, null))
        }
    }

    /**
     * The title and both cards start 50 pixels lower and invisible, then slide up and fade in one
     * after another at delays of 200, 400 and 600 ms.
     */
    private fun startEntranceAnimation() {
        val views = listOf(titleTextView, inputCard, resultCard)
        for ((index, view) in views.withIndex()) {
            view.alpha = 0f
            view.translationY = 50f
            view.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(500)
                .setStartDelay(200L * (index + 1))
                .start()
        }
    }

    private fun vibrate() {
        // A 50 ms one-shot pulse; VibrationEffect needs API 26 (O), so older devices use the
        // deprecated duration overload.
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(50)
        }
    }
}
