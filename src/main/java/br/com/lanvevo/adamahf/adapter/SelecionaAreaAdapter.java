/*
 * Lists AreasHF entries as tappable rows and passes the tapped index to Callback. Each row shows
 * the area type and name in one text, and the size with its unit in another, both rebuilt on every
 * bind.
 */
package br.com.lanvevo.adamahf.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.lanvevo.utils.AndroidUtils;

import java.util.List;

public class SelecionaAreaAdapter extends RecyclerView.Adapter<SelecionaAreaAdapter.ViewHolderArea> {

	private List<AreasHF> list;
	private Callback callback;

	public SelecionaAreaAdapter(List<AreasHF> list, Callback callback) {
		this.list = list;
		this.callback = callback;
	}

	@Override
	public ViewHolderArea onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(AndroidUtils.getContext());
		View view = inflater.inflate(R.layout.adapter_selecionar_area, parent, false);
		ViewHolderArea holder = new ViewHolderArea(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolderArea holder, int position) {

		AreasHF a = list.get(position);
		// getTipoArea() is read without a null check, so every area listed here must have a type.
		String nome = a.getTipoArea().nome + " " + a.nome;
		holder.tNome.setText(nome);

		// With no unit the text ends in a space: tamanho 5 gives "5 ", and with sigla "ha" it
		// gives "5 ha".
		String medida = a.tamanho + " " + (a.getUnidadeArea() != null ? a.getUnidadeArea().sigla : "");
		holder.tTamanho.setText(medida);

		holder.itemView.setOnClickListener(onClickItem(position));
	}

	@Override
	public int getItemCount() {
		return list != null ? list.size() : 0;
	}

	/**
	 * Each bind creates a listener that holds that row's position. callback is called unchecked,
	 * so it must be non-null whenever a row can be tapped.
	 */
	private View.OnClickListener onClickItem(final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClickAdapter(position);
			}
		};
	}

	public class ViewHolderArea extends RecyclerView.ViewHolder {

		TextView tTamanho;
		TextView tNome;

		public ViewHolderArea(View itemView) {
			super(itemView);
			this.tTamanho = (TextView) itemView.findViewById(R.id.tTamanhoArea);
			this.tNome = (TextView) itemView.findViewById(R.id.tNomeArea);
		}
	}

	public interface Callback{
		void onClickAdapter(int position);
	}
}
