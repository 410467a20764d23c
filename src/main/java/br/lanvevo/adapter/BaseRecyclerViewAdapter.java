package br.lanvevo.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Adapter que sabe se uma proxima pagina esta sendo carregada, para mostrar o progresso no fim da
 * lista: o EndlessScrollViewListener com showProgress liga, quem carrega a pagina desliga.
 */
public abstract class BaseRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected boolean loading;

    public void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
            notifyDataSetChanged();
        }
    }
}
