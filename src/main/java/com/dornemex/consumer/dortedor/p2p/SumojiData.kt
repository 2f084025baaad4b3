/*
 * Pairs a Sumoji with whether it should be shown as selected.
 */
package com.dornemex.consumer.dortedor.p2p

import com.dortedor.core.models.responses.Sumoji

data class SumojiData (val sumoji: Sumoji, val isChecked: Boolean)
