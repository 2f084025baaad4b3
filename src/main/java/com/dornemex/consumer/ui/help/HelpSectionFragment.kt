/*
 * Shows the help sections of one category in a RecyclerView, loaded through HelpSectionPresenter.
 * newInstance puts the category id in the arguments. onViewCreated reads it, sends row clicks to
 * the hosting context's OnSectionClickListener, and starts a fetch only when the adapter is still
 * empty. The presenter answers through the HelpSectionView callbacks: it shows and dismisses the
 * loading dialog, fills the adapter, or shows the error page, whose retry button fetches again.
 * onDestroyView releases the presenter's subscriptions.
 */
package com.dornemex.consumer.ui.help

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseFragment
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter
import com.dornemex.consumer.view.EmptyPage
import com.dornemex.core.data.model.zendesk.Section
import kotlinx.android.synthetic.main.fragment_help_center.*
import kotlin.jvm.JvmStatic

class HelpSectionFragment : BaseFragment(), HelpSectionView {

    companion object {

        private const val CATEGORY_ID = "category_id"

        @JvmStatic
        fun newInstance(categoryId: String): BaseFragment {
            val bundle = Bundle().apply {
                putString(CATEGORY_ID, categoryId)
            }
            return HelpSectionFragment().apply {
                arguments = bundle
            }
        }
    }

    private var sectionClickListener: OnSectionClickListener? = null
    private lateinit var categoryId: String

    /**
     * Kept as a field rather than created per view, so loaded items outlive a destroyed view for
     * as long as this fragment instance lives.
     */
    private val adapter = HelpSectionAdapter()

    private val presenter =
        HelpSectionPresenter(this, ApplicationEx.getInstance().networkService.zendeskService)

    interface OnSectionClickListener {
        fun onSectionClick(section: Section)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context does not implement OnSectionClickListener;
        // the reference is cleared on detach, so clicks after that are ignored.
        sectionClickListener = context as OnSectionClickListener
    }

    override fun onDetach() {
        super.onDetach()
        sectionClickListener = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_help_center, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments == null) {
            onBack()
        }
        setupEmptyView()
        arguments?.let { args ->
            if (args.isEmpty) {
                onBack()
            }
            // categoryId is lateinit and assigned only here, so the retry button in setupEmptyView
            // depends on this line having run.
            categoryId = args.getString(CATEGORY_ID)

            adapter.setOnClickListener(object : BaseRecyclerViewAdapter.OnClickListener {
                override fun onClick(position: Int) {
                    val section = adapter.getItem(position)
                    sectionClickListener?.onSectionClick(section)
                }
            })

            recyclerView.run {
                layoutManager = LinearLayoutManager(activity)
                addItemDecoration(DividerItemDecoration(this@HelpSectionFragment.context, DividerItemDecoration.VERTICAL))
                adapter = this@HelpSectionFragment.adapter
            }
            // An adapter that still holds sections from an earlier view of this same fragment is
            // shown as is, without a new request. subscribe comes before fetchSections and is
            // paired with the unsubscribe in onDestroyView.
            if (adapter.items.isEmpty()) {
                presenter.subscribe()
                presenter.fetchSections(categoryId)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The isUnsubscribe guard stops unsubscribe from being called twice on a presenter that is
        // already released.
        if (!presenter.isUnsubscribe) {
            presenter.unsubscribe()
        }
    }

    private fun setupEmptyView() {
        emptyView.run {
            setImage(R.drawable.zendesk_empty_icon)
            setTitle(R.string.help_center_server_error_title)
            setSubtitle(R.string.help_center_server_error_message)
            setAction2Button(R.string.help_center_server_error_retry_button_title)
            setListener(object : EmptyPage.Listener {

                override fun onActionButtonClicked() {
                    // Hiding the error page first means a second failure shows it again through
                    // fetchDataFailed.
                    emptyView.hide()
                    presenter.fetchSections(categoryId)
                }
            })
        }
    }

    override fun showLoadingView() {
        showLoadingDialog()
    }

    override fun dismissLoadingView() {
        dismissLoadingDialog()
    }

    override fun fetchDataFailed(throwable: Throwable) {
        emptyView.show()
    }

    override fun fetchSectionsSuccess(sections: List<Section>) {
        adapter.setItems(sections)
        // setItems replaces the whole list, so the entire RecyclerView is redrawn instead of
        // individual rows.
        adapter.notifyDataSetChanged()
    }

}
