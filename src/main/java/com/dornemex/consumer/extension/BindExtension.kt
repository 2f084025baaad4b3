/*
 * Provides property delegates that look up views, dimensions, strings and colors by resource id
 * the first time they are read. Each bind function wraps a small private function class in
 * Kotlin's lazy, so the lookup runs once and its result is cached for the life of the delegate's
 * owner. Activity, View, Dialog and ViewHolder owners find views through findViewById, while
 * resource lookups go through the owner's resources or context. setTextWithVisibility separately
 * ties a TextView's visibility to whether the given text is empty.
 */
package com.dornemex.consumer.extension

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * The view is found on first access, so the layout must already be set by then, and a later layout
 * change is not seen because the first result stays cached.
 */
fun <T: View> Activity.bindView(@IdRes id: Int): Lazy<T> {
    return lazy(ActivityViewLazy(this, id))
}

fun <T: View> View.bindView(@IdRes id: Int): Lazy<T> {
    return lazy(ViewLazy(this, id))
}

fun <T: View> RecyclerView.ViewHolder.bindView(@IdRes id: Int): Lazy<T> {
    return lazy(ViewHolderViewLazy(this, id))
}

fun <T: View> Dialog.bindView(@IdRes id: Int): Lazy<T> {
    return lazy(DialogViewLazy(this, id))
}

/**
 * getDimensionPixelSize rounds to the nearest pixel and turns any non-zero size into at least 1
 * pixel, so 10.6px yields 11.
 */
fun Activity.bindDimension(@IdRes id: Int): Lazy<Int>  {
    return lazy(ActivityDimensionLazy(this, id))
}

/**
 * Unlike the Activity version, this uses getDimensionPixelOffset, which truncates, so 10.6px
 * yields 10 here.
 */
fun RecyclerView.ViewHolder.bindDimension(@IdRes id: Int): Lazy<Int>  {
    return lazy(ViewHolderDimensionLazy(this, id))
}

fun RecyclerView.ViewHolder.bindString(@IdRes id: Int): Lazy<String>  {
    return lazy(ViewHolderStringLazy(this, id))
}

fun Activity.bindColor(@IdRes id: Int): Lazy<Int>  {
    return lazy(ActivityColorLazy(this, id))
}

fun RecyclerView.ViewHolder.bindColor(@IdRes id: Int): Lazy<Int>  {
    return lazy(ViewHolderColorLazy(this, id))
}

/**
 * An empty string hides the view but leaves its earlier text in place, while any other string is
 * set and shown.
 */
fun TextView.setTextWithVisibility(input: String) {
    if (input.isEmpty()) {
        this.visibility = View.GONE
    } else {
        this.visibility = View.VISIBLE
        this.text = input
    }
}

private class ActivityViewLazy<T: View>(private val activity: Activity, @IdRes private val id: Int) : () -> T {
    override fun invoke(): T {
        return this.activity.findViewById(this.id)
    }
}

private class ViewLazy<T: View>(private val view: View, @IdRes private val id: Int) : () -> T {
    override fun invoke(): T {
        return this.view.findViewById(this.id)
    }
}

private class ViewHolderViewLazy<T: View>(private val holder: RecyclerView.ViewHolder, @IdRes private val id: Int) : () -> T {
    override fun invoke(): T {
        return this.holder.itemView.findViewById(this.id)
    }
}

private class DialogViewLazy<T: View>(private val dialog: Dialog, @IdRes private val id: Int) : () -> T {
    override fun invoke(): T {
        return this.dialog.findViewById(this.id)
    }
}

private class ActivityDimensionLazy(private val activity: Activity, @IdRes private val id: Int) : () -> Int {
    override fun invoke(): Int {
        return this.activity.resources.getDimensionPixelSize(this.id)
    }
}

private class ViewHolderDimensionLazy(private val holder: RecyclerView.ViewHolder, @IdRes private val id: Int) : () -> Int {
    override fun invoke(): Int {
        return this.holder.itemView.context.resources.getDimensionPixelOffset(this.id)
    }
}

private class ViewHolderStringLazy(private val holder: RecyclerView.ViewHolder, @IdRes private val id: Int) : () -> String {
    override fun invoke(): String {
        return this.holder.itemView.context.getString(this.id)
    }
}

private class ActivityColorLazy(private val activity: Activity, @IdRes private val id: Int) : () -> Int {
    override fun invoke(): Int {
        return ContextCompat.getColor(this.activity, this.id)
    }
}

private class ViewHolderColorLazy(private val holder: RecyclerView.ViewHolder, @IdRes private val id: Int) : () -> Int {
    override fun invoke(): Int {
        return ContextCompat.getColor(this.holder.itemView.context, this.id)
    }
}
