/*
 * Lists AreasHF entries as tappable rows showing the bare area name and its size with the unit
 * sigla, and forwards the tapped index to Callback. Unlike SelecionaAreaAdapter, it leaves the
 * area type out of the name.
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

public class SelecionarAreaDestinoAdapter extends RecyclerView.Adapter<SelecionarAreaDestinoAdapter.ViewHolderAreaDestino>{

	private Callback callback;
	private List<AreasHF> list;

	public SelecionarAreaDestinoAdapter(List<AreasHF> list, Callback callback){
		this.list = list;
		this.callback = callback;
	}

	@Override
	public ViewHolderAreaDestino onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(AndroidUtils.getContext());
		View view = inflater.inflate(R.layout.adapter_selecionar_area_destino, parent, false);
		ViewHolderAreaDestino holder = new ViewHolderAreaDestino(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolderAreaDestino holder, int position) {
		AreasHF a = list.get(position);
		holder.tNomeArea.setText(a.nome);
		// getUnidadeArea() is read without a null check, so every area shown must have a unit. For
		// example, tamanho 2.5 with sigla "ha" gives "2.5 ha".
		String s = a.tamanho + " " + a.getUnidadeArea().sigla;
		holder.tArea.setText(s);
		holder.itemView.setOnClickListener(onClickAdapter(position));
	}

	/**
	 * One listener is built per bind and holds that row's position. callback is called unchecked,
	 * so it must be non-null.
	 */
	private View.OnClickListener onClickAdapter(final int position){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClickAdapter(position);
			}
		};
	}

	@Override
	public int getItemCount() {
		return list != null ? list.size() : 0;
	}

	public class ViewHolderAreaDestino extends RecyclerView.ViewHolder {

		TextView tNomeArea;
		TextView tArea;

		public ViewHolderAreaDestino(View itemView) {
			super(itemView);
			this.tNomeArea = (TextView) itemView.findViewById(R.id.tNomeArea);
			this.tArea = (TextView) itemView.findViewById(R.id.tArea);
		}
	}

	public interface Callback{
		void onClickAdapter(int position);
	}
}
