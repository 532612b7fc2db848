package com.sydavan.qicaitaoke.ui.dialog;

/**
 * Reports which entry of a dialog's menu was picked.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
