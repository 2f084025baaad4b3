/*
 * Lets the user set, change or reset a PIN through screens opened by the network service's
 * dortedorWrapper, and picks which section to show from the fetched user's pinStatus. Each
 * onResume reloads that status, so coming back from one of those screens refreshes the layout. The
 * fetch runs on background schedulers behind a loading dialog, and its subscription goes into the
 * base fragment's subscriptionList. A failed fetch hides both sections and closes the activity
 * once the error dialog is answered.
 */
package com.dornemex.consumer.dortedor.pin

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.dortedor.core.models.User
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.dortedor.DortedorBaseFragment
import com.dornemex.consumer.ui.DialogUtils
import com.dornemex.core.utils.RxUtils
import rx.functions.Func1

class PinSettingFragment : DortedorBaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.set_pin_layout).setOnClickListener {
            // The context check skips the click when the fragment is no longer attached, where
            // requireContext would throw.
            context?.let {
                ApplicationEx.getInstance().networkService.dortedorWrapper.showSetupPinScreen(requireContext())
            }
        }
        requireView().findViewById<LinearLayout>(R.id.edit_pin_layout).setOnClickListener {
            context?.let {
                ApplicationEx.getInstance().networkService.dortedorWrapper.showChangePinScreen(requireContext())
            }
        }

        requireView().findViewById<LinearLayout>(R.id.reset_pin_layout).setOnClickListener {
            context?.let {
                ApplicationEx.getInstance().networkService.dortedorWrapper.showResetPinScreen(requireContext())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume rather than once in onViewCreated, so the visible section reflects
        // a PIN that was set or reset on another screen.
        loadPinStatus()
    }

    override fun getResLayout(): Int {
        return R.layout.fragment_pin_setting
    }

    // Shows either the "set PIN" or the "change PIN" section depending on the user's PIN status.
    private fun loadPinStatus() {
        showLoadingDialog()
        val subscription = ApplicationEx.getInstance().networkService.dortedorWrapper
                .fetchUserAsync()
                .map(PinNotSetPredicate)
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate { dismissLoadingDialog() }
                .subscribe({ isNotSet ->
                    if (isNotSet) {
                        requireView().findViewById<LinearLayout>(R.id.set_pin_layout).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.change_pin_layout).visibility = View.GONE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.set_pin_layout).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.change_pin_layout).visibility = View.VISIBLE
                    }
                }) { err ->
                    requireView().findViewById<LinearLayout>(R.id.set_pin_layout).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.change_pin_layout).visibility = View.GONE
                    activity?.let {
                        // Any button on the error dialog finishes the activity, since with both
                        // sections hidden the screen has nothing left to offer.
                        DialogUtils.showNetworkErrorDialog(it, err) { dialog, which ->
                            it.finish()
                        }
                    }
                }
        subscriptionList.add(subscription)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /** Maps a user to whether their PIN has not been set yet. */
    private object PinNotSetPredicate : Func1<User, Boolean> {
        override fun call(user: User): Boolean {
            return isPinNotSet(user)
        }

        private fun isPinNotSet(user: User): Boolean {
            // Putting the literal first keeps a null pinStatus from throwing; null, like any value
            // other than not_set, counts as set and shows the change section.
            return "not_set" == user.pinStatus
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): PinSettingFragment {
            return PinSettingFragment()
        }
    }
}
