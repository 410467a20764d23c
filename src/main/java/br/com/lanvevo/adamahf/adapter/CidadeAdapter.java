/*
 * Lists city names in a single row layout and reports a tap on any part of a row to the Callback
 * by its position.
 */
package br.com.lanvevo.adamahf.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.lanvevo.utils.AndroidUtils;

import java.util.List;

public class CidadeAdapter extends RecyclerView.Adapter<CidadeAdapter.ViewHolderCidade> {

    /**
     * A null list is treated as empty by getItemCount.
     */
    private List<String> cidades;
    private Callback callback;

    public CidadeAdapter(List<String> cidades, Callback callback) {
        this.cidades = cidades;
        this.callback = callback;
    }

    @Override
    public ViewHolderCidade onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(AndroidUtils.getContext()).inflate(R.layout.adapter_cidade, parent, false);
        return new ViewHolderCidade(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderCidade holder, int position) {

        String cidade = cidades.get(position);
        holder.tCidade.setText(cidade);

        // A new listener is set on every bind, so a recycled row reports the position it is now
        // bound to.
        holder.itemView.setOnClickListener(onClickAdapter(position));
    }

    @Override
    public int getItemCount() {
        return cidades != null ? cidades.size() : 0;
    }


    public class ViewHolderCidade extends RecyclerView.ViewHolder{

        public TextView tCidade;

        public ViewHolderCidade(View itemView) {
            super(itemView);
            tCidade = (TextView) itemView.findViewById(R.id.tCidade);
        }
    }

    /**
     * Captures the bound position so the callback receives it when the row is tapped.
     */
    private View.OnClickListener onClickAdapter(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClickAdapter(position);
            }
        };
    }

    public interface Callback {
        void onClickAdapter(int position);
    }
}
