/*
 * Shows the areas grouped by culture, using the FormaterAreaPorCultura rows from
 * AdamaHFService.getAreasPorCultura, in a vertical RecyclerView, and lets the user open or delete
 * an area. reloadAdapter is the single entry for loading and is called from onResume, after a
 * delete, and on SyncEvent or EventBusReloadList. Its task either installs a new list with a new
 * AreasPorCulturasAdapter or shows the empty state. Taps arrive as positions through the adapter's
 * Callback and are resolved against list. The bus stays registered from onCreateView to
 * onDestroyView.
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
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.AdamaHFServiceFelipe;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.BusEvent;
import br.com.lanvevo.adamahf.listeners.MeuHortifrutFragmentListener;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.com.lanvevo.adamahf.utils.FormaterAreaPorCultura;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AlertUtils;

import com.squareup.otto.Subscribe;

import java.util.List;

public class MinhaCulturaFragment extends br.lanvevo.fragment.BaseFragment implements AreasPorCulturasAdapter.Callback {

    /**
     * Set in onCreateView and reused by every load, which replaces only its adapter.
     */
    private RecyclerView recycler;
    /**
     * Replaced on each non-empty load, together with the adapter built from it. Clicks index into
     * it directly, so it must stay in step with that adapter.
     */
    private List<FormaterAreaPorCultura> list;
    /**
     * Null until the first non-empty load. dataChange checks for that.
     */
    private AreasPorCulturasAdapter adapter;
    /**
     * Answers whether the screen is in edit mode. It is null on an instance re-created by the
     * system until isEditar fills it.
     */
    private MeuHortifrutFragmentListener meuHortifrutFragmentListener;

    /**
     * The listener is not saved in the arguments. An instance the system re-creates without this
     * method reads it from its parent fragment in isEditar.
     */
    public static MinhaCulturaFragment newInstance(MeuHortifrutFragmentListener meuHortifrutFragmentListener) {
        MinhaCulturaFragment minhaCulturaFragment = new MinhaCulturaFragment();
        minhaCulturaFragment.meuHortifrutFragmentListener = meuHortifrutFragmentListener;
        return minhaCulturaFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so reloads triggered by events always
        // find recycler set.
        registerBus(this);
        View view = inflater.inflate(R.layout.fragment_minha_cultura, container, false);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up areas that were added or changed while another screen
        // was open.
        reloadAdapter();
    }

    public void reloadAdapter() {
        startTaskOffline(taskBuscarCulturas());
    }

    private Task taskBuscarCulturas() {
        return new BaseTask() {
            private List<FormaterAreaPorCultura> lista;

            @Override
            public void preExecute() throws Exception {
                super.preExecute();
                // The empty-state view is hidden before the query and shown again only if
                // updateView finds no rows.
                goneView(R.id.semCultura);
            }

            @Override
            public void execute() throws Exception {
                lista = AdamaHFService.getAreasPorCultura();
            }

            @Override
            public void updateView() {
                // Null and empty are treated alike and show semCultura. A non-empty result becomes
                // list together with a new adapter, so row positions match list.
                if (lista != null && lista.size() > 0) {
                    showView(recycler);
                    goneView(R.id.tSemDados);
                    list = lista;
                    adapter = new AreasPorCulturasAdapter(list, MinhaCulturaFragment.this);
                    recycler.setAdapter(adapter);
                } else {
                    goneView(recycler);
                    showView(R.id.semCultura);
                }
            }

            @Override
            public boolean onError(Throwable e) {
                // Only delegates to the base class, so errors are handled the way the task
                // framework does by default.
                return super.onError(e);
            }
        };
    }

    /**
     * Refreshes the current rows without a new query. It has no effect while no adapter has been
     * created.
     */
    public void dataChange() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClickAdapter(int position) {
        // Uses the position directly as an index into list. This is valid because the adapter
        // showing these rows was built from this same list.
        FormaterAreaPorCultura formaterAreaPorCultura = list.get(position);
        // A row may carry no area, and such a row never navigates.
        AreasHF area = formaterAreaPorCultura.areasHF;
        // While the parent reports edit mode, a tap opens nothing. Otherwise the area goes to the
        // detail screen under the "AREA" key.
        if (area != null && !isEditar()) {
            Bundle b = new Bundle();
            b.putSerializable("AREA", area);
            show(CulturaDetalheActivity.class, b);
        }
    }

    @Override
    public void onClickDelete(int position) {
        // Deletion waits for the positive button of the confirmation. The null action means
        // cancelling only closes the dialog.
        AlertUtils.alertConfirm(getContext(), R.string.deletar_cultura_msg,
                R.string.sim,
                R.string.cancelar, onClickSim(position), null);
    }

    private Runnable onClickSim(final int position) {
        // Reads list when the dialog opens, so a reload before confirmation does not change the
        // row. A row without an area deletes nothing.
        final FormaterAreaPorCultura formaterAreaPorCultura = list.get(position);
        return new Runnable() {
            @Override
            public void run() {
                AreasHF areasHF = formaterAreaPorCultura.areasHF;
                if (areasHF != null) {
                    startTaskOffline(taskDeletarAreaHF(areasHF));
                }

            }
        };
    }

    private Task taskDeletarAreaHF(final AreasHF area) {
        return new br.lanvevo.task.BaseTask() {

            @Override
            public void execute() throws Exception {
                // Deletes the area that was captured when the dialog opened, not whatever is at
                // that position now.
                AdamaHFServiceFelipe.deleteAreaHf(area);
            }

            @Override
            public void updateView() {
                // This refreshes this fragment and tells the other subscribers to refresh. This
                // fragment also receives the posted event through onBusReceivedReloadList, so its
                // load task is started twice.
                reloadAdapter();
                postBus(new BusEvent.EventBusReloadList(false));
            }
        };
    }

    @Override
    public boolean isEditar() {
        // Falls back to the parent fragment for instances created without newInstance. The parent
        // must implement MeuHortifrutFragmentListener, or the cast throws.
        if (meuHortifrutFragmentListener == null) {
            meuHortifrutFragmentListener = (MeuHortifrutFragmentListener) getParentFragment();
        }
        return meuHortifrutFragmentListener.isEditar();
    }

    @Subscribe
    public void onBusReceivedReloadList(BusEvent.EventBusReloadList event) {
        reloadAdapter();
    }

    @Subscribe
    public void onBusReceived(BusEvent.SyncEvent event) {
        reloadAdapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onCreateView, so events stop once the view is destroyed.
        unregisterBus(this);
    }
}
