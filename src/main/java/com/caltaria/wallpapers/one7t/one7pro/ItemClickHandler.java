/*
 * Callback contract: the implementer receives the position of the item that was clicked.
 */
package com.caltaria.wallpapers.one7t.one7pro;

public interface ItemClickHandler {
    void onItemClick(int position);
}
