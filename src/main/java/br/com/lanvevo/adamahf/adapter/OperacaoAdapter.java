/*
 * Lists operations in a recycler view, with each row showing a name and an icon looked up by
 * drawable name, and passes the position of the tapped row to the OnClick callback. The callback
 * is optional; when none is set, taps do nothing.
 */
package br.com.lanvevo.adamahf.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.Operacao;
import br.lanvevo.utils.AndroidUtils;

import java.util.List;

public class OperacaoAdapter extends RecyclerView.Adapter<OperacaoAdapter.ViewHolderOperacao> {
    private List<Operacao> operacoes;
    private OnClick onClick;

    public OperacaoAdapter(List<Operacao> operacoes,OnClick onClick) {
        this.operacoes = operacoes;
        this.onClick = onClick;
    }

    @Override
    public ViewHolderOperacao onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(AndroidUtils.getContext()).inflate(R.layout.adapter_operacao, parent, false);
        return new ViewHolderOperacao(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderOperacao holder, final int position) {
        Operacao o = operacoes.get(position);
        holder.tOperacao.setText(o.nome);
        // o.img holds the resource name of a drawable, not an id; getIdentifier resolves that name
        // against this app's package and returns 0 when no drawable has it.
        final int drawable = AndroidUtils.getContext().getResources().getIdentifier(o.img, "drawable", AndroidUtils.getContext().getPackageName());
        holder.img.setImageResource(drawable);
        // Only the btnRow layout takes taps, not the whole item view, and the position reported is
        // the one captured at bind time.
        holder.btnRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClick != null) {
                    onClick.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return operacoes != null ? operacoes.size() : 0;
    }

    public class ViewHolderOperacao extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tOperacao;
        LinearLayout btnRow;

        public ViewHolderOperacao(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            tOperacao = (TextView) itemView.findViewById(R.id.tOperacao);
            btnRow = (LinearLayout) itemView.findViewById(R.id.btnRow);
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnClick{
        void onClick(int position);
    }

}
