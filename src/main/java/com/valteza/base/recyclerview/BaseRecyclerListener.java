/*
 * Callbacks for a list's owner: item taps with position and object, and an empty-data message.
 */
package com.valteza.base.recyclerview;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

public interface BaseRecyclerListener<T> {
    void onRecyclerItemClick(int position, @Nullable T object);
    void showEmptyDataView(@StringRes int emptyDataStringId);
}
