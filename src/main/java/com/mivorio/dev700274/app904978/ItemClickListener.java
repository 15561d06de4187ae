/*
 * Implementers receive only the position, so they must look the item up themselves.
 */
package com.mivorio.dev700274.app904978;

/**
 * Told which adapter position was clicked.
 */
public interface ItemClickListener {
	void onItemClick(int position);
}
