package com.dornemex.core.network.response;

import com.dornemex.core.data.model.Tag;

import java.util.List;

/**
 * Wrapper of the tag list.
 */
public class TagListResponse {

    /**
     * Null, not empty, when the body has no "tags" key.
     */
    private List<Tag> tags;

    public List<Tag> getTags() {
        return tags;
    }
}
