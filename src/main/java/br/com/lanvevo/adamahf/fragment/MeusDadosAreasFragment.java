/*
 * Lists the user's areas in a RecyclerView and lets them be opened, created, deleted or synced.
 * taskGetAreas loads the list on every resume, on each SyncEvent and on each new-area event from
 * the bus. A non-empty result replaces both areas and the adapter, and an empty one shows the
 * layoutSemAreas placeholder instead. Edit mode is held by the adapter's isEditMode flag:
 * switchMenuMode flips it, hides the add button while it is on and rebuilds the options menu, and
 * configActionBar sets the title to match. Deleting asks for confirmation, then marks the area and
 * drops it from the list.
 */
package br.com.lanvevo.adamahf.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.activity.CriarEditarAreaActivity;
import br.com.lanvevo.adamahf.activity.HomeActivity;
import br.com.lanvevo.adamahf.adapter.AreasAdapter;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.BusEvent;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AndroidUtils;

import com.squareup.otto.Subscribe;

import java.util.List;

public class MeusDadosAreasFragment extends br.lanvevo.fragment.BaseFragment implements AreasAdapter.Callback {
    private RecyclerView recycler;
    private FloatingActionButton fab;
    /**
     * The same list object the adapter was built with, so removing from it in taskDeleteAreas
     * changes what the adapter shows once notified.
     */
    private List<AreasHF> areas;

