/*
 * Lists cultures so the user can pick one, add one or delete one before going on to
 * CadastrarPlantioActivity. On each resume, a task reloads the cultures from AdamaHFServiceFelipe,
 * adds the generic entry at the end and builds a new adapter. The adapter calls back with
 * positions in that same list. Picking the last row, or the toolbar add button, asks for a name
 * and sends a new culture onward under "CULTURA". Deletion only flags the culture and saves it,
 * and only when no area still uses it.
 */
package br.com.lanvevo.adamahf.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.adapter.CulturaAdapter;
import br.com.lanvevo.adamahf.domain.AdamaHFServiceFelipe;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.Cultura;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AlertUtils;
import br.lanvevo.utils.StringUtils;

import java.util.List;

public class CadastrarCulturaActivity extends BaseActivity implements CulturaAdapter.Callback {
    private RecyclerView recycler;
    /**
     * Shared by the adapter and both click callbacks. After loading, its last item is the generic
     * entry, and adapter positions index straight into it.
     */
    private List<Cultura> culturas;
    private CulturaAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_cultura_semeadura);

        recycler = (RecyclerView)findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));

        setupToolbar(R.id.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(R.string.adicionar_cultura); // set title to toolbar
            actionBar.setHomeAsUpIndicator(R.drawable.icn_back);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so cultures saved on later screens show up when the user comes
        // back.
        startTaskOffline(taskGetCulturas());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.btnAdicionarCultura) {
           alertText(this, R.string.nova_cultura, R.string.insira_o_nome_da_nova_cultura, new AlertUtils.AlertTextCallback() {
               @Override
               public void onAlertText(String s) {
                   Bundle b = new Bundle();
                   Cultura cultura = new Cultura();
                   cultura.nome = s;
                   // A new culture starts with the "generica" image code and no server id; only
                   // the name comes from the dialog.
                   cultura.codImg = "generica";
                   b.putSerializable("CULTURA", cultura);
                   show(CadastrarPlantioActivity.class, b);
               }
           });
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a dialog with a single text field. The callback runs only for non-empty text, and
     * Cancel closes the dialog without calling it.
     */
    public static void alertText(Activity activity, int title, int msg, final AlertUtils.AlertTextCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);

        final EditText input = new EditText(activity);
        // Plain text that starts each sentence with a capital letter.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        builder.setView(input);


        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String s = input.getText().toString();
                // If the field is empty, OK just closes the dialog and nothing is sent on.
                if (StringUtils.isNotEmpty(s)) {
                    callback.onAlertText(s);
                }
            }
        });
        builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    @Override
    protected void onActionBarHomePressed() {
        finish();
    }


    private Task taskGetCulturas() {
        return new BaseTask() {

            @Override
            public void execute() throws Exception {
                culturas = AdamaHFServiceFelipe.getAllCulturas();
            }

            @Override
            public void updateView() {
                // The list is rebuilt from the service on each load, so the generic entry appears
                // once per load, always at the end.
                culturas.add(Cultura.getCulturaGenerica());
                adapter = new CulturaAdapter(culturas, CadastrarCulturaActivity.this);
                recycler.setAdapter(adapter);
            }
        };
    }

    @Override
    public void onClickAdapter(int position) {
        // The last position is the generic entry added at load time. For example, with 3 fetched
        // cultures the size is 4, so position 3 asks for a new name and positions 0 to 2 go
        // straight on with that culture.
        if (position == culturas.size() - 1) {
            alertText(this, R.string.nova_cultura, R.string.insira_o_nome_da_nova_cultura, new AlertUtils.AlertTextCallback() {
                @Override
                public void onAlertText(String s) {
                    Bundle b = new Bundle();
                    Cultura cultura = new Cultura();
                    cultura.nome = s;
                    cultura.codImg = "generica";
                    b.putSerializable("CULTURA", cultura);
                    show(CadastrarPlantioActivity.class, b);
                }
            });
        } else {
            Bundle b = new Bundle();
            b.putSerializable("CULTURA", culturas.get(position));
            show(CadastrarPlantioActivity.class, b);
        }
    }

    @Override
    public void onClickDeleteAdapter(final int position) {
        final Cultura c = culturas.get(position);
        final List<AreasHF> areas;
        // When the server id is -9, areas are matched on the local id instead. The id is passed as
        // a string query argument.
        if(c.getIdServer() != -9) {
            // Areas already flagged with to_delete = 1 do not count as using the culture.
            areas = AreasHF.findAll(AreasHF.class, "id_cultura = ? AND to_delete != 1", c.getIdServer() + "");
        } else {
            areas = AreasHF.findAll(AreasHF.class, "id_cultura = ? AND to_delete != 1", c.getId() + "");
        }
        // Deletion is offered only when no remaining area refers to this culture; otherwise a
        // warning is shown.
        if (areas == null || areas.size() == 0) {
            AlertUtils.alertConfirm(this, R.string.aviso, R.string.deseja_deletar, R.string.sim, R.string.cancelar, new Runnable() {
                @Override
                public void run() {
                    // A soft delete: the culture is flagged and saved rather than removed. It is
                    // then taken out of the in-memory list, and a new adapter is built so
                    // positions match the list again.
                    c.setToDelete(true);
                    c.save();
                    culturas.remove(position);
                    adapter = new CulturaAdapter(culturas, CadastrarCulturaActivity.this);
                    recycler.setAdapter(adapter);
                }
            }, null);
        } else {
            AlertUtils.alert(getActivity(), R.string.atencao_caps, R.string.contem_areas_com_cultura);
        }
    }
}
