/*
 * Lists the empty areas so the user can pick a destination, then opens InserirDataActivity with
 * that area added under "AREA_DESTINO" to this fragment's own arguments. Each resume runs a task
 * that loads the empty areas from AdamaHFService and puts in a fresh adapter. A tap on a row reads
 * the list stored alongside that adapter. The add button opens CriarEditarAreaActivity. An
 * EventBusCriarArea received on the bus, which is registered from onCreateView until
 * onDestroyView, leads to the same next screen.
 */
package br.com.lanvevo.adamahf.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lanvevo.adamahf.AdamaHFApplication;
import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.activity.CriarEditarAreaActivity;
import br.com.lanvevo.adamahf.activity.InserirDataActivity;
import br.com.lanvevo.adamahf.adapter.SelecionarAreaDestinoAdapter;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.BusEvent;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

public class SelecionarAreaDestinoFragment extends br.lanvevo.fragment.BaseFragment implements
		SelecionarAreaDestinoAdapter.Callback {
	/**
	 * Assigned only together with the adapter in updateView, so a position reported by
	 * onClickAdapter indexes the same list the adapter shows.
	 */
	private List<AreasHF> areas;
	private SelecionarAreaDestinoAdapter adapter;
	private RecyclerView recyclerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_selecionar_area_destino, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		view.findViewById(R.id.btnAdicionarArea).setOnClickListener(onClickAddArea());

		view.findViewById(R.id.btnAdicionarArea).setSelected(true);

		Bus bus = AdamaHFApplication.getInstance().getBus();
		// Paired with unregister in onDestroyView, so onBusRecived can only run while this view
		// exists.
		bus.register(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so the list is reloaded after coming back from creating an area.
		startTaskOffline(taskGetAreas());
	}

	private View.OnClickListener onClickAddArea() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				show(CriarEditarAreaActivity.class);
			}
		};
	}

	private Task taskGetAreas() {
		return new BaseTask() {
			private List<AreasHF> lista;

			@Override
			public void execute() throws Exception {
				// Kept in the task's own field so updateView can read it after execute.
				lista = AdamaHFService.getAreasVazias();
			}

			@Override
			public void updateView() {
				// With no empty areas neither areas nor the adapter is replaced, and the list keeps
				// what it showed before, so clicks still index the list on show.
				if (lista != null && lista.size() > 0) {
					areas = lista;
					adapter = new SelecionarAreaDestinoAdapter(areas, SelecionarAreaDestinoFragment.this);
					recyclerView.setAdapter(adapter);
				}
			}
		};
	}

	@Override
	public void onClickAdapter(int position) {
		// Needs areas set; an adapter, and so a click, only exists after updateView assigned it.
		AreasHF areasHF = areas.get(position);
		// Needs non-null arguments; the same bundle is changed in place and passed on, so the key
		// stays in this fragment's arguments.
		getArguments().putSerializable("AREA_DESTINO",areasHF);
		show(InserirDataActivity.class,getArguments());
	}

	@Subscribe
	public void onBusRecived(BusEvent.EventBusCriarArea evt){
		// Same key as onClickAdapter, so the next screen reads a picked or a newly created area
		// the same way.
		getArguments().putSerializable("AREA_DESTINO", evt.area);
		show(InserirDataActivity.class,getArguments());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Bus bus = AdamaHFApplication.getInstance().getBus();
		bus.unregister(this);
	}

}