    /**
     * Null until the first non-empty load; onCreateOptionsMenu, switchMenuMode and configActionBar
     * check for this.
     */
    public AreasAdapter adapter;
    private ActionBar actionBar;
    private Callback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered when the view is created so bus events reach the reload handlers;
        // unregistered in onDestroy.
        registerBus(this);
        View view = inflater.inflate(R.layout.fragment_minhas_areas_meus_dados, container, false);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(onClickFab());
        setHasOptionsMenu(true);
        // Captured once when the view is created; configActionBar uses this reference, while
        // onOptionsItemSelected fetches the action bar again.
        actionBar = getSupportActionBar();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, which also picks up areas created or edited in
        // CriarEditarAreaActivity.
        reloadAdapter();
    }

    @Subscribe
    public void onBusReceived(BusEvent.SyncEvent event) {
        reloadAdapter();
    }

    private void reloadAdapter() {
        startTaskOffline(taskGetAreas());
    }

    public interface Callback {
        int whoIsVisible();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_meus_dados_areas, menu);
        // Menu entries are addressed by position: the second is shown outside edit mode and the
        // third during it, and the first is left as inflated. Without an adapter the menu shows
        // the non-edit set.
        if (adapter != null && adapter.isEditMode) {
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(true);
        } else {
            menu.getItem(1).setVisible(true);
            menu.getItem(2).setVisible(false);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onResumeFromViewPager() {
        super.onResumeFromViewPager();
        configActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DrawerLayout layout = (DrawerLayout)getBaseActivity().findViewById(R.id.drawer_layout);
        if (item.getItemId() == R.id.editar) {
            getSupportActionBar().setTitle(R.string.editando_meus_dados);
            // The edit and confirm entries both just flip the adapter flag; the title set here is
            // the only difference between them.
            switchMenuMode();
        } else if (item.getItemId() == R.id.confirmar) {
            getSupportActionBar().setTitle(R.string.meus_dados);
            switchMenuMode();
        } else if (item.getItemId() == R.id.salvar) {
            // The cast requires this fragment to be hosted by HomeActivity; the sync task comes
            // from there and runs through startTask rather than startTaskOffline.
            HomeActivity activity = (HomeActivity) getBaseActivity();
            this.startTask(activity.taskSyncDados());

        }
        // Every item, handled or not, also goes to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void switchMenuMode() {
        // Nothing is switched before the first non-empty load, since the flag lives on the
        // adapter.
        if (adapter == null) {
            return;
        }
        adapter.isEditMode = !adapter.isEditMode;
        // The add button is hidden while editing; notifyDataSetChanged redraws every row so each
        // one picks up the new mode.
        fab.setVisibility(adapter.isEditMode ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
        getBaseActivity().invalidateOptionsMenu();
    }

    private View.OnClickListener onClickFab() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(CriarEditarAreaActivity.class);
            }
        };
    }

    @Override
    public void onClickDelete(final int position) {
        final AreasHF area = areas.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.deletar_area);
        builder.setMessage(R.string.deseja_deletar_area_e_todas_operacoes);
        builder.setPositiveButton(R.string.sim_caps,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Deletion runs only after the user confirms. The area is the one shown
                        // when the dialog was built, found again in areas in case a reload ran.
                        onClickSimDeletar(areas.indexOf(area)).run();
                    }
                })
                .setNegativeButton(R.string.cancelar_caps,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Wraps the delete task so the dialog callback can run it; position must still point at the
     * same area when the task starts.
     */
    private Runnable onClickSimDeletar(final int position) {
        return new Runnable() {
            @Override
            public void run() {
                startTaskOffline(taskDeleteAreas(position));
            }
        };
    }

    public BaseTask taskGetAreas() {
        return new BaseTask() {
            private List<AreasHF> lista;

            @Override
            public void preExecute() throws Exception {
                super.preExecute();
                // Hides the placeholder before loading; updateView shows it again only when the
                // result is empty.
                goneView(R.id.layoutSemAreas);
            }

            @Override
            public void execute() throws Exception {
                lista = AdamaHFService.getAreas();
            }

            @Override
            public void updateView() {
                if (lista != null && lista.size() > 0) {
                    // Every non-empty load replaces areas together with the adapter. The edit flag
                    // is therefore whatever a new AreasAdapter starts with.
                    areas = lista;
                    adapter = new AreasAdapter(areas, MeusDadosAreasFragment.this);
                    recycler.setAdapter(adapter);
                    showView(recycler);
                    configActionBar();
                } else {
                    // The rows of an earlier load are hidden, so none of them can be tapped.
                    goneView(recycler);
                    showView(R.id.layoutSemAreas);
                }
            }

            @Override
            public boolean onError(Throwable e) {
                // Errors are left to BaseTask's own handling.
                return super.onError(e);
            }
        };
    }

    private Task taskDeleteAreas(final int position) {
        return new BaseTask() {
            AreasHF area;

            @Override
            public void preExecute() throws Exception {
                super.preExecute();
                // The area is read before the background step, so execute works on the object that
                // was at position when the task started.
                area = areas.get(position);
            }

            @Override
            public void execute() throws Exception {
                // Only marks the area; the deletion is applied on the next sync
                area.setToDelete(true);
                area.save();
            }

            @Override
            public void updateView() {
                // Removal uses the same position; e.g. with areas A, B, C and position 1, B is
                // marked and saved, then removed, leaving A and C on screen.
                areas.remove(position);
                adapter.notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onClickItem(int position) {
        // The tapped area is passed whole under "AREA" to CriarEditarAreaActivity, the same screen
        // the add button opens without it.
        AreasHF a = areas.get(position);
        Bundle b = new Bundle();
        b.putSerializable("AREA", a);
        show(CriarEditarAreaActivity.class, b);
    }

    private void configActionBar() {
        // Changes nothing unless an action bar exists and whoIsVisible returns 1, so callback must
        // be set before the first load or page switch whenever the action bar is present.
        if (actionBar != null && callback.whoIsVisible() == 1) {
            if (adapter != null && adapter.isEditMode) {
                actionBar.setTitle(R.string.editando_meus_dados);
            } else {
                actionBar.setTitle(R.string.meus_dados);
                // Only the non-edit branch touches the add button, and it makes the button
                // visible.
                fab.setVisibility(View.VISIBLE);
            }
            getBaseActivity().invalidateOptionsMenu();
        }
    }

    @Subscribe
    public void reciveBusNovaArea(BusEvent.EventBusCriarArea evt) {
        // The list is reloaded from local data first; the sync with the server starts only when a
        // network is available.
        startTaskOffline(taskGetAreas());
        if(AndroidUtils.isNetworkAvailable(getContext())) {
            HomeActivity home = (HomeActivity) getBaseActivity();
            startTask(home.taskSyncDados());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBus(this);
    }
}
