/*
 * Holds one help-center article as Gson parses it from JSON, with each property bound to its
 * snake_case key through SerializedName instead of its Kotlin name.
 */
package com.dornemex.core.data.model.zendesk

import com.google.gson.annotations.SerializedName

/**
 * The timestamps, locale and label lists, source locale and outdated flag are declared nullable,
 * so their absence can be checked. As a data class, equality compares every constructor property,
 * so two articles with the same id but different vote counts are not equal.
 */
data class Article(
    @SerializedName("section_id") val sectionId: String,
    @SerializedName("id") val id: String,
    @SerializedName("author_id") val autherId: String,
    @SerializedName("comments_disable") val commentsDisable: Boolean,
    @SerializedName("draft") val draft: Boolean,
    @SerializedName("promoted") val promoted: Boolean,
    @SerializedName("position") val position: Int,
    @SerializedName("vote_sum") val voteSum: Int,
    @SerializedName("vote_count") val voteCount: Int,
    @SerializedName("created_at") val createAt: String?,
    @SerializedName("updated_at") val updatedAt: String?,
    @SerializedName("source_locale") val sourceLocale: String?,
    @SerializedName("outdated") val outdated: Boolean?,
    @SerializedName("outdated_locales") val outdatedLocales: List<String>?,
    @SerializedName("edited_at") val editedAt: String?,
    @SerializedName("label_names") val labelNames: List<String>?,
    @SerializedName("country_code") val countryCode: String,
    @SerializedName("url") val url: String,
    @SerializedName("html_url") val htmlUrl: String,
    @SerializedName("name") val name: String,
    @SerializedName("title") val title: String,
    @SerializedName("body") val body: String,
    @SerializedName("locale") val locale: String
)
