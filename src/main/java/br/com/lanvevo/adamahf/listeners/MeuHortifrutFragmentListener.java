/*
 * Lets a fragment ask its host to show or hide the FAB and whether editing is on.
 */
package br.com.lanvevo.adamahf.listeners;

public interface MeuHortifrutFragmentListener {
    void showFab(boolean show);

    boolean isEditar();
}
