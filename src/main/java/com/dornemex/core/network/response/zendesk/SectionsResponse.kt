package com.dornemex.core.network.response.zendesk

import com.dornemex.core.data.model.zendesk.Section

/**
 * Wrapper of the sections of a help center category.
 */
data class SectionsResponse(val sections: List<Section>)
