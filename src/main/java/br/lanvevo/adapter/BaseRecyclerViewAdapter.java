package br.lanvevo.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Adapter das listas com rolagem infinita (BaseActivity.addEndlessScrollViewListener).
 */
public abstract class BaseRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
