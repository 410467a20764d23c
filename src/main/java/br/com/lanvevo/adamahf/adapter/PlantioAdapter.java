/*
 * Shows Operacao entries as tappable rows with a name and an icon, and reports the tapped index to
 * its Callback. At bind time the icon is resolved from the operation's img string, which is looked
 * up as a drawable resource name in the app's own package.
 */
package br.com.lanvevo.adamahf.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.Operacao;
import br.lanvevo.utils.AndroidUtils;

import java.util.List;

public class PlantioAdapter extends RecyclerView.Adapter<PlantioAdapter.ViewHolderPlantio> {

	List<Operacao> operacoes;
	/**
	 * Called without a null check when a row is tapped, so it must be set by then.
	 */
	Callback callback;

	public PlantioAdapter(List<Operacao> operacoes, Callback callback) {
		this.callback = callback;
		this.operacoes = operacoes;
	}

	@Override
	public ViewHolderPlantio onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(AndroidUtils.getContext());
		View view = inflater.inflate(R.layout.adapter_selecionar_black_layout, parent, false);
		ViewHolderPlantio holder = new ViewHolderPlantio(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolderPlantio holder, final int position) {
		Operacao operacao = operacoes.get(position);
		holder.tNome.setText(operacao.nome);

		// img is the bare resource name, so "ic_x" resolves to R.drawable.ic_x. getIdentifier
		// returns 0 when no drawable has that name.
		int resId = AndroidUtils.getContext().getResources().getIdentifier(operacao.img, "drawable", AndroidUtils.getContext().getPackageName());
		holder.img.setImageResource(resId);

		// A new listener on each bind replaces the one left by the row's previous position.
		holder.itemView.setOnClickListener(onClickItem(position));
	}

	@Override
	public int getItemCount() {
		return operacoes != null ? operacoes.size() : 0;
	}

	private View.OnClickListener onClickItem(final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClickAdapter(position);
			}
		};
	}

	public class ViewHolderPlantio extends RecyclerView.ViewHolder {

		ImageView img;
		TextView tNome;

		public ViewHolderPlantio(View itemView) {
			super(itemView);
			this.img = (ImageView) itemView.findViewById(R.id.img);
			this.tNome = (TextView) itemView.findViewById(R.id.tNome);
		}
	}

	public interface Callback {
		void onClickAdapter(int position);
	}
}
