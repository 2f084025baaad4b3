/*
 * A bottom sheet dialog fragment that shows a title, description and positive button taken from
 * its arguments, plus a negative button, and reports clicks and cancellation to an optional
 * Listener. newInstance packs the three strings into the arguments bundle. onCreateView inflates
 * the layout, finds the views, fills them from that bundle and installs a show listener that opens
 * the sheet fully expanded. Callers must pass the listener to setListener before the user acts, or
 * nothing is notified.
 */
package com.dornemex.consumer.view

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dornemex.consumer.R

class HBBottomSheetDialogFragment : BottomSheetDialogFragment() {
    /**
     * A plain field, not stored in the arguments bundle, so a fragment recreated by the system has
     * no listener until setListener is called again.
     */
    private var listener: Listener? = null
    private lateinit var titleView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var positiveButton: Button
    private lateinit var negativeButton: Button

    interface Listener {
        fun onPositiveButtonClick()

        fun onNegativeButtonClick()

        fun onDismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = View.inflate(context, R.layout.fragment_bottom_sheet_dialog, null)
        titleView = view.findViewById(R.id.title)
        descriptionView = view.findViewById(R.id.description)
        positiveButton = view.findViewById(R.id.button_positive)
        negativeButton = view.findViewById(R.id.button_negative)

        bindContent()

        // The !! assumes the dialog already exists when the view is created and throws otherwise.
        dialog!!.setOnShowListener(ExpandOnShowListener)

        return view
    }

    /**
     * Only a cancel, such as back or a touch outside, reports onDismiss; the button handlers call
     * dismiss, which does not go through onCancel, so they report only their click.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDismiss()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    private fun bindContent() {
        val bundle = arguments

        // Each of the three views is hidden when its string is null or empty. For example, a null
        // positiveButtonText hides the positive button. With no arguments nothing is changed, and
        // the layout's own visibility stands. The negative button has no argument and is never
        // changed here.
        if (bundle != null) {
            if (TextUtils.isEmpty(bundle.getString(EXTRA_TITLE))) {
                titleView.visibility = View.GONE
            } else {
                titleView.text = bundle.getString(EXTRA_TITLE)
                titleView.visibility = View.VISIBLE
            }

            if (TextUtils.isEmpty(bundle.getString(EXTRA_DESCRIPTION))) {
                descriptionView.visibility = View.GONE
            } else {
                descriptionView.text = bundle.getString(EXTRA_DESCRIPTION)
                descriptionView.visibility = View.VISIBLE
            }

            if (TextUtils.isEmpty(bundle.getString(EXTRA_POSITIVE_BUTTON_TEXT))) {
                positiveButton.visibility = View.GONE
            } else {
                positiveButton.text = bundle.getString(EXTRA_POSITIVE_BUTTON_TEXT)
                positiveButton.visibility = View.VISIBLE
            }
        }

        positiveButton.setOnClickListener {
            // The dialog is dismissed before the listener is told, so the callback runs while the
            // sheet is already closing.
            dismiss()
            listener?.onPositiveButtonClick()
        }
        negativeButton.setOnClickListener {
            dismiss()
            listener?.onNegativeButtonClick()
        }
    }

    private object ExpandOnShowListener : DialogInterface.OnShowListener {
        override fun onShow(di: DialogInterface?) {
            val dialog = di as BottomSheetDialog
            // This is part of the internal API :(
            val sheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            // The lookup can return null, and then the sheet keeps its default state.
            if (sheet != null) {
                val behavior = BottomSheetBehavior.from(sheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // Together with the expanded state, this makes a downward drag hide the sheet
                // instead of stopping at the peek height.
                behavior.skipCollapsed = true
            }
        }
    }

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_DESCRIPTION = "EXTRA_DESCRIPTION"
        private const val EXTRA_POSITIVE_BUTTON_TEXT = "EXTRA_POSITIVE_BUTTON_TEXT"

        @JvmStatic
        fun newInstance(
            title: String?,
            description: String?,
            positiveButtonText: String?
        ): HBBottomSheetDialogFragment {
            val fragment = HBBottomSheetDialogFragment()
            val bundle = Bundle().apply {
                putString(EXTRA_TITLE, title)
                putString(EXTRA_DESCRIPTION, description)
                putString(EXTRA_POSITIVE_BUTTON_TEXT, positiveButtonText)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
