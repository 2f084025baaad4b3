/*
 * Lets the user choose a P2P transfer recipient by typing a phone number, opening the scanner, or
 * picking a phone contact, then looks the number up before moving on to the amount screen. A typed
 * number goes to fetchBasicInfo on the io scheduler, and on success the response's fullName and
 * the number are passed to P2PFlowActivity.navigateToInputAmountScreen. The contacts path launches
 * the picker from onPermissionGranted, the base-class hook used after checkPermission for
 * READ_CONTACTS. onActivityResult then reads the picked number, strips spaces and runs the same
 * lookup through fetchRecipient. Each request is added to subscriptionList and is wrapped in the
 * loading dialog, and a failure shows the throwable's message in an error dialog.
 */
package com.dornemex.consumer.dortedor.p2p

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dortedor.core.models.responses.BasicInfoResponse
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.dortedor.DortedorBaseFragment
import com.dornemex.consumer.ui.DialogUtils
import com.dornemex.consumer.ui.help.HelpCenterActivity

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class P2PInputPhoneNumberFragment : DortedorBaseFragment() {

    /**
     * Matched in onActivityResult to recognise the contact picker's result; any other request code
     * falls through to super.
     */
    private val pickContactRequestCode = 999
    /**
     * Display-only prefix: the lookup is sent just the text of the phone field, without this code.
     */
    private val countryCode = "+65"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView()
                .findViewById<TextView>(R.id.countryCodeTextView)
                .text = countryCode

        requireView()
                .findViewById<EditText>(R.id.phoneNumberEditText).addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    // Pay is enabled only while the field holds text, so deleting the last digit
                    // disables it again; the number's format is not checked here.
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        requireView()
                                .findViewById<Button>(R.id.payButton).isEnabled = !(s.isNullOrEmpty())
                    }
                })

        requireView()
                .findViewById<Button>(R.id.payButton).setOnClickListener {

                    // Both the success and error callbacks dismiss this dialog, so it never stays
                    // up after the request ends.
                    showLoadingDialog()

                    // The number handed to the amount screen is read from the field again when the
                    // response arrives, not captured when the request is sent.
                    subscriptionList.add(ApplicationEx.getInstance().networkService
                            .dortedorWrapper.fetchBasicInfo(
                                    requireView().findViewById<EditText>(R.id.phoneNumberEditText).text.toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                dismissLoadingDialog()
                                (activity as P2PFlowActivity)
                                        .navigateToInputAmountScreen(it.fullName, requireView().findViewById<EditText>(R.id.phoneNumberEditText).text.toString())
                            }, {
                                dismissLoadingDialog()
                                DialogUtils.showErrorDialog(context, it.message, null)
                            }))
                }

        requireView()
                .findViewById<LinearLayout>(R.id.scanView).setOnClickListener {
                    (activity as P2PFlowActivity).navigateToScannerScreen()
                }

        requireView()
                .findViewById<LinearLayout>(R.id.myContactsView).setOnClickListener {
                    // Reading the picked contact's number needs READ_CONTACTS; the explanation
                    // string is passed in for the permission prompt.
                    checkPermission(activity, Manifest.permission.READ_CONTACTS, getString(R.string.read_contact_explanation))
                }

        requireView()
                .findViewById<ImageView>(R.id.helpImageView).setOnClickListener {
                    activity?.let {
                        val intent = HelpCenterActivity.createSumoIntent(it)
                        it.startActivity(intent)
                    }
                }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the contact picker, so it can fire more
        // than once per visit.
        AnalyticsHandler
                .getInstance()
                .trackOpenTransferRecipientScreen()
    }

    override fun getResLayout(): Int {
        return R.layout.fragment_p2p_input_phone_number
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Lets Java callers write P2PInputPhoneNumberFragment.newInstance() without going through
         * Companion.
         */
        @JvmStatic
        fun newInstance(): P2PInputPhoneNumberFragment {
            return P2PInputPhoneNumberFragment()
        }
    }

    override fun onPermissionGranted() {
        super.onPermissionGranted()

        AnalyticsHandler
                .getInstance()
                .trackOpenContactListScreen()

        val pickContactIntent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        // Asks the picker for phone-number entries, so the returned URI points at a row that has a
        // Phone.NUMBER column.
        pickContactIntent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        this@P2PInputPhoneNumberFragment.startActivityForResult(pickContactIntent, pickContactRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only a successful pick is handled here; a cancelled pick or another request code goes to
        // super.
        if ((requestCode == pickContactRequestCode) and (resultCode == Activity.RESULT_OK)){

            showLoadingDialog()

            // Because of subscribeOn(Schedulers.io()) below, the content resolver query inside
            // fromCallable runs off the main thread.
            subscriptionList.add(Observable
                    .fromCallable {
                        // Read the phone number of the picked contact
                        val contactUri = data?.data
                        var number: String? = null
                        activity?.contentResolver?.let {
                            // A null projection returns every column of the row behind the picked
                            // URI, and only the first row is read.
                            val cursor = it.query(contactUri, null, null, null, null)
                            cursor!!.moveToFirst()
                            val column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                            number = column?.let { cursor.getString(it) }
                            cursor.close()
                        }
                        // Stays null when no activity or content resolver is available.
                        number
                    }
                    .map (SpaceStripper)
                    .flatMap { number -> fetchRecipient(number) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        dismissLoadingDialog()
                        (activity as P2PFlowActivity)
                                .navigateToInputAmountScreen(it.second.fullName, it.first)
                    },
                    {
                        dismissLoadingDialog()
                        DialogUtils.showErrorDialog(context, it.message, null)
                    }))
            // Returning here keeps this result from also being delivered to the base class.
            return
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Ties each response to the number that produced it, so a later step does not have to re-read
     * the number from the UI.
     */
    private fun fetchRecipient(number: String): Observable<Pair<String, BasicInfoResponse>> =
            ApplicationEx.getInstance().networkService
                    .dortedorWrapper.fetchBasicInfo(number)
                    .map(BasicInfoPairMapper(number))

    private class BasicInfoPairMapper(private val phoneNumber: String) : Func1<BasicInfoResponse, Pair<String, BasicInfoResponse>> {
        override fun call(basicInfoResponse: BasicInfoResponse?): Pair<String, BasicInfoResponse> = Pair(phoneNumber, basicInfoResponse!!)
    }

    /**
     * Holds no state, so a single object instance is shared by every contact pick.
     */
    private object SpaceStripper : Func1<String?, String> {
        override fun call(str: String?): String = str?.replace(" ", "")!!
    }
}
