/*
 * Shows price quotes as rows with product, price in reais, classification and weight, and passes
 * row taps by position to an optional OnClick.
 */
package br.com.lanvevo.adamahf.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.CotacaoCeagesp;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.MoneyUtils;

import java.util.List;

public class CotacaoListaAdapter extends RecyclerView.Adapter<CotacaoListaAdapter.ViewHolderCotacaoLista> {

    private List<CotacaoCeagesp> cotacoes;
    /**
     * May be null, and taps are then ignored by the listener.
     */
    OnClick callback;

    public CotacaoListaAdapter(List<CotacaoCeagesp> cotacoes, OnClick callback) {
        this.cotacoes = cotacoes;
        this.callback = callback;
    }

    @Override
    public ViewHolderCotacaoLista onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(AndroidUtils.getContext()).inflate(R.layout.adapter_cotacao_lista, parent, false);
        return new ViewHolderCotacaoLista(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderCotacaoLista holder, int position) {
        CotacaoCeagesp c = cotacoes.get(position);

        // The comum value is the one shown as the row's price, formatted by
        // MoneyUtils.formatReais.
        String format = MoneyUtils.formatReais(c.comum);

        holder.tCotacao.setText(c.produto);
        holder.tValor.setText(format);
        holder.tTipo.setText(c.classificacao);

        // A quilo of 20 is shown as "20 Kg".
        String peso = c.quilo+" Kg";

        holder.tPeso.setText(peso);

        // The listener is replaced on each bind so a recycled row reports its current position.
        holder.itemView.setOnClickListener(onClickCotacao(position));
    }

    private View.OnClickListener onClickCotacao(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null){
                    callback.onClick(position);
                }
            }
        };
    }


    @Override
    public int getItemCount() {
        return cotacoes != null ? cotacoes.size() : 0;
    }

    /**
     * Holds the four text views looked up once per inflated row.
     */
    public class ViewHolderCotacaoLista extends RecyclerView.ViewHolder {

        TextView tCotacao;
        TextView tValor;
        public TextView tTipo;
        public TextView tPeso;

        public ViewHolderCotacaoLista(View itemView) {
            super(itemView);

            tCotacao = (TextView) itemView.findViewById(R.id.tCotacao);
            tValor = (TextView) itemView.findViewById(R.id.tValor);
            tTipo = (TextView) itemView.findViewById(R.id.tTipo);
            tPeso = (TextView) itemView.findViewById(R.id.tPeso);
        }
    }

    public interface OnClick{
        void onClick(int position);
    }
}
