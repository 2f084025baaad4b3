package com.dortedor.core.models.responses

import com.google.gson.annotations.SerializedName

/* Wrapper for saved banks response */
data class SavedBanksResponse(
    @SerializedName("data") val savedBanks: List<SavedBank>
)
