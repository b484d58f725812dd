package com.ralvedex.doctor.widget.tag;

import java.util.List;

/**
 * Told the selected items each time a tag of a FlowTagAdapter is tapped.
 */
public interface OnSubscribeListener<T> {
    /**
     * Gets a new list on each call, holding the tapped item only.
     */
    void onSubscribe(List<T> selectedItems);
}
