/*
 * Shows the areas returned by AdamaHFService.getAreasNaoNulas in a vertical RecyclerView and lets
 * the user open or delete one. onResume, SyncEvent and EventBusReloadList all call reloadAdapter,
 * which runs a task whose updateView either installs a new list with a new
 * OperacoesAtuaisPorAreaAdapter or shows the empty state. Row taps come back through the
 * AreasPorCulturasAdapter.Callback methods as positions into list. Deleting asks for confirmation,
 * removes the area through AdamaHFServiceFelipe, then reloads. The bus registration lasts from
 * onCreateView to onDestroyView, so the event handlers only run while recycler exists.
 */
package br.com.lanvevo.adamahf.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.activity.CulturaDetalheActivity;
import br.com.lanvevo.adamahf.adapter.AreasPorCulturasAdapter;
import br.com.lanvevo.adamahf.adapter.OperacoesAtuaisPorAreaAdapter;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.AdamaHFServiceFelipe;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.BusEvent;
import br.com.lanvevo.adamahf.listeners.MeuHortifrutFragmentListener;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AlertUtils;

import com.squareup.otto.Subscribe;

import java.util.List;

public class MinhaAreasFragment extends br.lanvevo.fragment.BaseFragment implements AreasPorCulturasAdapter.Callback {

    /**
     * This list is replaced on every non-empty reload, together with the adapter built from it.
     * Click positions are looked up here, so it must match the data the adapter currently shows.
     */
    private List<Object> list;
    /**
     * Supplies the edit-mode flag that decides whether a tap opens the area. It stays null on a
     * re-created instance until isEditar fills it.
     */
    private MeuHortifrutFragmentListener meuHortifrutFragmentListener;

    /**
     * The listener is kept only in a field, not in the arguments. An instance the system re-creates
     * without this factory reads it from its parent fragment in isEditar.
     */
    public static MinhaAreasFragment newInstance(MeuHortifrutFragmentListener meuHortifrutFragmentListener) {
        MinhaAreasFragment minhaAreasFragment = new MinhaAreasFragment();
        minhaAreasFragment.meuHortifrutFragmentListener = meuHortifrutFragmentListener;
        return minhaAreasFragment;
    }

    /**
     * Kept only so setRecyclerView can look up the RecyclerView after inflation.
     */
    private View view;
    private RecyclerView recycler;
    /**
     * Replaced on every non-empty load. It stays null until the first load that returns rows,
     * which dataChange relies on.
     */
    private OperacoesAtuaisPorAreaAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroyView means bus events that call
        // reloadAdapter can only arrive while recycler has been set.
        registerBus(this);
        view = inflater.inflate(R.layout.fragment_minhas_areas_hortifuti, container, false);
        setHasOptionsMenu(true);
        setRecyclerView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries again on every return to the screen, so changes made in another activity show up
        // without an event.
        reloadAdapter();
    }

    private void setRecyclerView() {
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void reloadAdapter() {
        startTaskOffline(taskBuscarAreasNaoNulas());
    }

    private Task taskBuscarAreasNaoNulas() {
        return new BaseTask() {
            private List<Object> lista;

            @Override
            public void preExecute() throws Exception {
                super.preExecute();
                // Hides the empty-state view before loading, so it reappears only when updateView
                // finds no rows.
                goneView(R.id.semCultura);
            }

            @Override
            public void execute() throws Exception {
                lista = AdamaHFService.getAreasNaoNulas();
            }

            @Override
            public void updateView() {
                // A null or empty result shows the empty state. Otherwise list and a fresh adapter
                // are set together, so positions refer to this list.
                if (lista != null && lista.size() > 0) {
                    list = lista;
                    adapter = new OperacoesAtuaisPorAreaAdapter(list, MinhaAreasFragment.this);
                    recycler.setAdapter(adapter);
                    showView(recycler);
                    goneView(R.id.tSemDados);
                } else {
                    goneView(recycler);
                    showView(R.id.semCultura);
                }
            }

            @Override
            public boolean onError(Throwable e) {
                // Passes errors to the base task unchanged, and its return value is what the task
                // framework sees.
                return super.onError(e);
            }
        };
    }

    @Override
    public void onClickAdapter(int position) {
        // The position must be a valid index of list. This holds because list and the adapter are
        // always replaced together.
        Object o = list.get(position);
        // list holds plain Objects, so entries that are not AreasHF are ignored instead of failing
        // a cast.
        AreasHF areasHF = o instanceof AreasHF ? (AreasHF) o : null;

        // In edit mode a tap does nothing here, and only outside edit mode is the area sent to the
        // detail screen under the "AREA" key.
        if (areasHF != null && !isEditar()) {
            Bundle b = new Bundle();
            b.putSerializable("AREA", areasHF);
            show(CulturaDetalheActivity.class, b);
        }
    }

    @Override
    public void onClickDelete(int position) {

        // The delete happens only through the confirmation's positive button, and the null second
        // action means cancel just closes the dialog.
        AlertUtils.alertConfirm(getContext(), R.string.deletar_cultura_msg,
                R.string.sim,
                R.string.cancelar, onClickSim(position), null);
    }

    /**
     * The position is resolved against list when the dialog opens, so a reload while it is open
     * does not change which entry is deleted.
     */
    private Runnable onClickSim(final int position) {
        final Object o = list.get(position);
        return new Runnable() {
            @Override
            public void run() {
                AreasHF areasHF = o instanceof AreasHF ? (AreasHF) o : null;
                if (areasHF != null) {
                    // A deletion is started only for an AreasHF entry, so confirming on any other
                    // kind of entry does nothing.
                    startTaskOffline(taskDeletarAreaHF(areasHF));
                }

            }
        };
    }

    private Task taskDeletarAreaHF(final AreasHF area) {
        return new br.lanvevo.task.BaseTask() {

            @Override
            public void execute() throws Exception {
                AdamaHFServiceFelipe.deleteAreaHf(area);
            }

            @Override
            public void updateView() {
                // Reloads this list and posts EventBusReloadList so other subscribers refresh.
                // Because this fragment is also subscribed to that event, the post runs
                // onBusReceivedReloadList here as well, which starts the load task a second time.
                reloadAdapter();
                postBus(new BusEvent.EventBusReloadList(false));
            }
        };
    }

    @Override
    public boolean isEditar() {
        // A fragment the system re-created has no listener, so the parent fragment is used in its
        // place. That parent must implement MeuHortifrutFragmentListener for the cast to succeed.
        if (meuHortifrutFragmentListener == null) {
            meuHortifrutFragmentListener = (MeuHortifrutFragmentListener) getParentFragment();
        }
        return meuHortifrutFragmentListener.isEditar();
    }


    /**
     * Redraws the rows already loaded without querying again. It does nothing before the first
     * non-empty load, when adapter is still null.
     */
    public void dataChange() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onBusReceived(BusEvent.SyncEvent event) {
        reloadAdapter();
    }

    @Subscribe
    public void onBusReceivedReloadList(BusEvent.EventBusReloadList event) {
        reloadAdapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Matches registerBus in onCreateView, so no event reaches this fragment after its view is
        // gone.
        unregisterBus(this);
    }
}
