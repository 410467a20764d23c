/*
 * Shows a mixed list of crop header rows and area rows, choosing the kind of each row by whether
 * its item's cultura is null. getItemViewType returns a layout resource id, and onCreateViewHolder
 * inflates that id directly, so the two methods must stay in step. Area rows show the area's type
 * and name, its crop and its last operation. Header rows show the crop name with a finished
 * marker. The Callback's isEditar is read on every bind to decide which buttons are shown and
 * wired, and clicks report the bound position back to the Callback.
 */
package br.com.lanvevo.adamahf.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.Cultura;
import br.com.lanvevo.adamahf.domain.Operacao;
import br.com.lanvevo.adamahf.utils.FormaterAreaPorCultura;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.ColorUtils;
import br.lanvevo.utils.DateUtils;

import java.util.List;

public class AreasPorCulturasAdapter extends RecyclerView.Adapter<AreasPorCulturasAdapter.ViewHolderCultura>{

	/**
	 * Rows in display order. A null list counts as empty. Each entry is either a header (cultura
	 * set) or an area row (cultura null, areasHF read instead).
	 */
	List<FormaterAreaPorCultura> list;
	Callback callback;

	public AreasPorCulturasAdapter(List<FormaterAreaPorCultura> list,  Callback callback) {
		this.list = list;
		this.callback = callback;
	}

