/*
 * Shows one tab of quotations. The fragment's arguments carry a tab position and a serialized
 * list: the position picks a header image and a segment label, and the list feeds a RecyclerView.
 * Each item click logs an analytics event and opens DetalheCotacaoActivity with the chosen item
 * and that label.
 */
package br.com.lanvevo.adamahf.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.activity.DetalheCotacaoActivity;
import br.com.lanvevo.adamahf.adapter.CotacaoListaAdapter;
import br.com.lanvevo.adamahf.domain.CotacaoCeagesp;

import java.util.List;

public class CotacaoListaFragment extends br.lanvevo.fragment.BaseFragment {
	/**
	 * Argument key for the serialized quotation list; the tab index is read beside it under
	 * "position".
	 */
	public static final String COTACOES = "cotacoes";
	private RecyclerView recyclerView;
	private List<CotacaoCeagesp> cotacoes;
	private String abaSegmento;

	public CotacaoListaFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cotacao_lista, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Arguments are read on every resume, so the adapter is rebuilt each time. With no
		// arguments the list gets no adapter.
		Bundle bundle = getArguments();
		if (bundle != null) {
			configHeader(bundle.getInt("position"));
			
			cotacoes = (List<CotacaoCeagesp>) bundle.getSerializable(COTACOES);

			recyclerView.setAdapter(
					new CotacaoListaAdapter(cotacoes, new CotacaoListaAdapter.OnClick() {
						@Override
						public void onClick(int position) {
							// The position indexes the same list handed to the adapter, so it must
							// come from that adapter.
							CotacaoCeagesp cotacao = cotacoes.get(position);
							
							// GA - Cotação CEAGESP
							trackEvent(getString(R.string.ga_category_ceagesp),
									getString(R.string.ga_action_selecionar_cultura_da_cotacao),
									cotacao.produto);

							Bundle bundle = new Bundle();
							// abaSegmento comes from configHeader; for a position outside 0 to 3
							// it stays null and is passed on as null.
							bundle.putString("aba_segmento", abaSegmento);
							bundle.putSerializable("cotacaoKey", cotacao);
							show(DetalheCotacaoActivity.class, bundle);
						}
					}));
		}

	}

	/**
	 * Sets the header image and the label sent to each detail screen. For example, position 2
	 * selects cotacao_legumes and the legumes string.
	 */
	private void configHeader(int position) {
		switch (position) {
		case 0:
			setImage(R.id.img, R.drawable.cotacao_frutas);
			abaSegmento = getString(R.string.frutas);
			break;
		case 1:
			setImage(R.id.img, R.drawable.cotacao_verduras);
			abaSegmento = getString(R.string.verduras);
			break;
		case 2:
			setImage(R.id.img, R.drawable.cotacao_legumes);
			abaSegmento = getString(R.string.legumes);
			break;
		case 3:
			setImage(R.id.img, R.drawable.cotacao_diversos);
			abaSegmento = getString(R.string.diversos);
			break;
		}
	}
}
