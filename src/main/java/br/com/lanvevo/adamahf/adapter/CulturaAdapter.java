/*
 * Lists crops with an image and a name in a white or black row layout fixed at construction. Row
 * taps and delete-button taps are reported to the Callback by position.
 */
package br.com.lanvevo.adamahf.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lanvevo.adamahf.AdamaHFApplication;
import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.Cultura;
import br.lanvevo.utils.AndroidUtils;

import java.util.List;

public class CulturaAdapter extends RecyclerView.Adapter<CulturaAdapter.ViewHolderCultura>{

	List<Cultura> culturas;
	Callback callback;
	/**
	 * Defaults to false, so the two-argument constructor gives the black layout.
	 */
	boolean isWhiteLayout;

	public CulturaAdapter(List<Cultura> culturas,  Callback callback) {
		this.callback = callback;
		this.culturas = culturas;
	}

    public CulturaAdapter(List<Cultura> culturas,  Callback callback, boolean isWhiteLayout) {
        this.callback = callback;
        this.culturas = culturas;
        this.isWhiteLayout = isWhiteLayout;
    }

	@Override
	public ViewHolderCultura onCreateViewHolder(ViewGroup parent, int viewType) {
		View v;
        if (isWhiteLayout) {
            v = LayoutInflater.from(AndroidUtils.getContext()).inflate(R.layout.adapter_selecionar_white_layout, parent, false);
        } else {
            v = LayoutInflater.from(AndroidUtils.getContext()).inflate(R.layout.adapter_selecionar_black_layout, parent, false);
        }
		return new ViewHolderCultura(v);
	}


	@Override
	public void onBindViewHolder(ViewHolderCultura holder, int position) {

		Cultura cultura = culturas.get(position);

		// The null check runs first because comparing a null Long with -9L would unbox it and
		// throw. A crop with server id -9 gets its delete button hidden. btnTrash is checked for
		// null because the inflated layout may not contain it.
		if(cultura.getIdServer() != null && cultura.getIdServer() == -9L){
			if (holder.btnTrash != null){
				holder.btnTrash.setVisibility(View.INVISIBLE);

			}
		} else {
			if (holder.btnTrash != null) {
				holder.btnTrash.setVisibility(View.VISIBLE);
				holder.btnTrash.setOnClickListener(onClickDeleteItem(position));
			}
		}

		holder.tNome.setText(cultura.nome);

		// codImg names a drawable, and getIdImg resolves it to a resource id at bind time.
		holder.img.setImageResource(getIdImg(cultura.codImg));

		holder.itemView.setOnClickListener(onClickItem(position));

	}

	/**
	 * Looks up a drawable by name in the app's package. Resources.getIdentifier returns 0 when no
	 * drawable has that name.
	 */
	private int getIdImg(String nome) {
		Context context = AdamaHFApplication.getInstance().getContext();
		return context.getResources().getIdentifier(nome, "drawable", context.getPackageName());
	}


	@Override
	public int getItemCount() {
		return culturas !=null ? culturas.size() : 0;
	}


	public class ViewHolderCultura extends RecyclerView.ViewHolder{

		ImageView img;
		ImageView btnTrash;
		TextView tNome;

		public ViewHolderCultura(View itemView) {
			super(itemView);
			img = (ImageView) itemView.findViewById(R.id.img);
			btnTrash = (ImageView) itemView.findViewById(R.id.btnTrash);
			tNome = (TextView) itemView.findViewById(R.id.tNome);
		}
	}

	private View.OnClickListener onClickItem(final int posicao) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callback.onClickAdapter(posicao);			}
		};
	}

	private View.OnClickListener onClickDeleteItem(final int posicao) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callback.onClickDeleteAdapter(posicao);
			}
		};
	}


	public interface Callback {
		void onClickAdapter(int position);
		void onClickDeleteAdapter(int position);
	}

}
