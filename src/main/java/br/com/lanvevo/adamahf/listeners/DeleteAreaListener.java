/*
 * Hands out a click listener bound to a list position for deleting an area.
 */
package br.com.lanvevo.adamahf.listeners;

import android.view.View;

public interface DeleteAreaListener {
	View.OnClickListener onClickDeleteArea(int position);
}
