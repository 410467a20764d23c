/*
 * Lists Produto entries with a view type taken from each product's type string. In card mode that
 * type chooses between adapter_produto_card and adapter_produto_concorrente_card; otherwise every
 * row uses adapter_produto. Rows typed "outros" are hidden. The carencia text fills an optional
 * safety-interval line. Long values show "Indeterminado" and expose an info view that passes the
 * raw text to OnClick.onClickInfo, while row taps go to OnClick.onClick.
 */
package br.com.lanvevo.adamahf.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.Produto;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.StringUtils;

import java.util.List;

public class ProdutoAdapter extends RecyclerView.Adapter<ProdutoAdapter.ViewHolderProduto> {

	private List<Produto> produtos;
	private OnClick onClick;
	/**
	 * Stays false with the two-argument constructor, so every row then uses adapter_produto.
	 */
	private boolean isCardLayout;
	private int PRODUTO_ADAMA = 1;

	public ProdutoAdapter(List<Produto> produto, OnClick onClick) {
		this.produtos = produto;
		this.onClick = onClick;
	}

	public ProdutoAdapter(List<Produto> produto, OnClick onClick, boolean isCardLayout){
		this.produtos = produto;
		this.onClick = onClick;
		this.isCardLayout = isCardLayout;
	}

	@Override
	public int getItemViewType(int position) {
		// Calling equalsIgnoreCase on the literal means a null type yields view type 0 instead of
		// throwing.
		return "Adama".equalsIgnoreCase(produtos.get(position).type) ? PRODUTO_ADAMA : 0;
	}

	@Override
	public ViewHolderProduto onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		if (viewType == PRODUTO_ADAMA || !isCardLayout) {
			view = LayoutInflater.from(AndroidUtils.getContext()).inflate(isCardLayout ? R.layout.adapter_produto_card : R.layout.adapter_produto, parent, false);
		} else {
			view = LayoutInflater.from(AndroidUtils.getContext()).inflate(R.layout.adapter_produto_concorrente_card, parent, false);
		}
		return new ViewHolderProduto(view);
	}

	@Override
	public void onBindViewHolder(ViewHolderProduto holder, int position) {
		final Produto produto = produtos.get(position);
		holder.tProduto.setText(produto.nome);
		holder.itemView.setOnClickListener(onClick(position));

		// Hidden rows keep their place in the list, so the positions reported to OnClick still
		// index produtos correctly.
		if (produto.type.equalsIgnoreCase("outros")) {
			holder.itemView.setVisibility(View.GONE);
		} else {
			holder.itemView.setVisibility(View.VISIBLE);
		}

		// tCarencia and tInfo are null in layouts that lack those ids; the checks let every layout
		// bind through the same code.
		if (StringUtils.isNotEmpty(produto.carencia) && holder.tCarencia != null) {
			// Values under 12 characters are shown as given, such as "30 dias" (7 characters).
			// Values of 12 or more show "Indeterminado", and the full text is reachable through
			// tInfo.
			if (produto.carencia.length() < 12) {
				String s = "Intervalo de segurança: " + produto.carencia;
				holder.tCarencia.setText(s);
				if(holder.tInfo != null) {
					holder.tInfo.setVisibility(View.GONE);
					// Clearing the listener stops a recycled holder from still reporting an
					// earlier product's text.
					holder.tInfo.setOnClickListener(null);
				}
			} else {
				String s = "Intervalo de segurança: " + "Indeterminado";
				holder.tCarencia.setText(s);
				if(holder.tInfo != null) {
					holder.tInfo.setVisibility(View.VISIBLE);
					holder.tInfo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							onClick.onClickInfo(produto.carencia);
						}
					});
				}
			}
		} else if(holder.tCarencia != null) {
			// The text is cleared and the info view hidden so a recycled holder does not show the
			// previous product's interval.
			holder.tCarencia.setText("");
			if(holder.tInfo != null) {
				holder.tInfo.setVisibility(View.GONE);
				holder.tInfo.setOnClickListener(null);
			}
		}

	}

	private View.OnClickListener onClick(final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClick.onClick(position);
			}
		};
	}

	@Override
	public int getItemCount() {
		return produtos != null ? produtos.size() : 0;
	}

	/**
	 * Only the reference is swapped; the adapter is not notified here, so the caller must trigger
	 * a redraw.
	 */
	public void setProdutos(List<Produto> produtos) {
		this.produtos = produtos;
	}

	public class ViewHolderProduto extends RecyclerView.ViewHolder {

		TextView tProduto;
		TextView tCarencia;
		View tInfo;

		public ViewHolderProduto(View itemView) {
			super(itemView);
			this.tProduto = (TextView) itemView.findViewById(R.id.tProduto);
			this.tCarencia = (TextView) itemView.findViewById(R.id.tCarencia);
			this.tInfo = itemView.findViewById(R.id.tInfo);
		}
	}

	/**
	 * onClickInfo receives the full carencia text that was too long to show inline.
	 */
	public interface OnClick{
		void onClick(int position);
		void onClickInfo(String carencia);
	}
}
