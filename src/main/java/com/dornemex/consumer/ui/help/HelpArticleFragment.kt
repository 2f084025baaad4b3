/*
 * Shows one help-center article in a WebView and, once the page has loaded, appends a ticket form,
 * a contact button or nothing, followed by vote controls. onViewCreated reads the article id from
 * the arguments and asks the presenter for the article and its form. The presenter answers through
 * the HelpArticleView callbacks for success, failure, loading and posting. Every form input writes
 * into one shared FormRequestBodyBuilder and then re-runs updateSubmitState, which needs
 * submitButton to exist already. Links tapped in the article go to login, to the app-link handler
 * or to an external viewer. The host context must implement OnContactUsClickListener.
 */
package com.dornemex.consumer.ui.help

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner

import com.google.android.material.textfield.TextInputLayout
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.app.ApplinkHandler
import com.dornemex.consumer.extension.afterTextChanged
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BaseFragment
import com.dornemex.consumer.ui.DialogUtils
import com.dornemex.consumer.ui.LoginActivity
import com.dornemex.consumer.view.BottomPopUp
import com.dornemex.consumer.view.EmptyPage
import com.dornemex.core.data.model.zendesk.Article
import com.dornemex.core.data.model.zendesk.TicketField
import com.dornemex.core.data.model.zendesk.TicketFieldOption
import com.dornemex.core.data.model.zendesk.TicketForm
import com.dornemex.core.data.model.zendesk.TicketType
import com.dornemex.core.network.request.zendesk.FormRequestBodyBuilder
import com.dornemex.core.network.request.zendesk.VoteRequest
import com.dornemex.core.network.response.zendesk.VoteResponse
import com.dornemex.core.service.ZendeskServiceImpl
import com.dornemex.core.utils.RxUtils
import com.jakewharton.rxbinding.view.RxView

import kotlinx.android.synthetic.main.fragment_help_article.*

import java.util.Locale
import java.util.concurrent.TimeUnit

