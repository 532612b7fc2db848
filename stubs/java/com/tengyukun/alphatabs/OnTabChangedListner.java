// Replacement for AlphaTabsIndicator: told the index of the tab just selected.
package com.tengyukun.alphatabs;

public interface OnTabChangedListner {
    void onTabSelected(int tabNum);
}
