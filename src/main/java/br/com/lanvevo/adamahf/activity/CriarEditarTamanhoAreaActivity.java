/*
 * Second step of the area flow: it receives the area from the name step under "AREA", lets the
 * user enter its size and pick a unit, then saves the area through a task and announces the result
 * on the event bus. Edit mode is chosen here by a nonzero size on the incoming area. That prefills
 * the size field and, on the first load, the unit. The unit list is loaded on every resume, and
 * the Next button works only while the size field is not empty. After a save the area gets the
 * returned id, the bus event carries whether it was an edit, and the screen closes.
 */
package br.com.lanvevo.adamahf.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.lanvevo.adamahf.AdamaHFApplication;
import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.BusEvent;
import br.com.lanvevo.adamahf.domain.UnidadeArea;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AlertUtils;
import br.lanvevo.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CriarEditarTamanhoAreaActivity extends BaseActivity {

    /**
     * Units from the last load, in the spinner's order. The Next click indexes this list by the
     * selected position.
     */
    List<UnidadeArea> tiposMedida;
    private AreasHF area;
    private Spinner spinner;
    private View btnNext;
    private boolean isEditar;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_criar_editar_tamanho_area);
        setupToolbar(R.id.toolbar);
        actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        btnNext = findViewById(R.id.btnProximo);
        btnNext.setOnClickListener(onClickProximo());

        EditText tTamanhoArea = (EditText) findViewById(R.id.tTamanhoArea);
        tTamanhoArea.addTextChangedListener(onTextChanged());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            area = (AreasHF) extras.getSerializable("AREA");

            // A size of 0 counts as a new area. For example, an area arriving with tamanho 12.5
            // opens in edit mode, while one with 0 opens in create mode even when the name step
            // was editing.
            if (area != null && area.tamanho != 0) {
                isEditar = true;

                if (actionBar != null) actionBar.setTitle(R.string.editar_area);

                // Double.toString writes the stored value back, so 12.5 shows as "12.5" and 3
                // shows as "3.0".
                setText(R.id.tTamanhoArea, Double.toString(area.tamanho));
            }
        }

        if (actionBar != null && !isEditar) {
            actionBar.setTitle(R.string.criar_area_tamanho);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //carrega spinner
        Task t = taskCarregaSpinner();
        startTaskOffline(t, R.id.progress);
    }

    @Override
    protected void onActionBarHomePressed() {
        finish();
    }

    private TextWatcher onTextChanged() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                btnNext.setSelected(StringUtils.isNotEmpty(s.toString()));
            }
        };
    }

    private View.OnClickListener onClickProximo() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(btnNext.isSelected()){

                    int selected = spinner.getSelectedItemPosition();
                    // The unit is set before the size is parsed, so a refused size still leaves
                    // the newly picked unit on the area object.
                    area.setUnidadeArea(tiposMedida.get(selected));
                    // A decimal comma is read as a point, so "1,5" and "1.5" both store 1.5. Text
                    // that still does not parse is refused with a warning and nothing is saved.
                    try {
                        area.tamanho = Double.parseDouble(getTextString(R.id.tTamanhoArea).replace(',', '.'));
                    } catch (Exception e) {
                        AlertUtils.alert(CriarEditarTamanhoAreaActivity.this, R.string.tamanho_invalido);
                        return;
                    }

                    // Tells the save whether to update an existing area or add a new one, as
                    // decided in onCreate.
                    area.setToUpdate(isEditar);

                    Task t = taskAddArea();
                    startTaskOffline(t);
                }
            }
        };
    }

    private Task taskCarregaSpinner() {
        return new BaseTask() {
            @Override
            public void execute() throws Exception {
                tiposMedida = AdamaHFService.getOpcoesTipoMedida();
            }

            @Override
            public void updateView() {
                List<String> strings = new ArrayList<String>();
                for (UnidadeArea u : tiposMedida) {
                    strings.add(u.sigla);
                }

                spinner = (Spinner) findViewById(R.id.spinner1);
                if (spinner != null) {
                    int escolhido = spinner.getSelectedItemPosition();
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(CriarEditarTamanhoAreaActivity.this,
                            R.layout.white_spinner_item, strings);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adapter);

                    // A rebuild on resume keeps the unit chosen. On the first load only edit mode
                    // preselects the unit by matching its sigla; if no item matches, the first
                    // item stays selected.
                    if (escolhido >= 0) {
                        spinner.setSelection(escolhido);
                    } else if (isEditar) {
                        int position = 0;
                        for (int i = 0; i < spinner.getCount(); i++) {
                            Object aux = spinner.getItemAtPosition(i);
                            // Each item string is compared with the sigla of the area's unit. The
                            // loop does not stop at a match, so with duplicate siglas the last
                            // matching item is selected.
                            if (area.getUnidadeArea() != null && aux.equals(area.getUnidadeArea().sigla)) {
                                position = i;
                            }
                        }
                        spinner.setSelection(position);
                    }

                }
            }
        };
    }

    private BaseTask taskAddArea() {
        return new BaseTask() {
            // Id returned by the save. It is held in the task until updateView copies it onto the
            // area.
            long id;

            @Override
            public void execute() throws Exception {
                id = AdamaHFService.addArea(area);

            }

            @Override
            public void updateView() {

                area.setId(id);

                // The name step subscribes to this event and closes on it. The edit flag lets
                // subscribers tell a new area from an edited one.
                BusEvent.EventBusCriarArea evt = new BusEvent.EventBusCriarArea(area, isEditar);
                AdamaHFApplication.getInstance().getBus().post(evt);
                // Only creations are recorded as a tracking event. Edits post the bus event
                // without one.
                if (!isEditar)
                    trackEvent(getString(R.string.ga_category_meu_hf), getString(R.string.ga_action_cadastrar_area));

                finish();
            }

            @Override
            public boolean onError(Throwable e) {
                AlertUtils.alert(CriarEditarTamanhoAreaActivity.this, R.string.erro, R.string.ocorreu_erro_servidor, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
                return true;
            }
        };
    }
}
