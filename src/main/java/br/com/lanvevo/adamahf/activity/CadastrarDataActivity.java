/*
 * Collects the planting date, starting from today's date, through a date picker that opens on the
 * date shown in the field. Next adds the date under "DATA" to the extras from the previous screen.
 * When registering, it moves to area selection. When editing, it runs a task that saves the edited
 * operation through AdamaHFService and returns to CulturaDetalheActivity. onDateChanged is the
 * picker callback that writes the chosen date back into the field.
 */
package br.com.lanvevo.adamahf.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.OperacaoAdicionada;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.fragment.DatePickerFragment;
import br.lanvevo.task.Task;
import br.lanvevo.utils.ColorUtils;
import br.lanvevo.utils.DateUtils;
import br.lanvevo.utils.KeyboardUtils;

import java.util.Calendar;

public class CadastrarDataActivity extends BaseActivity implements DatePickerFragment.Callback {

    private EditText tData;
    private View btnProximo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cadastrar_data);
        setupToolbar(R.id.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(R.string.inserir_data); // set title to toolbar
            actionBar.setHomeAsUpIndicator(R.drawable.icn_back);
        }

        tData = (EditText) findViewById(R.id.tData);
        // Tints the field's background with the white color resource.
        tData.getBackground().setColorFilter(ColorUtils.getColor(getContext(), R.color.branco), PorterDuff.Mode.SRC_IN);

        // Today's date; the picker opens on whatever date the field shows when tapped.
        String strDate = DateUtils.getDate();
        tData.setText(strDate);
        tData.setOnClickListener(onClickData());

        //Botão próximo na tela de cadastro de data
        btnProximo = findViewById(R.id.btnProximo);
        btnProximo.setOnClickListener(onClickProximo());
        // Selected from the start because the field always holds a date, so Next proceeds on the
        // first tap.
        btnProximo.setSelected(true);
    }

    /**
     * Método para abrir o DialogFragment de data, na data mostrada no campo
     */
    private View.OnClickListener onClickData() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.closeVirtualKeyboard(getContext(), view);
                // Passes the current field text so the picker opens on the date shown. This
                // activity receives the result in onDateChanged.
                DatePickerFragment.show(getSupportFragmentManager(), tData.getText().toString(), CadastrarDataActivity.this);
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
                if (btnProximo.isSelected()) {
                    /**
                     * Ao clicar no botão próximo, a data é salva e lançada em um outro Extra na chamada da próxima Activity
                     */
                    Bundle b = getIntent().getExtras();
                    // The incoming extras are reused, so values from earlier screens, such as
                    // FORNECEDOR, travel on together with DATA.
                    b.putString("DATA", tData.getText().toString());
                    // Without an EDIT extra the flow counts as a new registration.
                    boolean isEdit = b.getBoolean("EDIT", false);
                    if (!isEdit) {
                        //Caso o plantio esteja sendo cadastrado, o Extra é lançado para a activity de seleção de áreas
                        show(SelecionarAreaActivity.class, b);
                    } else {
                        // In edit mode there is no next screen; the change is saved and the user
                        // is taken back to the culture detail.
                        startTaskOffline(taskSaveAndExit(true));
                    }
                }
            }
        };
    }

    private Task taskSaveAndExit(final boolean isEdit) {
        return new BaseTask() {
            private String data;
            private OperacaoAdicionada novoPlantio;
            private String fornecedor;
            private OperacaoAdicionada plantioVelho;

            @Override
            public void preExecute() throws Exception {
                // Both the new and the old operation are read from the same OPERECAO extra, and
                // the date comes from the field at the moment Next was pressed.
                novoPlantio = (OperacaoAdicionada) getIntent().getSerializableExtra("OPERECAO");
                fornecedor = getIntent().getStringExtra("FORNECEDOR");
                data = tData.getText().toString();
                plantioVelho = (OperacaoAdicionada) getIntent().getSerializableExtra("OPERECAO");
            }

            @Override
            public void execute() throws Exception {
                // A missing supplier extra is sent as an empty string.
                AdamaHFService.editarOperacaoAdicionadaPlantio(plantioVelho, novoPlantio, fornecedor != null ? fornecedor : "", data);
            }

            @Override
            public void updateView() {
                Bundle b = new Bundle();
                AreasHF area = (AreasHF) getIntent().getSerializableExtra("AREA");
                b.putSerializable("AREA", area);
                b.putBoolean("FORCE_SYNC", true);
                // Returns to CulturaDetalheActivity with showTop, passing the same AREA extra and
                // FORCE_SYNC set to true.
                showTop(CulturaDetalheActivity.class, b);
            }
        };
    }

    /**
     * Método para mudar o texto do EditText no formato correto (dd/mm/aaaa)
     *
     * @param calendar guarda o a data que sera escolhida
     */
    @Override
    public void onDateChanged(Calendar calendar) {
        String s = DateUtils.toString(calendar.getTime());
        // Text that does not pass isDate and has exactly 8 characters is split 2-2-4 with slashes
        // between the parts. Text of any other length goes into the field unchanged.
        if (!DateUtils.isDate(s)) {
            if (s.length() == 8) {
                String part1 = s.substring(0, 2);
                String part2 = s.substring(2, 4);
                String part3 = s.substring(4, 8);
                s = part1 + "/" + part2 + "/" + part3;
            }
        }
        tData.setText(s);
    }
}
