/*
 * Feeds a RecyclerView from a mixed list whose entries are either AreasHF or AdapterAreaCulturaVO.
 * It inflates one shared row layout and, for each entry, shows one of its two inner blocks.
 * AreasHF rows show the culture name plus the date and description of the latest operation fetched
 * through AdamaHFService. Other rows show a header built from the area type and name, styled by
 * the harvest-finished flag. Delete and detail taps go by position to the
 * AreasPorCulturasAdapter.Callback, whose isEditar() decides at bind time which buttons appear.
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
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.AdapterAreaCulturaVO;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.Operacao;
import br.com.lanvevo.adamahf.domain.OperacaoAdicionada;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.DateUtils;

import java.util.List;

public class OperacoesAtuaisPorAreaAdapter extends RecyclerView.Adapter<OperacoesAtuaisPorAreaAdapter.ViewHolderArea>{

	/**
	 * May be null; then no listeners are set and the delete and detail views keep whatever state
	 * the layout or an earlier bind left.
	 */
	private AreasPorCulturasAdapter.Callback callback;
	/**
	 * Each entry must be an AreasHF or an AdapterAreaCulturaVO, or the cast in onBindViewHolder
	 * fails. The list is held by reference, so the caller owns any changes to it.
	 */
	private List<Object> list;

	public OperacoesAtuaisPorAreaAdapter(List<Object> list, AreasPorCulturasAdapter.Callback callback) {
		this.callback = callback;
		this.list = list;
	}

	@Override
	public ViewHolderArea onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(AndroidUtils.getContext());
		View view = inflater.inflate(R.layout.adapter_areas_hf, parent, false);
		ViewHolderArea holder = new ViewHolderArea(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolderArea holder, final int position) {
		if(callback != null) {
			// In edit mode btnDeleteView is made INVISIBLE rather than GONE, so it still holds its
			// space beside the visible delete button. Outside edit mode both are GONE and the
			// detail tap is wired instead.
			if (callback.isEditar()) {
				holder.btnDelete.setVisibility(View.VISIBLE);
				holder.btnDeleteView.setVisibility(View.INVISIBLE);
				holder.btnDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onClickDelete(position);
					}
				});
			} else {
				holder.btnDelete.setVisibility(View.GONE);
				holder.btnDeleteView.setVisibility(View.GONE);
				holder.btnDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(callback != null) {
							callback.onClickDelete(position);
						}
					}
				});
				holder.btnDetalhe.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(callback != null) {
							callback.onClickAdapter(position);
						}
					}
				});
			}
		}

		// The entry's runtime type picks the block: AreasHF shows the culture block, and anything
		// else is read as an AdapterAreaCulturaVO header.
		if(list.get(position) instanceof AreasHF){
			holder.llAdapterArea.setVisibility(View.GONE);
			holder.llAdapterCultura.setVisibility(View.VISIBLE);

			AreasHF area = (AreasHF) list.get(position);

			if(area.getCulture() != null){
				holder.tSubtitulo.setText(area.getCulture().nome);
			}else{
				holder.tSubtitulo.setText("");
			}

			// The id is passed in decimal string form, for example 42 becomes "42". A null result
			// means the area has no recorded operation.
			OperacaoAdicionada operacaoAdicionada = AdamaHFService.getLastOperacao(Long.toString(area.getId().longValue()));
			if(operacaoAdicionada != null) {
				String data = DateUtils.toString(operacaoAdicionada.data);
				Operacao operacao = operacaoAdicionada.getOperacao();

				holder.tDescData.setText(data);

				/**
				 * Caso seja a Operaçãoo (OUTRO) a descrição utilizada será a observação.
				 */
				if(operacao != null && "outro".equalsIgnoreCase(operacao.nome)){
					String desc = operacaoAdicionada.observacao;
					holder.tDesc.setText(" - " + desc);
				}else
				if(operacao != null && "colheita".equalsIgnoreCase(operacao.nome)){
					String desc = " - "+operacao.nome+" ("+operacaoAdicionada.observacao+")";
					holder.tDesc.setText(desc);
				}else{
					// A missing operation leaves just " - ".
					String desc = " - "+(operacao != null ? operacao.nome : "");
					holder.tDesc.setText(desc);
				}
			}else{
				// A recycled row drops the date and operation of the area it showed before.
				holder.tDescData.setText("");
				holder.tDesc.setText("");
			}

		}else{
			holder.llAdapterArea.setVisibility(View.VISIBLE);
			holder.llAdapterCultura.setVisibility(View.GONE);

			AdapterAreaCulturaVO areaCult = (AdapterAreaCulturaVO) list.get(position);
			// With no area type the header starts with a space, so a null type and name "A" give "
			// A".
			String aux = (areaCult.getTipoArea() != null ? areaCult.getTipoArea().nome : "") + " " + areaCult.nome;

			// Both branches set the icon and the typeface, so a recycled row never keeps the
			// italic style of a finished harvest.
			if (areaCult.finalizarColheita) {
				holder.imgColheita.setVisibility(View.VISIBLE);
				holder.tHeader.setTypeface(null, Typeface.ITALIC);
			} else {
				holder.imgColheita.setVisibility(View.GONE);
				holder.tHeader.setTypeface(null, Typeface.NORMAL);
			}
			holder.tHeader.setText(aux);
		}
	}

	@Override
	public int getItemCount() {
		return list != null ? list.size() : 0;
	}

	public class ViewHolderArea extends RecyclerView.ViewHolder {
		TextView tHeader;
		TextView tDesc;
		LinearLayout btnDeleteView;
		LinearLayout btnDetalhe;
		TextView tSubtitulo;
		TextView tDescData;
		LinearLayout btnDelete;
		LinearLayout llAdapterArea;
		LinearLayout llAdapterCultura;
		ImageView imgColheita;

		public ViewHolderArea(View itemView) {
			super(itemView);
			this.tHeader = (TextView) itemView.findViewById(R.id.tHeader);
			this.tDesc = (TextView) itemView.findViewById(R.id.tDesc);
			this.btnDeleteView = (LinearLayout) itemView.findViewById(R.id.btnDeleteView);
			this.btnDetalhe = (LinearLayout) itemView.findViewById(R.id.btnDetalheCultura);
			this.tSubtitulo = (TextView) itemView.findViewById(R.id.tSubtitulo);
			this.tDescData = (TextView) itemView.findViewById(R.id.tDescData);
			this.btnDelete = (LinearLayout)  itemView.findViewById(R.id.btnDelete);
			this.llAdapterArea = (LinearLayout) itemView.findViewById(R.id.llAdapterArea);
			this.llAdapterCultura = (LinearLayout) itemView.findViewById(R.id.llAdapterCultura);
			this.imgColheita = (ImageView) itemView.findViewById(R.id.imgColheita);
		}
	}
}
