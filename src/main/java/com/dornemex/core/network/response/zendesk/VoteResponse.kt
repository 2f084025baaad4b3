package com.dornemex.core.network.response.zendesk

import com.google.gson.annotations.SerializedName

/**
 * Vote totals of an article after the user's vote.
 */
data class VoteResponse(
        @SerializedName("vote_sum") val voteSum: Int,
        @SerializedName("vote_count") val voteCount: Int
)
