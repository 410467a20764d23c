/*
 * Lists only the crops that have at least one target of any of four kinds. A task loads every crop
 * and queries each kind's targets per crop. A crop is kept if any query returns a non-empty list,
 * and the kept crops are handed to CulturaAdapter. Clicking a row logs an analytics event and
 * opens IdentificacaoCulturaDetalheActivity with that crop; the delete callback does nothing.
 */
package br.com.lanvevo.adamahf.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.activity.IdentificacaoCulturaDetalheActivity;
import br.com.lanvevo.adamahf.adapter.CulturaAdapter;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.AdamaHFServiceFelipe;
import br.com.lanvevo.adamahf.domain.Alvo;
import br.com.lanvevo.adamahf.domain.Cultura;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;

import java.util.ArrayList;
import java.util.List;

public class IdentificacaoFragment extends br.lanvevo.fragment.BaseFragment implements CulturaAdapter.Callback {

	/**
	 * Filled by the task. When it is null or empty on resume, a new load starts.
	 */
	List<Cultura> culturas;
	RecyclerView recycler;
	/**
	 * Passed as given, accents included, to getAlvosByTipoCultura as the target type.
	 */
	private final String nematoide = "Nematóide";
	private final String plantaDaninha = "Planta Daninha";
	private final String praga = "Praga";
	private final String doenca = "Doença";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_identificacao_alvo, container, false);
		recycler = (RecyclerView) view.findViewById(R.id.recycler);
		recycler.setLayoutManager(new LinearLayoutManager(getContext()));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (culturas == null  || culturas.size() == 0) {
			reloadData();
		}
	}

	private Task taskGetCulturas() {
		return new BaseTask() {
			@Override
			public void execute() throws Exception {
				
				// Replaced before the loop, so a reload starts from an empty list. Each crop costs
				// four service calls; for example, ten crops make forty calls.
				culturas = new ArrayList<>();
				List<Cultura> cults = AdamaHFService.getCulturas();
				for (Cultura c : cults) {
					List<Alvo> d = AdamaHFServiceFelipe.getAlvosByTipoCultura(doenca, c);
					List<Alvo> n = AdamaHFServiceFelipe.getAlvosByTipoCultura(nematoide, c);
					List<Alvo> p = AdamaHFServiceFelipe.getAlvosByTipoCultura(plantaDaninha, c);
					List<Alvo> pr = AdamaHFServiceFelipe.getAlvosByTipoCultura(praga, c);
					
					// Filtra somente as culturas que possuem algum alvo associado
					if ((d != null && d.size() > 0) || 
						(n != null && n.size() > 0) || 
						(p != null && p.size() > 0) || 
						(pr != null && pr.size() > 0)) {
							// A null list counts as having no targets, and one non-empty kind is
							// enough. For example, a crop with only a pest target is kept.
							culturas.add(c);
					}
				}
			}
			
			@Override
			public void updateView() {
				// This fragment serves as the adapter's click callback; the true flag is handed to
				// CulturaAdapter's constructor.
				recycler.setAdapter(new CulturaAdapter(culturas, IdentificacaoFragment.this, true));
			}
		};
	}

	public void reloadData() {
		startTaskOffline(taskGetCulturas());
	}

	@Override
	public void onClickAdapter(int position) {
		Bundle bundle = new Bundle();
		// The position indexes culturas, the list the adapter was built over.
		bundle.putSerializable("CULTURA", culturas.get(position));
		
		// GA - Identificação de Organismos: Identificar por alvo
		trackEvent(getString(R.string.ga_category_alvo),
				getString(R.string.ga_action_selecionar_cultura),
				culturas.get(position).nome);
		
		show(IdentificacaoCulturaDetalheActivity.class, bundle);
	}

	@Override
	public void onClickDeleteAdapter(int position) {
		
	}

}