	@Override
	public ViewHolderCultura onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is a layout resource id produced by getItemViewType, so it can be passed
		// straight to inflate.
		View v = LayoutInflater.from(AndroidUtils.getContext()).inflate(viewType, parent, false);
		return new ViewHolderCultura(v, viewType);

	}


	@Override
	public void onBindViewHolder(ViewHolderCultura holder, int position) {

		FormaterAreaPorCultura item = list.get(position);

		// Area row branch: areasHF is dereferenced without a check, so items with a null cultura
		// need a non-null areasHF.
		if (item.cultura == null) {

			AreasHF itemAreasHF = item.areasHF;

			// A type named T and an area named N give "T N". With no type, the text is " N" with a
			// leading space.
			String aux = (itemAreasHF.getTipoArea() != null ? itemAreasHF.getTipoArea().nome : "") + " " + itemAreasHF.nome;

			// Both branches set the typeface and the colour because holders are reused across
			// rows. Setting only the finished case would leak grey italics onto later rows.
			if (itemAreasHF.finalizarColheita) {
				holder.tTextPrincipal.setTypeface(null, Typeface.ITALIC);
				holder.tTextPrincipal.setTextColor(ColorUtils.getColor(AndroidUtils.getContext(), R.color.lightGrey));
			} else {
				holder.tTextPrincipal.setTypeface(null, Typeface.NORMAL);
				holder.tTextPrincipal.setTextColor(ColorUtils.getColor(AndroidUtils.getContext(), R.color.grey));
			}

			holder.tTextPrincipal.setText(aux);

			Cultura culture = item.areasHF.getCulture();
			if (culture != null) {
				holder.tMinhaCultura.setText(culture.nome);
			} else {
				holder.tMinhaCultura.setText("");
			}

			if (item.lastOperacao != null) {

				String data = DateUtils.toString(item.lastOperacao.data);
				Operacao operacao = item.lastOperacao.getOperacao();

                holder.tUltimaOperacaoData.setText(data);
                holder.tUltimaOperacaoData.setVisibility(View.VISIBLE);

                // For an operation named "outro" the text is " - " plus the observation. For
                // "colheita" it is " - colheita (observation)". Any other operation shows " - "
                // plus its name, or just " - " when the operation is null.
                if (operacao != null && "outro".equalsIgnoreCase(operacao.nome)) {
                    aux = " - " + item.lastOperacao.observacao;
                    holder.tUltimaOperacao.setText(aux);
                } else if (operacao != null && "colheita".equalsIgnoreCase(operacao.nome)) {
                    aux = " - " + (operacao != null ? operacao.nome : "") + " (" + item.lastOperacao.observacao + ")";
                    holder.tUltimaOperacao.setText(aux);
                } else {
                    aux = " - " + (operacao != null ? operacao.nome : "");
                    holder.tUltimaOperacao.setText(aux);
                }
			} else {
				// With no last operation the row shows the "no operations" string resource, and
				// the date view is removed from the layout.
				holder.tUltimaOperacao.setText(AndroidUtils.getContext().getResources().getString(R.string.sem_operacoes_cadastradas));
				holder.tUltimaOperacaoData.setVisibility(View.GONE);
			}

			// Edit mode shows the delete button and the crop name. Otherwise the delete button is
			// gone and the detail button reports taps through onClickAdapter.
			if (callback.isEditar()) {
				holder.llBtnDelete.setVisibility(View.VISIBLE);
				holder.llBtnDelete.setOnClickListener(onClickDeletar(position));
				holder.tMinhaCultura.setVisibility(View.VISIBLE);
			} else {
				holder.llBtnDelete.setVisibility(View.GONE);
				holder.btnDetalheCultura.setOnClickListener(onClickDetalheCultura(position));
				holder.tMinhaCultura.setVisibility(View.GONE);
			}

		} else {
			Cultura itemCultura = item.cultura;
			String txt = itemCultura.nome;

			if (item.finalizada) {
				txt += " - finalizado";
				holder.imgColheita.setVisibility(View.VISIBLE);
			} else {
				holder.imgColheita.setVisibility(View.GONE);
			}

			holder.tTextPrincipal.setText(txt);

			// INVISIBLE rather than GONE keeps the header text's space in the layout while hiding
			// it in edit mode.
			if (callback.isEditar()) {
				holder.imgColheita.setVisibility(View.GONE);
				holder.tTextPrincipal.setVisibility(View.INVISIBLE);
				holder.llBtnDelete.setVisibility(View.INVISIBLE);
			} else {
				holder.llBtnDelete.setVisibility(View.GONE);
				holder.tTextPrincipal.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * The position is captured at bind time, and it is what the Callback receives when the view is
	 * tapped.
	 */
	private View.OnClickListener onClickDetalheCultura(final int posicao) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callback.onClickAdapter(posicao);
			}
		};
	}


	private View.OnClickListener onClickDeletar(final int posicao) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callback.onClickDelete(posicao);
			}
		};
	}


	@Override
	public int getItemViewType(int position) {
		FormaterAreaPorCultura item = list.get(position);
		// The returned value doubles as the layout inflated in onCreateViewHolder.
		return (item.cultura == null) ? R.layout.cell_meuhortifruti : R.layout.headercell_meuhortifruti;
	}

	@Override
	public int getItemCount() {
		return list !=null ? list.size() : 0;
	}


	/**
	 * findViewById returns null for ids absent from the inflated layout, so some fields may be
	 * null on the other row type's layout.
	 */
	public class ViewHolderCultura extends RecyclerView.ViewHolder{

		TextView tTextPrincipal;
		TextView tUltimaOperacao;
        TextView tUltimaOperacaoData;
        TextView tMinhaCultura;
		LinearLayout llBtnDelete;
		LinearLayout btnDetalheCultura;
		ImageView imgColheita;
		int viewType;

		public ViewHolderCultura(View itemView, int viewType) {
			super(itemView);

			this.viewType = viewType;

			tTextPrincipal = (TextView) itemView.findViewById(R.id.tTextField);
			tUltimaOperacao = (TextView) itemView.findViewById(R.id.tUltimaOperacao);
            tUltimaOperacaoData = (TextView) itemView.findViewById(R.id.tUltimaOperacaoData);
            tMinhaCultura = (TextView) itemView.findViewById(R.id.tMinhaCultura);
			llBtnDelete = (LinearLayout) itemView.findViewById(R.id.llBtnDelete);
			btnDetalheCultura = (LinearLayout) itemView.findViewById(R.id.btnDetalheCultura);
			imgColheita = (ImageView) itemView.findViewById(R.id.imgColheita);


		}
	}

	/**
	 * isEditar is queried on each bind, so after the edit state changes the rows must be rebound
	 * before their buttons switch.
	 */
	public interface Callback {
		void onClickAdapter(int position);
		void onClickDelete(int position);

		boolean isEditar();
	}

}