class HelpArticleFragment : BaseFragment(), HelpArticleView {
    /**
     * A String.format template: %1$s takes the title and %2$s takes the body. The doubled %% is
     * needed to produce a literal percent sign in max-width.
     */
    private val htmlTemplate = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"><style type='text/css'> * { -webkit-user-select: none; font-family: Proxima Nova; line-height:1.38; font-size: 14px; } img { max-width: 100%%; height: auto} a { text-decoration: none; color: #00cb4c; } #title {font-size: 20px; color: #333132; font-weight: 600; line-height:1.2; text-align: left; vertical-align:left; margin-left: 18px; margin-right: 14px; margin-top: 32px;} p strong { font-size: 16px;} p { margin-left: 18px; margin-right: 14px; }</style></head><body><div id='title'>%1\$s</div>%2\$s</body></html>"
    /**
     * Request code that lets onActivityResult recognise the result of the login screen started
     * from a tapped link.
     */
    private val loginRequestCode = 4001
    /**
     * Extra key that stores the tapped URL in the login intent; onActivityResult reads the same
     * key from the result data.
     */
    private val redirectUrlKey = "Redirect Url"
    /**
     * Built when the fragment object is constructed, from application-wide singletons, so it
     * exists before onViewCreated first calls it.
     */
    private val presenter = HelpArticlePresenter(this, ZendeskServiceImpl(ApplicationEx.getInstance().networkService, Session.getInstance()))
    /**
     * Single accumulator for the ticket: the inputs, spinners and submit click all write here, and
     * updateSubmitState reads it.
     */
    private val formBodyBuilder: FormRequestBodyBuilder = FormRequestBodyBuilder()
    /**
     * Assigned only when arguments exist; the retry listener in setupEmptyView reads it and would
     * throw if it was never assigned.
     */
    private lateinit var articleId: String
    /**
     * Assigned only in addSubmitButton; updateSubmitState dereferences it, so calling that method
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var submitButton: Button
    private var contactUsListener: OnContactUsClickListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface fails here, and the exception is rethrown
        // with a readable message.
        try {
            contactUsListener = context as OnContactUsClickListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement OnContactUsClickListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach; addContactUsButton calls it with a safe call, so a tap after detach
        // does nothing.
        contactUsListener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_help_article, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the fragment pops itself. setupEmptyView still runs, but the let block
        // is skipped and no fetch starts.
        if (arguments == null) {
            activity!!.supportFragmentManager.popBackStack()
        }
        setupEmptyView()
        arguments?.let {
            articleId = it.getString(ARTICLE_ID)
            presenter.fetchArticleWithForm(articleId)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Continues to the saved URL only for a successful login started by this fragment that
        // returned data.
        if (resultCode == Activity.RESULT_OK && requestCode == loginRequestCode && context != null && data != null) {
            ApplinkHandler.getInstance().handle(context!!, Uri.parse(data.getStringExtra(redirectUrlKey)))
        }
    }

    override fun fetchArticleWithFormSuccess(article: Article, ticketForm: TicketForm) {
        // All view work is skipped when isSafe is false.
        if (!isSafe) return

        // The article is filtered according to its form type before it is rendered; other types
        // render unchanged.
        val formType = presenter.getFormType(article)
        val filteredArticle = when (formType) {
            FormType.Contact -> presenter.filterContactButton(article)
            FormType.Ticket -> presenter.filterTicketFormContent(article)
            else -> article
        }
        webView.loadHtml(String.format(htmlTemplate, filteredArticle.title, filteredArticle.body))
        // Adding the form and votes is deferred to onPageFinished. The callbacks capture the
        // unfiltered article and the ticketForm.
        webView.webViewClient = object : WebViewClient() {
            // Every navigation is consumed, so the WebView never leaves the article. http(s) links
            // to /orders while logged out open login. Other http(s) links go to the app-link
            // handler and, if it declines, to an ACTION_VIEW intent. Other schemes go straight to
            // ACTION_VIEW. A missing handler is silently ignored.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                context?.let {
                    if (url.startsWith("http", true)) {
                        if (url.contains("/orders", true) && session.isLoggedIn.not()) {
                            val loginIntent = LoginActivity.createIntent(it)
                            loginIntent.putExtra(redirectUrlKey, url)
                            startActivityForResult(loginIntent, loginRequestCode)
                            return true
                        }
                        if (!ApplinkHandler.getInstance().handle(it, Uri.parse(url))) {
                            try {
                                it.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                            } catch (e: ActivityNotFoundException) {
                            }
                        }
                    } else {
                        try {
                            it.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        } catch (e: ActivityNotFoundException) {
                        }
                    }
                }
                // Returns true even when context is null, so the tap is simply dropped.
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The page can finish after the fragment is detached or unsafe; both guards stop
                // any view changes.
                if (!isAdded) return
                if (!isSafe) return
                // The form type is recomputed from the captured article, so it matches the choice
                // made before rendering.
                when (presenter.getFormType(article)) {
                    FormType.Ticket -> buildTicketForm(ticketForm)
                    FormType.Contact -> addContactUsButton(container)
                    else -> {}
                }
                // Vote controls are added for every form type, including plain articles.
                bindVoteControls(article.voteCount, article.voteSum)
            }
        }
    }

    /**
     * Configures the error page once. Retry hides it and fetches the same articleId again.
     */
    private fun setupEmptyView() {
        emptyView.setImage(R.drawable.zendesk_empty_icon)
        emptyView.setTitle(R.string.help_center_server_error_title)
        emptyView.setSubtitle(R.string.help_center_server_error_message)
        emptyView.setAction2Button(R.string.help_center_server_error_retry_button_title)
        emptyView.setListener(object : EmptyPage.Listener {
            override fun onActionButtonClicked() {
                emptyView.hide()
                presenter.fetchArticleWithForm(articleId)
            }
        })
    }

    override fun fetchDataFailed(throwable: Throwable) {
        if (!isSafe) return

        // Clears any loading dialog before showing the error page, so retry is not hidden behind
        // it.
        dismissLoadingDialog()
        emptyView.show()
    }

    override fun postFormFailed(throwable: Throwable) {
        if (!isSafe) return

        DialogUtils.showFriendlyNetworkErrorDialog(context, throwable, null)
    }

    override fun showLoadingView() {
        showLoadingDialog()
    }

    override fun dismissLoadingView() {
        dismissLoadingDialog()
    }

    /**
     * The completed form is tracked before the isSafe check, so it is recorded even when no popup
     * can be shown.
     */
    override fun postRequestSuccess(ticketId: String) {
        AnalyticsHandler.getInstance().trackZendeskCompleteForm(ticketId)
        if (!isSafe) return

        BottomPopUp(context)
                .setPopupTitle(R.string.help_center_completed_submission_title)
                .setDescription(R.string.help_center_completed_submission_description)
                .setPositiveBtnText(R.string.ok_got_it)
                .setOnConfirmListener(object : BottomPopUp.OnConfirmListener {
                    override fun onConfirmed() {
                        // Flag 1 is POP_BACK_STACK_INCLUSIVE; with a null name this pops the whole
                        // back stack, not just this fragment.
                        activity!!.supportFragmentManager.popBackStack(null, 1)
                    }
                })
                .show()
    }

