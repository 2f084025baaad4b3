package com.dornemex.core.network.response.zendesk

/**
 * Answer of a submitted support request; a failed submission comes back as an error, so callers
 * only need to know that it arrived.
 */
class FormRequestResponse
