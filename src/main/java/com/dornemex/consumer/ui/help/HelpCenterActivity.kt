/*
 * Hosts the help center screens, choosing at start between the root help list and a category's
 * sections, based on an optional category name in the launching intent. Each fragment reports
 * clicks back through the listener interfaces, and the activity swaps the next fragment into one
 * shared container. Along the way it keeps departmentName current, so the contact-us action opens
 * live chat for the matching department. The presenter answers through the HelpMainView methods
 * (loading, fetched id, failure) and is unsubscribed in onDestroy. The companion object builds
 * launch intents whose extras are read back on start.
 */
package com.dornemex.consumer.ui.help

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dornemex.consumer.R
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.ui.BaseActivity
import com.dornemex.consumer.ui.BaseFragment
import com.dornemex.consumer.ui.help.livechat.LiveChatUtils
import com.dornemex.consumer.view.ToolbarView
import com.dornemex.core.data.model.zendesk.Article
import com.dornemex.core.data.model.zendesk.Category
import com.dornemex.core.data.model.zendesk.SearchResult
import com.dornemex.core.data.model.zendesk.Section

class HelpCenterActivity : BaseActivity(),
        HelpCenterFragment.OnAdapterClickListener,
        HelpArticlesFragment.OnArticleClickListener,
        HelpArticleFragment.OnContactUsClickListener,
        HelpSectionFragment.OnSectionClickListener,
        HelpCenterFragment.OnSearchClickListener,
        HelpSearchFragment.OnSearchResultClickListener,
        HelpMainView{
    /**
     * Built when the activity object is constructed, so session and networkService must already be
     * usable at that point; results come back through the HelpMainView overrides below.
     */
    private val presenter = HelpMainPresenter(this, session, networkService.zendeskService)
    /**
     * Starts as the current service type's analytic name and is overwritten whenever a category is
     * chosen or resolved; onContactUsClick passes whatever value was set last.
     */
    private var departmentName = session.currentServiceType.analyticName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_help_center)
        loadCategoryFromIntent()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribe()
    }

    /**
     * Consumes the back press only when search mode is on and the query is non-empty, by clearing
     * it; e.g. with query "fee", the first back clears the text and the second falls through to
     * super.onBack().
     */
    override fun onBack(): Boolean {
        var handled = false
        if (toolbarView.isToolbarSearchEnable) {
            if (toolbarView.toolbarSearchText.isNotEmpty()) {
                toolbarView.toolbarSearchText = ""
                handled = true
            }
        }
        return if (handled) true else super.onBack()
    }

    private fun loadCategoryFromIntent() {
        // The safe call yields null when there are no extras, so a missing or empty name both show
        // the root list; any other name goes to the presenter, which answers through
        // onFetchCategoryId or onFetchFailed.
        val categoryName = intent.extras?.getString(CATEGORY_NAME, "")
        toolbarView.showUpButton()
        toolbarView.setToolbarTitle(R.string.help, true)
        if (categoryName.isNullOrEmpty()) {
            showHelpCenter()
        } else {
            presenter.fetchCategoryId(categoryName)
        }
    }

    override fun onCategoryClick(category: Category) {
        // Set before navigating, so a later contact-us from this category's articles uses its
        // department.
        departmentName = presenter.matchServiceType(category.keyName)
        val toolbar = findViewById<ToolbarView>(R.id.toolbar)
        toolbar.setToolbarTitle(category.name)
        replaceFragment(HelpSectionFragment.newInstance(category.id))
    }

    override fun onTopArticleClick(article: Article) {
        AnalyticsHandler.getInstance().trackTopArticleByClick(article.title)
        // Both callbacks open the same article; only the success path updates departmentName, so a
        // failed lookup keeps the previous department.
        presenter.fetchKeyCategory(article.sectionId,
                { category ->
                    departmentName = presenter.matchServiceType(category.keyName)
                    replaceFragment(HelpArticleFragment.newInstance(article.id))
                },
                {
                    replaceFragment(HelpArticleFragment.newInstance(article.id))
                })
    }

    override fun onSectionClick(section: Section) {
        replaceFragment(HelpArticlesFragment.newInstance(section.id))
    }

    override fun onArticleClick(article: Article) {
        replaceFragment(HelpArticleFragment.newInstance(article.id))
    }

    override fun onContactUsClick() {
        LiveChatUtils.startLiveChatActivity(this, departmentName)
    }

    private fun showHelpCenter() {
        addFragment(HelpCenterFragment.newInstance())
    }

    /**
     * Reached only through onFetchCategoryId; the title comes from the CATEGORY_TITLE extra
     * written by createIntent, not from the fetched category.
     */
    private fun showSectionFragment(categoryId: String?) {
        val categoryTitle = intent.getExtras()!!
                .getString(CATEGORY_TITLE, "")
        toolbarView.setToolbarTitle(categoryTitle)
        addFragment(HelpSectionFragment.newInstance(categoryId!!))
    }

    override fun onSearchClick() {
        replaceFragment(HelpSearchFragment.newInstance())
    }

    override fun onSearchResultClick(searchResult: SearchResult) {
        val toolbar = findViewById<ToolbarView>(R.id.toolbar)
        toolbar.reset()
        findViewById<ToolbarView>(R.id.toolbar).showUpButton()
        // Falls back to the generic help title when the result's category name is blank.
        findViewById<ToolbarView>(R.id.toolbar).setToolbarTitle(if (searchResult.categoryName.isBlank())
            getString(R.string.help) else searchResult.categoryName)
        // As with top articles, the article opens either way and only a matched category changes
        // departmentName.
        presenter.matchCategory(searchResult.categoryId,
                { category ->
                    departmentName = presenter.matchServiceType(category.keyName)
                    replaceFragment(HelpArticleFragment.newInstance(searchResult.id))
                },
                {
                    replaceFragment(HelpArticleFragment.newInstance(searchResult.id))
                })
    }

    /**
     * Adds without a back stack entry, tagged by the fragment's class simple name; nothing happens
     * if a fragment with that tag is already found, so repeated calls do not stack copies.
     */
    private fun addFragment(fragment: BaseFragment) {
        val fragmentManager = supportFragmentManager
        val fragmentTag = fragment.javaClass.simpleName
        val currentFragment = fragmentManager.findFragmentByTag(fragmentTag)

        if (currentFragment == null) {
            fragmentManager.beginTransaction()
                    .add(com.dortedor.core.R.id.container, fragment, fragmentTag)
                    .commitAllowingStateLoss()
        }
    }

    /**
     * Uses the same tag check as addFragment, so when the manager still finds a fragment of that
     * class, even one for a different id, nothing happens. Otherwise it replaces the container and
     * pushes a back stack entry, so back returns to the previous screen.
     */
    private fun replaceFragment(fragment: BaseFragment) {
        val fragmentManager = supportFragmentManager
        val fragmentTag = fragment.javaClass.simpleName
        val currentFragment = fragmentManager.findFragmentByTag(fragmentTag)

        if (currentFragment == null) {
            fragmentManager.beginTransaction()
                    .replace(com.dortedor.core.R.id.container, fragment, fragmentTag)
                    .addToBackStack(fragmentTag)
                    .commitAllowingStateLoss()
        }
    }

    override fun dismissLoadingView() {
        dismissLoadingDialog()
    }

    override fun showLoadingView() {
        showLoadingDialog()
    }

    override fun onFetchCategoryId(id: String) {
        showSectionFragment(id)
    }

    /**
     * The error is not shown; the user simply lands on the root help list.
     */
    override fun onFetchFailed(throwable: Throwable) {
        showHelpCenter()
    }

    /**
     * Constant names become the CATEGORY_NAME extra through createIntent.
     */
    enum class HelpCategory {

        Sumo, Rewards, Memberships
    }

    companion object {
        const val CATEGORY_NAME = "category_name"
        const val CATEGORY_TITLE = "category_title"

        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, HelpCenterActivity::class.java)
        }

        @JvmStatic
        fun createIntent(context: Context, category: HelpCategory, categoryTitle: String): Intent {
            return Intent(context, HelpCenterActivity::class.java).apply {
                putExtra(CATEGORY_NAME, category.name)
                putExtra(CATEGORY_TITLE, categoryTitle)
            }
        }

        @JvmStatic
        fun createMembershipIntent(context: Context): Intent {
            val membership = context.getString(R.string.helpcenter_membership)
            return createIntent(context, HelpCategory.Memberships, membership)
        }

        @JvmStatic
        fun createSumoIntent(context: Context): Intent {
            val dortedor = context.getString(R.string.dortedor)
            return createIntent(context, HelpCategory.Sumo, dortedor)
        }
    }

}
