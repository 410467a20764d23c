/*
 * Collects the operation date as the last step of adding or editing an operation, then saves the
 * operation. onCreateView fills the date field and reads the area and the operation being edited
 * from the arguments. A text watcher keeps the Next button selected only while the text is a valid
 * date that is not before the planting date passed under "OPERACAO PLANTIO". Next gathers the
 * values written by earlier steps from the same arguments into an OperacaoVO, asks whether to end
 * the planting for a "Colheita" operation, and runs taskSaveAndExit, which saves and then opens
 * CulturaDetalheActivity. The date picker writes its choice back through onDateChanged, which sets
 * the field text and so goes through the watcher again.
 */
package br.com.lanvevo.adamahf.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.activity.CulturaDetalheActivity;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.Cultura;
import br.com.lanvevo.adamahf.domain.Operacao;
import br.com.lanvevo.adamahf.domain.OperacaoAdicionada;
import br.com.lanvevo.adamahf.domain.Produto;
import br.com.lanvevo.adamahf.domain.vo.OperacaoVO;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.fragment.DatePickerFragment;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AlertUtils;
import br.lanvevo.utils.DateUtils;
import br.lanvevo.utils.KeyboardUtils;

import java.util.Calendar;
import java.util.Date;

public class InserirDataFragment extends br.lanvevo.fragment.BaseFragment implements DatePickerFragment.Callback {

