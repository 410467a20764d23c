/*
 * Collects a free-text note for the operation being added or edited and hands it on to the date
 * step. The field's watcher keeps the Next button selected only while the note is non-empty. Next
 * writes the note into this fragment's argument bundle under "OBESERVACAO" and opens
 * InserirDataActivity with that bundle, so the keys from earlier steps travel along with it. When
 * an operation being edited arrives under "OPERECAO", its note fills the field.
 */
package br.com.lanvevo.adamahf.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.activity.CulturaDetalheActivity;
import br.com.lanvevo.adamahf.activity.InserirDataActivity;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.OperacaoAdicionada;
import br.com.lanvevo.adamahf.domain.vo.OperacaoVO;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AlertUtils;
import br.lanvevo.utils.StringUtils;

public class InserirObservacaoFragment extends br.lanvevo.fragment.BaseFragment {

    private TextView btnProximo;
    private EditText tObservacao;
    private OperacaoVO op;
    private AreasHF area;
    private OperacaoAdicionada edicao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inserir_observacao, container, false);
        tObservacao = (EditText) view.findViewById(R.id.tObservacao);
        // The watcher is attached before any text is set, so the pre-filled note below also
        // updates the button.
        tObservacao.addTextChangedListener(onTextChanged());
        btnProximo = (TextView) view.findViewById(R.id.btnProximo);
        btnProximo.setOnClickListener(onClickProximo());

        Bundle extras = getArguments();

        if(extras != null){
            area = (AreasHF) extras.getSerializable("AREA");
            edicao = (OperacaoAdicionada) extras.getSerializable("OPERECAO");
            // setText runs the watcher, so a non-empty stored note selects Next at once.
            if(edicao != null){
                tObservacao.setText(edicao.observacao);
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        goneView(getActivity().findViewById(R.id.recycler));
    }

    private View.OnClickListener onClickProximo() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emptiness test is made again here rather than read from the button state, so
                // an empty note never leaves this step.
                if (StringUtils.isNotEmpty(tObservacao.getText().toString())){
                    Bundle b = getArguments();
                    // InserirDataFragment reads the note under this exact key, including its
                    // spelling, so the two names must stay identical.
                    b.putString("OBESERVACAO", tObservacao.getText().toString());
                    show(InserirDataActivity.class, b);
                }
            }
        };
    }

    private TextWatcher onTextChanged() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit recomputes the state that the click handler relies on, and Next is
                // selected exactly when the note is non-empty.
                String observacao = tObservacao.getText().toString();
                btnProximo.setSelected(StringUtils.isNotEmpty(observacao));
            }
        };
    }

    private Task taskSaveAndExit(final OperacaoAdicionada edicao) {
        return new BaseTask() {
            @Override
            public void execute() throws Exception {
                AdamaHFService.salvarOperacaoAdicionada(op,edicao);
            }

            @Override
            public void updateView() {
                Bundle b = new Bundle();
                if(op.areaDestino == null){
                    b.putSerializable("AREA", area);
                }else {
                    b.putSerializable("AREA", op.areaDestino);
                }

                showTop(CulturaDetalheActivity.class, b);
            }

            @Override
            public boolean onError(Throwable e) {
                AlertUtils.alert(getActivity(), R.string.erro, R.string.erro_ao_salvar);
                getActivity().finish();
                return super.onError(e);
            }
        };
    }
}
