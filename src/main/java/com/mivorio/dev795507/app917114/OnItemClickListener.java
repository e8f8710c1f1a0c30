/*
 * Callback that receives the position of the item that was clicked.
 */
package com.mivorio.dev795507.app917114;

public interface OnItemClickListener {
	void onItemClick(int position);
}
