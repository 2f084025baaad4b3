/*
 * Bottom sheet showing a brand's name and multi-line address, letting the user either continue by
 * dismissing it or leave by finishing the hosting activity. The brand travels as a parcelable
 * argument set in newInstance, is read in onCreateView and is rendered in onViewCreated. When the
 * dialog shows, the sheet is forced to expanded and held there: dragging or collapsing snaps it
 * back, and only hiding it dismisses the dialog.
 */
package com.dornemex.consumer.ui.onboarding

import android.os.Bundle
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
import com.dornemex.core.data.model.Brand

class EssentialOnboardingDialogFragment : BottomSheetDialogFragment() {

    private lateinit var brandName :TextView
    private lateinit var address :TextView
    private lateinit var negativeButton :Button
    private lateinit var positiveButton :Button
    private var brand :Brand? = null

    companion object {
        /**
         * Build the fragment through this so the brand is stored under the same key that
         * onCreateView reads.
         */
        @JvmStatic
        fun newInstance(brand :Brand): EssentialOnboardingDialogFragment =
                EssentialOnboardingDialogFragment()
                        .apply { arguments = Bundle().apply { putParcelable("EXTRA_BRAND", brand) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = View.inflate(context, R.layout.fragment_essential_onboarding, null)
        brand = arguments?.getParcelable("EXTRA_BRAND")
        // Each time the dialog is shown, this finds the library's bottom sheet container by its id
        // and takes over its behavior.
        dialog!!.setOnShowListener({ dialog ->
            val bd = dialog as BottomSheetDialog

            val bottomSheet = bd.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val bottomSheetBehavior = BottomSheetBehavior.from<View>(bottomSheet!!)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            // With collapsed skipped, a swipe down goes straight from expanded to hidden.
            bottomSheetBehavior.skipCollapsed = true
            bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Hidden means the user swiped the sheet away, so the fragment is dismissed to
                    // match.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    } else if (newState == BottomSheetBehavior.STATE_DRAGGING
                            || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        // Resetting to expanded on drag or collapse keeps the sheet from resting
                        // anywhere between expanded and hidden.
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        })
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        brandName = view.findViewById(R.id.brand_name)
        address = view.findViewById(R.id.address)
        negativeButton = view.findViewById(R.id.negative_button)
        positiveButton = view.findViewById(R.id.positive_button)

        val b = brand
        if (b != null) {
            brandName.text = b.name
            // A brand without an address leaves this field with no text.
            address.text = b.address?.formattedAddressMultiLines
        }

        negativeButton.setOnClickListener {
            // Declining closes the whole hosting activity, not just this sheet.
            activity?.finish()
        }

        positiveButton.setOnClickListener {
            dismiss()
        }
    }
}
