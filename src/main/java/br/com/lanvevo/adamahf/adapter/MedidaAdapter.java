/*
 * Lists units of measure in a recycler view, with each row showing the unit's name followed by its
 * symbol in parentheses, and reports taps to the OnClick callback by position.
 */
package br.com.lanvevo.adamahf.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.UnidadeOperacao;
import br.lanvevo.utils.AndroidUtils;

import java.util.List;

public class MedidaAdapter extends RecyclerView.Adapter<MedidaAdapter.ViewHolderMedida> {
	private List<UnidadeOperacao> medidas;
	private OnClick onClick;

	public MedidaAdapter(List<UnidadeOperacao> medidas, OnClick onClick) {
		this.medidas = medidas;
		this.onClick = onClick;
	}

	@Override
	public ViewHolderMedida onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(AndroidUtils.getContext()).inflate(R.layout.adapter_produto, parent, false);
		return new ViewHolderMedida(view);
	}

	@Override
	public void onBindViewHolder(ViewHolderMedida holder, int position) {
		// Name and symbol are joined with no space between them, so a nome of Litro and a sigla of
		// L give Litro(L).
		String p = medidas.get(position).nome+"("+medidas.get(position).sigla+")";
		holder.tMedida.setText(p);
		// The listener is rebuilt on each bind so that it carries this row's position.
		holder.itemView.setOnClickListener(onClick(position));
	}

	private View.OnClickListener onClick(final int position) {
		return new View.OnClickListener()  {
			@Override
			public void onClick(View view) {
				// When no callback was given, taps are ignored.
				if (onClick != null) {
					onClick.onClick(position);
				}
			}
		};
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return medidas != null ? medidas.size() : 0;
	}

	public class ViewHolderMedida extends RecyclerView.ViewHolder {

		TextView tMedida;
		LinearLayout btnRow;

		public ViewHolderMedida(View itemView) {
			super(itemView);
			// The unit text goes into the tProduto view of the product row layout.
			tMedida = (TextView) itemView.findViewById(R.id.tProduto);
			btnRow = (LinearLayout) itemView.findViewById(R.id.btnRow);
		}
	}

	public interface OnClick {
		void onClick(int position);
	}

}
