/*
 * First step of creating or editing an area: the user names it and picks its type, then goes on to
 * the size step with the area passed as an "AREA" extra. An "AREA" extra on the incoming intent
 * switches to edit mode, which prefills the name and the type. The types are loaded into the
 * spinner by a task on each resume. The Next button acts only while it is selected, which the name
 * field's watcher turns on whenever the name is not empty. The screen listens on the bus for the
 * area-saved event posted by the size step and closes itself, so both steps leave together.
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

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.BusEvent;
import br.com.lanvevo.adamahf.domain.TipoArea;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.StringUtils;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CriarEditarAreaActivity extends BaseActivity {

    /**
     * Types from the last load, in the same order as the spinner's items. The Next click maps the
     * selected position back into this list.
     */
    List<TipoArea> tipoAreas;
    /**
     * True only when an area arrived through the extras.
     */
    private boolean isEditar;
    private AreasHF area;
    private Spinner spinner;
    private View btnNext;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_criar_editar_area);
        setupToolbar(R.id.toolbar);
        actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        btnNext = findViewById(R.id.btnProximo);
        btnNext.setOnClickListener(onClickProximo());

        EditText tNomeArea = (EditText) findViewById(R.id.tNomeArea);
        tNomeArea.addTextChangedListener(onTextChanged());

        // Without extras, or without "AREA" in them, the screen stays in create mode.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            area = (AreasHF) extras.getSerializable("AREA");
            if (area != null) {
                isEditar = true;

                setText(R.id.tNomeArea, area.nome);

                if (actionBar != null) actionBar.setTitle(R.string.editar_area);
            }
        }
        if (actionBar != null)
            if (!isEditar) {
                actionBar.setTitle(R.string.criar_area);
            }

        // Registered in onCreate and unregistered in onDestroy, so this screen still receives the
        // saved event while the size step covers it.
        registerBus(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //carrega spinner
        Task t = taskCarregaSpinner();
        // Runs on every resume, so coming back from the size step rebuilds the spinner, keeping
        // the type chosen.
        startTaskOffline(t);
    }


    private Task taskCarregaSpinner() {
        return new BaseTask() {
            @Override
            public void execute() throws Exception {
                tipoAreas = AdamaHFService.getOpcoesTipoArea();
            }

            @Override
            public void updateView() {
                List<String> strings = new ArrayList<String>();
                for (TipoArea t : tipoAreas) {
                    strings.add(t.nome);
                }
                spinner = (Spinner) findViewById(R.id.spinner1);
                if (spinner != null) {
                    int escolhido = spinner.getSelectedItemPosition();
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(CriarEditarAreaActivity.this,
                            R.layout.white_spinner_item, strings);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adapter);

                    // A rebuild keeps the type chosen. The first load starts new areas on the
                    // first item; editing matches the area's type by name, so type names should
                    // be distinct.
                    int position = Math.max(escolhido, 0);
                    if (area != null && escolhido < 0) {
                        position = adapter.getPosition(area.getTipoArea().nome);
                    }
                    spinner.setSelection(position);
                }
            }
        };
    }

    @Override
    protected void onActionBarHomePressed() {
        finish();
    }

    private View.OnClickListener onClickProximo() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state stands in for enabled. It is on only while the name field
                // holds text, so an empty name never leaves this step.
                if(btnNext.isSelected()){
                    AreasHF a = new AreasHF();

                    // In edit mode the incoming area object itself is reused, so every field it
                    // already holds travels on to the size step and only the name and type are
                    // overwritten. In create mode a fresh area carries just those two.
                    if(isEditar && area != null){
                        a = area;
                        if(area.getCulture() != null)
                            a.setCulture(area.getCulture());

                        a.tamanho = area.tamanho;
                        a.setUnidadeArea(area.getUnidadeArea());
                    }

                    a.nome = getTextString(R.id.tNomeArea);

                    int selected = spinner.getSelectedItemPosition();
                    // The spinner position indexes tipoAreas directly because the adapter's
                    // strings were built from it in the same order.
                    a.setTipoArea(tipoAreas.get(selected));

                    Bundle b = new Bundle();
                    b.putSerializable("AREA", a);
                    show(CriarEditarTamanhoAreaActivity.class, b);
                }
            }
        };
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

    @Subscribe
    public void reciveBusNovaArea(BusEvent.EventBusCriarArea evt) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus stops delivering to this finished
        // activity.
        unregisterBus(this);
    }
}
