package com.dornemex.consumer.controller

import android.view.View
import com.facebook.shimmer.ShimmerFrameLayout
import java.lang.ref.WeakReference

/**
 * This class is responsible for managing the state of a shimmer loading view and its state content view.
 * When both reload actions are given, the previous content is kept on the screen after the first load
 * and the reload actions are invoked instead; the specified view is scrolled to the top while loading.
 */
class ShimmerLoadingController(contentView: View,
                               loadingView: ShimmerFrameLayout,
                               viewToScrollToTopOnRefresh: View? = null,
                               private val reloadAction: (() -> Unit)? = null,
                               private val reloadFinishedAction: (() -> Unit)? = null) {
    /**
     * Views are held weakly so the controller never keeps a destroyed screen alive; every access
     * must tolerate null.
     */
    private val contentViewRef: WeakReference<View>
    private val loadingViewRef: WeakReference<ShimmerFrameLayout>
    private val scrollToTopViewRef: WeakReference<View?>
    /**
     * Set only by the first onDataReady after a full-screen load; onDataCleared resets it so the
     * next load shows the shimmer again.
     */
    private var dataReady: Boolean = false

    init {
        this.contentViewRef = WeakReference(contentView)
        this.loadingViewRef = WeakReference(loadingView)
        this.scrollToTopViewRef = WeakReference(viewToScrollToTopOnRefresh)
    }

    fun onLoadingData() {
        scrollToTopViewRef.get()?.scrollTo(0, 0)
        // With both actions and data already shown, the old content stays visible and the reload
        // action runs instead of the shimmer.
        if (dataReady && hasReloadActions()) {
            reloadAction!!.invoke()
        } else {
            contentViewRef.get()?.visibility = View.GONE
            loadingViewRef.get()?.visibility = View.VISIBLE
            loadingViewRef.get()?.startShimmer()
        }
    }

    fun onDataReady() {
        // Mirrors onLoadingData: a refresh is finished with the finish action, leaving the views
        // untouched.
        if (dataReady && hasReloadActions()) {
            reloadFinishedAction!!.invoke()
        } else {
            dataReady = true
            contentViewRef.get()?.visibility = View.VISIBLE
            loadingViewRef.get()?.visibility = View.GONE
            loadingViewRef.get()?.stopShimmer()
        }
    }

    fun onDataCleared() {
        // We show the content view even though the data is cleared.
        onDataReady()
        // Reset after onDataReady so the next load is treated as a first load and shows the
        // shimmer.
        dataReady = false
    }

    private fun hasReloadActions(): Boolean {
        // Both actions are required; a single one is ignored so the invoke pairs always match.
        return reloadAction != null && reloadFinishedAction != null
    }
}