    override fun postVoteSuccess(voteResponse: VoteResponse) {
        if (!isSafe) return

        // Refreshes the hint from the counts returned by the server after voting.
        textVoteHint.text = getString(R.string.help_center_vote_hint, presenter.countPositiveVote(voteResponse.voteSum, voteResponse.voteCount).toString(), voteResponse.voteCount.toString())
    }

    override fun trackRequestEvent(ticketId: String) {
        AnalyticsHandler.getInstance().trackZendeskRequestForm(ticketId)
    }

    /**
     * Logged-in users get name and email from the session. Guests get an email field instead. Each
     * ticket field is then mapped by its lowercased type to an input appended to container, and
     * the submit button comes last.
     */
    private fun buildTicketForm(form: TicketForm) {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        when {
            session.isLoggedIn -> {
                formBodyBuilder.name = session.user.name
                formBodyBuilder.email = session.user.email
            }
            else -> {
                // add email input
                val email = inflater.inflate(R.layout.form_single_line_edittext, container, false)
                val textLayout: TextInputLayout = email.findViewById(R.id.textLayout)
                val editText: EditText = email.findViewById(R.id.editText)
                textLayout.hint = getString(R.string.email)
                editText.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                // Each edit stores the current text as the email and re-checks whether submit is
                // allowed.
                editText.afterTextChanged { email ->
                    formBodyBuilder.email = email
                    updateSubmitState()
                }
                container.addView(email)
            }
        }

        form.ticketField.forEach { field ->
            val type = TicketType.fromValue(field.type.toLowerCase())
            when (type) {
                TicketType.Subject -> {
                    addSingleLineField(inflater, container, field.rawTitleInPortal).findViewById<EditText>(R.id.editText).afterTextChanged {
                        formBodyBuilder.subject = it
                        updateSubmitState()
                    }
                }
                TicketType.Description -> {
                    addMultiLineField(inflater, container, field.rawTitleInPortal).findViewById<EditText>(R.id.editText).afterTextChanged {
                        formBodyBuilder.description = it
                        updateSubmitState()
                    }
                }
                TicketType.Tagger -> {
                    addSpinnerField(inflater, container, field).also {
                        // The spinner's initial selection is stored at once, so a tagger field
                        // counts as filled before any tap. The cast requires TicketFieldOption
                        // items.
                        formBodyBuilder.customFields[field.id] = (it.selectedItem as TicketFieldOption).value
                    }.also {
                        it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onNothingSelected(parent: AdapterView<*>?) {}

                            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                                formBodyBuilder.customFields[field.id] = (parent.selectedItem as TicketFieldOption).value
                                updateSubmitState()
                            }
                        }
                    }
                }
                TicketType.Text -> {
                    addSingleLineField(inflater, container, field.rawTitleInPortal).findViewById<EditText>(R.id.editText).let {
                        // Seeding an empty string adds the key, so the all-values check in
                        // updateSubmitState keeps submit disabled until the user types.
                        formBodyBuilder.customFields[field.id] = ""
                        it.afterTextChanged {
                            formBodyBuilder.customFields[field.id] = it
                            updateSubmitState()
                        }
                    }
                }
                TicketType.None -> {
                    // Hides the whole container, including inputs added for earlier fields.
                    container.visibility = View.GONE
                }
            }
        }
        addSubmitButton(inflater, container, form.id)
        // Runs once more after every field and the button exist, so the initial enabled state
        // reflects the seeded values.
        updateSubmitState()
    }

    private fun addSingleLineField(inflater: LayoutInflater, group: ViewGroup, title: String?): View {
        val input: View = inflater.inflate(R.layout.form_single_line_edittext, group, false)
        val textLayout: TextInputLayout = input.findViewById(R.id.textLayout)
        textLayout.hint = title

        group.addView(input)
        return input
    }

    private fun addMultiLineField(inflater: LayoutInflater, group: ViewGroup, title: String?): View {
        val input = inflater.inflate(R.layout.form_multi_line_edittext, group, false)
        val textLayout: TextInputLayout = input.findViewById(R.id.textLayout)
        textLayout.hint = title

        group.addView(input)
        return input
    }

    private fun addSpinnerField(inflater: LayoutInflater, group: ViewGroup, field: TicketField): Spinner {
        val spinnerField = inflater.inflate(R.layout.form_spinner, group, false)
        val spinner = spinnerField.findViewById<Spinner>(R.id.spinner)
        // Throws if the field has no options list.
        spinner.adapter = HelpTicketArrayAdapter(context!!, field.rawTitleInPortal, field.options!!)

        group.addView(spinnerField)
        return spinner
    }

    /**
     * The id passed in is written to the builder only when the button is clicked.
     */
    private fun addSubmitButton(inflater: LayoutInflater, group: ViewGroup, ticketId: String) {
        val submit = inflater.inflate(R.layout.form_submit_button, group, false)
        submitButton = submit.findViewById(R.id.submit)

        submitButton.let {
            it.setOnClickListener {
                AnalyticsHandler.getInstance().trackZendeskContact("Submit query")
                formBodyBuilder.ticketId = ticketId
                // Lowercased country of the default locale; for example, a locale of en_GB sends
                // "gb".
                formBodyBuilder.countryCode = Locale.getDefault().country.toLowerCase()
                // The presenter posts the builder's current contents; the outcome returns via
                // postRequestSuccess or postFormFailed.
                presenter.postFormRequest(formBodyBuilder)
            }
        }

        group.addView(submit)
        updateSubmitState()
    }

    /**
     * Reuses the submit-button layout. The local submitButton shadows the field, so
     * updateSubmitState never enables or disables this button.
     */
    private fun addContactUsButton(group: ViewGroup) {
        val inflater = LayoutInflater.from(context)
        val input = inflater.inflate(R.layout.form_submit_button, group, false)
        val submitButton: Button = input.findViewById(R.id.submit)
        submitButton.setText(R.string.label_contact_us)
        submitButton.setOnClickListener {
            AnalyticsHandler.getInstance().trackZendeskContact("Chat with us")
            contactUsListener?.onContactUsClick()
        }
        group.addView(input)
    }

    /**
     * Each button's taps are throttled to the first one per 250 ms. A vote is saved to the session
     * before it is posted, then both buttons are disabled. A vote already stored for this article
     * restores the selection and also disables both buttons.
     */
    private fun bindVoteControls(voteCount: Int, voteSum: Int) {
        voteLayout.visibility = View.VISIBLE
        // bind listener to btnVoteUp, btnVoteDown
        RxView.clicks(btnVoteUp).throttleFirst(250, TimeUnit.MILLISECONDS)
                .compose(RxUtils.applyUISchedulers())
                .subscribe({
                    session.setVoteHistory(articleId, true)
                    AnalyticsHandler.getInstance().trackZendeskVote(articleId)
                    presenter.postVote(arguments!!.getString(ARTICLE_ID), VoteRequest.Vote.UP)
                    btnVoteUp.isSelected = true
                    btnVoteUp.isEnabled = false
                    btnVoteDown.isEnabled = false
                }, { e -> VoteUpErrorLogger.call(e) })
        RxView.clicks(btnVoteDown).throttleFirst(250, TimeUnit.MILLISECONDS)
                .compose(RxUtils.applyUISchedulers())
                .subscribe({
                    session.setVoteHistory(articleId, false)
                    AnalyticsHandler.getInstance().trackZendeskVote(articleId)
                    presenter.postVote(arguments!!.getString(ARTICLE_ID), VoteRequest.Vote.DOWN)
                    btnVoteDown.isSelected = true
                    btnVoteUp.isEnabled = false
                    btnVoteDown.isEnabled = false
                }, { e -> VoteDownErrorLogger.call(e) })

        // Initial hint uses the counts carried by the article itself.
        textVoteHint.text = getString(R.string.help_center_vote_hint, presenter.countPositiveVote(voteSum, voteCount).toString(), voteCount.toString())

        val history = session.voteHistories
        if (history.containsKey(articleId)) {
            // A stored true means an up-vote and false a down-vote, matching setVoteHistory above.
            if (history[articleId]!!) {
                btnVoteUp.isSelected = true
            } else {
                btnVoteDown.isSelected = true
            }
            btnVoteUp.isEnabled = false
            btnVoteDown.isEnabled = false
        }
    }

    /**
     * Submit is enabled only when email, subject and description are non-blank and every custom
     * field value is non-blank. For example, with subject and description typed but a Text field
     * still "", the button stays disabled.
     */
    private fun updateSubmitState() {
        submitButton.isEnabled = !formBodyBuilder.email.isNullOrBlank()
                && !formBodyBuilder.subject.isNullOrBlank()
                && !formBodyBuilder.description.isNullOrBlank()
                && formBodyBuilder.customFields.values.all { it != null && !it.isNullOrBlank() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the host context; onAttach enforces this by casting.
     */
    interface OnContactUsClickListener {
        fun onContactUsClick()
    }

    companion object {
        private const val ARTICLE_ID = "article_id"

        @JvmStatic
        fun newInstance(articleId: String): BaseFragment = HelpArticleFragment().apply {
            arguments = Bundle().apply {
                putString(ARTICLE_ID, articleId)
            }
        }
    }
}