    private TextView btnProximo;
    private EditText tData;
    private OperacaoVO op;
    private AreasHF area;
    /**
     * Operation being edited, or null when a new one is added; it is passed to the save call, and
     * only when it is null can the analytics event be sent.
     */
    OperacaoAdicionada edicao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inserir_data, container, false);

        tData = (EditText) view.findViewById(R.id.tData);
        btnProximo = (TextView) view.findViewById(R.id.btnProximo);
        btnProximo.setOnClickListener(onClickProximo());

        String strDate =DateUtils.getDate();
        // The watcher is attached before the first setText, so the initial value is already
        // checked: that check sets the button state and shows the error alert if the value is
        // rejected.
        tData.addTextChangedListener(onTextChanged());
        tData.setText(strDate);
        // The picker opens on whatever date the field shows when tapped.
        tData.setOnClickListener(onClickData());

        Bundle extras = getArguments();

        if(extras != null){
            area = (AreasHF) extras.getSerializable("AREA");
            edicao = (OperacaoAdicionada) extras.getSerializable("OPERECAO");
            // When editing, the stored date replaces the first value, and the watcher checks it
            // again against the planting date.
            if(edicao != null){
                Date data = edicao.data;
                tData.setText(DateUtils.toString(data));
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the activity's recycler view each time this step comes to the front.
        goneView(getActivity().findViewById(R.id.recycler));
    }

    private View.OnClickListener onClickProximo() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is the only gate here, and only the watcher sets it to true
                // after accepting the current text, so a tap while the date is invalid does
                // nothing.
                boolean selected = btnProximo.isSelected();
                if(selected) {

                    Date date = DateUtils.toDate(tData.getText().toString());

                    Bundle b = getArguments();
                    if (b != null) {
                        // A new OperacaoVO is built on each tap from argument keys that earlier
                        // steps wrote; op is kept in a field because the dialog callbacks and the
                        // save task read it later.
                        op =new OperacaoVO();
                        op.idArea = b.getLong("idArea");
                        op.produtoSelecionado = (Produto) b.getSerializable("produtoKey");
                        op.operacaoSelecionada = (Operacao) b.getSerializable("operacaoKey");
                        op.quantidade = b.getDouble("quantidade");
                        op.medida = b.getLong("medida");
                        op.date = date;
                        op.areaDestino = (AreasHF) b.getSerializable("AREA_DESTINO");
                        op.observacao = b.getString("OBESERVACAO");
                        // For a harvest the user chooses whether the planting ends: Yes sets
                        // finalizarPlantio before saving, No saves without it. The dialog is
                        // cancelable, and closing it that way saves nothing.
                        if("Colheita".equals(op.operacaoSelecionada.nome)){
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle(R.string.deseja_finalizar_plantio);
                            builder.setCancelable(true);
                            builder.setMessage(R.string.area_ficara_livre);
                            builder.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            onClickSim().run();
                                        }
                                    }).setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            onClickNao().run();
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();
                        }else{
                            startTaskOffline(taskSaveAndExit(edicao));
                        }
                        Log.d("arg", b.toString());
                    }
                }
            }
        };
    }

    private Runnable onClickNao() {
        return new Runnable() {
            @Override
            public void run() {
                startTaskOffline(taskSaveAndExit(edicao));
            }
        };
    }

    private Runnable onClickSim() {
        return new Runnable() {
            @Override
            public void run() {
                op.finalizarPlantio = true;
                startTaskOffline(taskSaveAndExit(edicao));
            }
        };
    }

    /**
     * execute passes op and the edited operation to salvarOperacaoAdicionada. updateView opens
     * CulturaDetalheActivity on top, with "AREA" set to op.areaDestino when there is one and
     * otherwise to the area from the arguments, plus FORCE_SYNC set to true. onError shows the
     * save-error alert, finishes the activity and returns the base class result.
     */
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

                b.putBoolean("FORCE_SYNC", true);

                // The culture is looked up through op.idArea. The event is tracked only for a new
                // operation whose area exists and has a culture, and the operation name is
                // appended to the action text.
                AreasHF areasHF = AreasHF.findById(AreasHF.class, op.idArea);
                Cultura cultura;
                if(areasHF != null){
                    cultura = areasHF.getCulture();
                }else {
                    cultura = null;
                }

                if (cultura != null && edicao == null){

                    String operacao = getString(R.string.ga_action_adicionar_operacao);
                    trackEvent(getString(R.string.ga_category_meu_hf), operacao + " " + op.operacaoSelecionada.nome, cultura.nome);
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
                OperacaoAdicionada plantio = (OperacaoAdicionada) getArguments().getSerializable("OPERACAO PLANTIO");
                // The text counts as valid when DateUtils.isDate accepts it and, if a planting
                // operation was passed, when the date is equal to or later than the planting date.
                // For example, a date one day before planting sets bool to false, deselects Next
                // and shows the invalid-date alert. This runs on every edit, so typing through
                // partial text can show the alert repeatedly.
                boolean bool = DateUtils.isDate(editable.toString());

                if (plantio != null && bool){
                    Date date = DateUtils.toDate(editable.toString());
                    if (DateUtils.isMaior(date,plantio.data) || DateUtils.isIgual(date,plantio.data)){
                        bool = true;
                    }else {
                        bool = false;
                    }
                }

                btnProximo.setSelected(bool);
                if (!bool) {
                    AlertUtils.alert(getActivity(), R.string.erro, R.string.data_invalida);
                }
            }
        };
    }

    private View.OnClickListener onClickData() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the soft keyboard that the tap on the field may have raised, then shows
                // the picker with this fragment as the callback for the chosen date.
                KeyboardUtils.closeVirtualKeyboard(getContext(),view);

                DatePickerFragment.show(getSupportFragmentManager(),tData.getText().toString(),InserirDataFragment.this);
            }
        };
    }

    @Override
    public void onDateChanged(Calendar calendar) {
        Date date = calendar.getTime();
        String s = DateUtils.toString(date);

        // If the formatted text fails isDate and is exactly eight characters, it is read as
        // ddmmyyyy and slashes are inserted after the second and fourth characters, which gives
        // dd/mm/yyyy. Any other rejected text is set unchanged, and the watcher then refuses it.
        if(DateUtils.isDate(s) == false){
            if(s.length() == 8){
                String d = s.substring(0,2);
                String m = s.substring(2,4);
                String y = s.substring(4,8);
                s = d +"/"+m+"/"+y;
            }
        }

        // Setting the text runs the watcher, which decides whether Next is selected for the picked
        // date.
        tData.setText(s);
    }
}
