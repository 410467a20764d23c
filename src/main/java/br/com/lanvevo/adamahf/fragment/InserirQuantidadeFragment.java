/*
 * Asks for a quantity and a unit of measure for an operation and hands both on to
 * InserirDataActivity. onCreateView reads the operation from the fragment's arguments, plus an
 * already added operation when one is being edited. onResume loads the operation's units in a
 * background task and fills the spinner with their abbreviations, in the same order as medidas. A
 * text watcher marks btnProximo selected while the field holds a number. The click handler
 * proceeds only in that state and adds the quantity and the chosen unit's id to the same argument
 * bundle.
 */
package br.com.lanvevo.adamahf.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.activity.InserirDataActivity;
import br.com.lanvevo.adamahf.adapter.MedidaAdapter;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.Operacao;
import br.com.lanvevo.adamahf.domain.OperacaoAdicionada;
import br.com.lanvevo.adamahf.domain.UnidadeOperacao;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InserirQuantidadeFragment extends br.lanvevo.fragment.BaseFragment {

    private EditText tQuantidade;
    private TextView btnProximo;
    /**
     * The operation whose units are listed; it is read from the "operacaoKey" argument and passed
     * to AdamaHFService.getMedidas.
     */
    private Operacao operacaoSelecionada;
    /**
     * Units loaded by taskGetMedidas; spinner position i shows medidas.get(i).sigla, which is how
     * the click handler maps a position back to a unit id.
     */
    private List<UnidadeOperacao> medidas;
    private Spinner spinner;
    /**
     * Operation being edited, read from the "OPERECAO" argument; when it is present, isEditar is
     * set and each unit load prefills the quantity and unit from it.
     */
    private OperacaoAdicionada operacaoAdicionada;
    private Long medidaSelecionada;
    private boolean isEditar;
    private MedidaAdapter adapter;
    private Callback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inserir_quantidade, container, false);
        tQuantidade = (EditText) view.findViewById(R.id.tQuantidade);
        tQuantidade.addTextChangedListener(onTextChanged());
        btnProximo = (TextView) view.findViewById(R.id.btnProximo);
        btnProximo.setOnClickListener(onClickProximo());
        spinner = (Spinner) view.findViewById(R.id.spinner1);
        // Arguments are optional; without them operacaoSelecionada stays null and the fragment
        // starts in add mode, not edit mode.
        Bundle params = getArguments();
        if (params != null) {
            operacaoSelecionada = (Operacao) params.getSerializable("operacaoKey");
            operacaoAdicionada = (OperacaoAdicionada) params.getSerializable("OPERECAO");
            if (operacaoAdicionada != null) {
                isEditar = true;
            }
        }
        return view;
    }


    private View.OnClickListener onClickProximo() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state doubles as the enabled flag. The text watcher sets it only
                // while the field holds a number. A unit must be selected, so nothing happens
                // before the units load or when the operation has none.
                if (btnProximo.isSelected() && spinner.getSelectedItemPosition() >= 0) {
                    double valor = Double.parseDouble(tQuantidade.getText().toString());
                    // The fragment's own argument bundle is reused, so the operation entries it
                    // came with travel on to the next screen alongside the new keys; a fresh
                    // bundle is made only when none was given.
                    Bundle b = getArguments();
                    if (b == null) {
                        b = new Bundle();
                    }
                    b.putDouble("quantidade", valor);
                    int selectedItemPosition = spinner.getSelectedItemPosition();
                    // The position indexes medidas directly because updateView adds the
                    // abbreviations in list order; e.g. with units kg and L, position 1 stores the
                    // id of L under "medida".
                    medidaSelecionada = (medidas.get(selectedItemPosition)).getId();
                    b.putLong("medida", medidaSelecionada);
                    show(InserirDataActivity.class, b);
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the units are reloaded each time the screen comes back, for
        // example from InserirDataActivity.
        startTaskOffline(taskGetMedidas());
    }

    private Task taskGetMedidas() {
        return new BaseTask() {
            @Override
            public void execute() throws Exception {
                // Runs as the task's background step; updateView then reads the list assigned
                // here.
                medidas = AdamaHFService.getMedidas(operacaoSelecionada);
            }

            @Override
            public void updateView() {
                List<String> strings = new ArrayList<String>();
                for (UnidadeOperacao u : medidas) {
                    strings.add(u.sigla);
                }
                if (spinner != null) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.white_spinner_item, strings);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adapter);
                    if (isEditar) {
                        // In edit mode every reload writes the stored quantity back into the field
                        // and replaces any typed value; a quantity of 2 shows as "2.0". Setting
                        // the text also fires the watcher, so btnProximo becomes selected without
                        // any typing.
                        String s = "" + operacaoAdicionada.quantidade;
                        tQuantidade.setText(s);
                        // Preselect the unit of the operation being edited
                        int position = 0;
                        // Compares each spinner entry, a unit abbreviation, with the edited
                        // operation's unit; the last match wins, and position 0 stays selected
                        // when nothing matches or the unit is null. E.g. entries kg, L, ha and
                        // unit L select position 1.
                        for (int i = 0; i < spinner.getCount(); i++) {
                            Object aux = spinner.getItemAtPosition(i);
                            UnidadeOperacao unidadeOperacao = operacaoAdicionada.getUnidadeOperacao();
                            if(unidadeOperacao != null) {
                                if (aux.equals(unidadeOperacao.sigla)) {
                                    position = i;
                                }
                            }
                        }
                        spinner.setSelection(position);
                    }
                }
            }
        };
    }

    private Animation.AnimationListener onAnimationEnd() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
                toolbar.setTitle(R.string.escolher_unidade);
                toolbar.setNavigationIcon(R.drawable.icn_close);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

    }

    private boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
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
            public void afterTextChanged(Editable editable) {
                // Keeps btnProximo's selected state equal to "field holds a number", so a lone
                // sign or decimal point does not count; onClickProximo checks that state.
                if (StringUtils.isDouble(editable.toString())) {
                    btnProximo.setSelected(true);
                } else {
                    btnProximo.setSelected(false);
                }
            }
        };
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onSelectQuantidade(double valor, Long medidaSelecionada);
    }
}
