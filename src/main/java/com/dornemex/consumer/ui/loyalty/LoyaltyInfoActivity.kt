/*
 * Full-screen explanation of the loyalty program, opened with a slide-from-bottom transition. It
 * renders an HTML multiplier table from a string resource together with a local stylesheet. It
 * also sets up a single button whose label and click action depend on an enable-FAQ flag read from
 * the launching intent. createIntent is how callers set that flag; without it the flag reads as
 * false.
 */
package com.dornemex.consumer.ui.loyalty

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseActivity
import com.dornemex.consumer.view.WebPageView
import kotlin.jvm.JvmStatic

class LoyaltyInfoActivity : BaseActivity() {

    /**
     * CSS passed to loadHtml: a full-width table with spaced cells, a bold first column, a plain
     * left-aligned header row and a right-aligned last column at least 100px wide.
     */
    private val styleSheet = "<style>table {width: 100%; border-collapse: separate; border-spacing: .5em 1em;} thead {font-weight: normal;} th:first-child, td:first-child {font-weight: bold;} th:last-child, td:last-child {min-width: 100px; text-align: right;} thead th {font-weight: normal;text-align: left;}</style>"
    private val multiplierTable by bindView<WebPageView>(R.id.multiplier_table)
    private val helpButton by bindView<Button>(R.id.loyalty_info_help)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold)
        setContentView(R.layout.dialog_loyalty_info)
        toolbarView.apply {
            reset()
            // Zero elevation removes the toolbar shadow so it blends with the colored background
            // set below.
            ViewCompat.setElevation(this, 0f)
            showUpButton(R.drawable.ic_close)
            setToolbarTitle(R.string.rewards_how_to_navigation)
            setToolbarBackgroundColor(ContextCompat.getColor(this@LoyaltyInfoActivity, R.color.loyalty_info_color))
        }
        multiplierTable.apply {
            setInitialScale(1)
            loadHtml(getString(R.string.loyalty_info_multiplier), true, styleSheet)
        }

        helpButton.apply {
            // Defaults to false when the activity was started without the extra, giving an "OK,
            // got it" button that only closes the screen.
            val enableFAQ = intent.getBooleanExtra(enableFAQExtraKey, false)
            setText(if (enableFAQ) R.string.find_out_more else R.string.ok_got_it)
            setOnClickListener(HelpButtonClickListener(enableFAQ, this@LoyaltyInfoActivity))
        }
    }

    companion object {
        private var enableFAQExtraKey = "enable_faq"

        @JvmStatic
        fun createIntent(context: Context, enableFAQ: Boolean): Intent = Intent(context, LoyaltyInfoActivity::class.java).apply {
            putExtra(enableFAQExtraKey, enableFAQ)
        }
    }
}
