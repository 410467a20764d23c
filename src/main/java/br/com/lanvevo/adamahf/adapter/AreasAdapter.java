/*
 * RecyclerView adapter listing AreasHF entries, followed by one empty cell at the end; the layout
 * resource id serves as the view type. Each area row shows its name, prefixed by its TipoArea name
 * when there is one, and its size with the unit abbreviation. The public isEditMode flag is read
 * at bind time and decides whether the delete button and divider show. It is read again at click
 * time to decide whether the edit button reports clicks. Both buttons report only the position to
 * the Callback.
 */
package br.com.lanvevo.adamahf.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.TipoArea;
import br.lanvevo.utils.AndroidUtils;

import java.util.List;

public class AreasAdapter extends RecyclerView.Adapter<AreasAdapter.ViewHolderArea> {

    public interface Callback {
        void onClickItem(int position);
        void onClickDelete(int position);
    }


    private List<AreasHF> list;
    private Callback callback;
    /**
     * Changing this flag affects rows only when they are bound again, so the caller must notify
     * the adapter afterwards.
     */
    public boolean isEditMode;
    /**
     * Number of trailing empty cells added by getItemCount. isEmptyCellPosition assumes there is
     * exactly one, at index list.size().
     */
    private int EMPTY_CELL = 1;

    public AreasAdapter(List<AreasHF> list, Callback callback) {
        this.list = list;
        this.callback = callback;
    }

    @Override
    public ViewHolderArea onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(AndroidUtils.getContext());
        // viewType is already a layout id, returned by getItemViewType, so it is inflated
        // directly.
        View view = inflater.inflate(viewType, parent, false);
        return new ViewHolderArea(view);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 areas, positions 0 to 2 use adapter_area and position 3 uses cell_empty.
        return isEmptyCellPosition(position) ? R.layout.cell_empty : R.layout.adapter_area;
    }

    @Override
    public void onBindViewHolder(ViewHolderArea holder, int position) {

        if (isEmptyCellPosition(position)) {
            // Do nothing.
            // Qualquer tratamento para célula vazia deve ser feito aqui.
        } else {
            AreasHF area = list.get(position);

            TipoArea tipoArea = area.getTipoArea();
            // The name is the TipoArea name plus the area name, or the area name alone when there
            // is no TipoArea.
            if(tipoArea != null){
                String nome = tipoArea.nome + " " + area.nome;
                holder.tNome.setText(nome);
            }else{
                holder.tNome.setText(area.nome);
            }

            // Drops a trailing ".0" from whole numbers: 12.0 shows as "12", while 12.5 stays
            // "12.5".
            String size = Double.toString(area.tamanho);
            if(size.endsWith(".0")){
                size = size.substring(0, size.length() - 2);
            }

            // With no unit the text ends in a space, for example "12 ".
            String tamanho = size + " " + (area.getUnidadeArea() != null ? area.getUnidadeArea().sigla : "");
            holder.tTamanho.setText(tamanho);

            //logica para deixar o botao de excluir visivel
            if (isEditMode) {
                // In edit mode the delete button and its divider are shown; otherwise both are
                // GONE, so they take no space.
                holder.btnExcluir.setVisibility(View.VISIBLE);
                holder.linhaDivisoria.setVisibility(View.VISIBLE);
            }else {
                holder.btnExcluir.setVisibility(View.GONE);
                holder.linhaDivisoria.setVisibility(View.GONE);
            }



            // The edit button and the delete button each capture this row's position at bind time.
            holder.btnEditar.setOnClickListener(onClickItem(position));
            holder.btnExcluir.setOnClickListener(onClickDeletar(position));
        }
    }

    private View.OnClickListener onClickItem(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit mode is checked at click time, so outside edit mode the edit button
                // does nothing.
                if(isEditMode)
                callback.onClickItem(position);
            }
        };
    }

    private View.OnClickListener onClickDeletar(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClickDelete(position);
            }
        };
    }

    @Override
    public int getItemCount() {
        // Adds the trailing empty cell; a null list gives no rows at all, not even the empty cell.
        return list != null ? (list.size() + EMPTY_CELL) : 0;
    }

    private boolean isEmptyCellPosition(int position) {
        // True only for the last position, one past the final area.
        return position == list.size();
    }

    public class ViewHolderArea extends RecyclerView.ViewHolder {

        TextView tNome, tTamanho;
        View btnExcluir, btnEditar, linhaDivisoria;

        public ViewHolderArea(View itemView) {
            super(itemView);

            tNome = (TextView) itemView.findViewById(R.id.tNomeArea);
            tTamanho = (TextView) itemView.findViewById(R.id.tTamanhoArea);
            btnExcluir = itemView.findViewById(R.id.btnExcluir);
            btnEditar = itemView.findViewById(R.id.btnEditar);
            linhaDivisoria = itemView.findViewById(R.id.linha_divisoria);
        }
    }

}
