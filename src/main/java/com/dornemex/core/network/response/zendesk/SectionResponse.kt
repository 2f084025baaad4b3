package com.dornemex.core.network.response.zendesk

import com.dornemex.core.data.model.zendesk.Section

/**
 * Wrapper of one help center section.
 */
data class SectionResponse(val section: Section)
