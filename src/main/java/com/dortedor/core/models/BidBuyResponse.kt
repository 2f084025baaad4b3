/*
 * Holds a bid purchase response, adding a uuid to BaseBid's type and price.
 */
package com.dortedor.core.models

import com.google.gson.annotations.SerializedName

data class BidBuyResponse(@SerializedName("uuid") val uuid: String): BaseBid()
