/*
 * Renders a timeline of operations added to a crop, showing date, title, observation and safety
 * interval. In edit mode, rows get delete and edit actions routed through OnClickItemInterface,
 * and the connecting lines are hidden. In view mode, each row shows an operation icon, and
 * vertical lines join it to its neighbours. The two-argument constructor leaves onClick null, so
 * edit-mode taps then do nothing.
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
import br.com.lanvevo.adamahf.domain.OperacaoAdicionada;
import br.com.lanvevo.adamahf.domain.Produto;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.DateUtils;
import br.lanvevo.utils.StringUtils;

import java.util.List;

public class CulturaDetalheAdapter extends RecyclerView.Adapter<CulturaDetalheAdapter.ViewHolderCultura> {

	private List<OperacaoAdicionada> operacoes;
	/**
	 * Set only by the constructors, so switching between view and edit mode needs a new adapter.
	 */
	private boolean edit;
	private OnClickItemInterface onClick;

	public CulturaDetalheAdapter(List<OperacaoAdicionada> operacoes, boolean edit) {
		this.operacoes = operacoes;
		this.edit = edit;
	}

	public CulturaDetalheAdapter(List<OperacaoAdicionada> operacoes, boolean edit, OnClickItemInterface onClick) {
		this.operacoes = operacoes;
		this.edit = edit;
		this.onClick = onClick;
	}

	@Override
	public ViewHolderCultura onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(AndroidUtils.getContext()).inflate(R.layout.adapter_cultura_detalhe, parent, false);
		return new ViewHolderCultura(v);
	}

	@Override
	public void onBindViewHolder(ViewHolderCultura holder, final int position) {
		OperacaoAdicionada c = operacoes.get(position);
		Operacao o = c.getOperacao();

		String date = DateUtils.toString(c.data);

		holder.tData.setText(date);

		// For operations named "outro", the observation becomes the title and the description
		// stays blank. Other operations show their name as title and the observation, or "" when
		// it is null, as description.
		if(!c.getOperacao().nome.equalsIgnoreCase("outro")) {

			holder.tTitulo.setText(c.getOperacao().nome);
		} else {
			holder.tTitulo.setText(c.observacao);
		}

		String aux = c.observacao;
		// The safety interval line appears only when carencia exists with a non-empty
		// tempoCarencia. A value X is shown as "Intervalo de segurança: X".
		if (c.carencia != null && StringUtils.isNotEmpty(c.carencia.tempoCarencia)) {
			holder.tCarencia.setVisibility(View.VISIBLE);
			String text = "Intervalo de segurança: " + c.carencia.tempoCarencia;
			holder.tCarencia.setText(text);
		} else {
			holder.tCarencia.setVisibility(View.GONE);
		}

		if(!c.getOperacao().nome.equalsIgnoreCase("outro")) {

			holder.tDesc.setText((aux == null ? "" : aux));
		} else {
			holder.tDesc.setText("");
		}

		if (edit) {

			// Operations with id 1 or 2 get no delete icon and no edit listener, also on a recycled
			// row that had them.
			if (o.getId() != 1 && o.getId() != 2) {
				holder.img.setImageResource(R.drawable.icn_delete);
				holder.img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// onClick is null when the two-argument constructor was used, so the tap
						// is ignored.
						if (onClick != null) {
							onClick.onExcluir(position);
						}
					}
				});

				holder.btnEditar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (onClick != null) {
							onClick.onClickItem(position);
						}
					}
				});
			} else {
				holder.img.setImageDrawable(null);
				holder.img.setOnClickListener(null);
				holder.btnEditar.setOnClickListener(null);
			}

			holder.linhaVerticalTop.setVisibility(View.INVISIBLE);
			holder.linhaVerticalBottom.setVisibility(View.INVISIBLE);

		} else {

			// With three rows, position 0 hides its top line, position 2 hides its bottom line,
			// and position 1 shows both, so the lines join consecutive entries.
			if (position == operacoes.size() - 1) {
				holder.linhaVerticalBottom.setVisibility(View.INVISIBLE);
			} else {
				holder.linhaVerticalBottom.setVisibility(View.VISIBLE);
			}

			holder.linhaVerticalTop.setVisibility((position == 0) ? View.INVISIBLE : View.VISIBLE);

			// Icon choice: without a product, four listed operation images use their "_outros"
			// variant and all others use the image as named. With a product, the plain image is
			// used only when the product type matches the literal below, ignoring case. Otherwise
			// the "_outros" variant is used.
			Produto produto = c.getProduto();
			int id;
			if (produto == null) {
				String img = c.getOperacao().img;

				if ("operacao_defensivos".equals(img) || "operacao_bioestimul".equals(img)
						|| "operacao_adub_solo".equals(img) || "operacao_nutri_foliar".equals(img)) {
					// For example, img "operacao_defensivos" resolves the drawable named
					// "operacao_defensivos_outros".
					id = AndroidUtils.getContext().getResources().getIdentifier(img + "_outros", "drawable", AndroidUtils.getContext().getPackageName());
				} else {
					id = AndroidUtils.getContext().getResources().getIdentifier(img, "drawable", AndroidUtils.getContext().getPackageName());
				}

				holder.img.setImageResource(id);
			} else {
				if ("ADAMA".equalsIgnoreCase(produto.type)) {
					id = AndroidUtils.getContext().getResources().getIdentifier(c.getOperacao().img, "drawable", AndroidUtils.getContext().getPackageName());
				} else {
					id = AndroidUtils.getContext().getResources().getIdentifier(c.getOperacao().img + "_outros", "drawable", AndroidUtils.getContext().getPackageName());
				}

				holder.img.setImageResource(id);
			}

		}

	}

	@Override
	public int getItemCount() {
		return operacoes !=null ? operacoes.size() : 0;
	}

	/**
	 * Looks up each row's views once. linhaVerticalTop and linhaVerticalBottom are plain Views
	 * used only for their visibility.
	 */
	public class ViewHolderCultura extends RecyclerView.ViewHolder{

		TextView tData;
		TextView tTitulo;
		TextView tDesc;
		TextView tCarencia;
		ImageView img;
		View linhaVerticalTop;
		View linhaVerticalBottom;
		LinearLayout btnEditar;

		public ViewHolderCultura(View itemView) {
			super(itemView);
			tData = (TextView) itemView.findViewById(R.id.tData);
			tTitulo = (TextView) itemView.findViewById(R.id.tTitulo);
			tDesc = (TextView) itemView.findViewById(R.id.tDesc);
			tCarencia = (TextView) itemView.findViewById(R.id.tCarencia);
			tDesc = (TextView) itemView.findViewById(R.id.tDesc);
			img = (ImageView) itemView.findViewById(R.id.img);

			linhaVerticalTop = itemView.findViewById(R.id.linhaVerticalTop);
			linhaVerticalBottom = itemView.findViewById(R.id.linhaVerticalBottom);

			btnEditar = (LinearLayout) itemView.findViewById(R.id.btnEditar);
		}
	}

	public interface OnClickItemInterface {
		void onExcluir(int position);
		void onClickItem(int position);
	}
}
