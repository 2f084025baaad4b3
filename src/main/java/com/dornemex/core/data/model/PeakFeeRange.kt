/*
 * Holds a date range; peakFee sits outside the constructor, so equality ignores it.
 */
package com.dornemex.core.data.model

data class PeakFeeRange(

	var startDate: String,
	var endDate: String
)
{
	var peakFee: Float = 0.0F
}
