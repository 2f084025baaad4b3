package com.dornemex.consumer.view;

/**
 * Content of the "show all results" row at the end of the suggestions. An empty text means the
 * row has nothing to open.
 */
public class SearchFooter {

    /**
     * Starts empty, so a new footer's row is hidden until text is set.
     */
    private CharSequence text = "";

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }
}
