/*
 * Lets the user pick or type the product for an operation and hands it on to the quantity step.
 * Each onResume loads the products for the operation name and the "cultura" id from the arguments;
 * updateView installs the adapter and, when editing, fills the field. As the user types, the
 * watcher filters the loaded list into resultados and switches between the list and tAddNaoAdama.
 * Tapping an item fills the field and shows the safety interval stored for that product and the
 * area's culture. Next sends the matching catalogue product, or a new one holding only the typed
 * name, to InserirQuantidadeActivity.
 */
package br.com.lanvevo.adamahf.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.activity.InserirQuantidadeActivity;
import br.com.lanvevo.adamahf.adapter.ProdutoAdapter;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.Carencia;
import br.com.lanvevo.adamahf.domain.Cultura;
import br.com.lanvevo.adamahf.domain.Operacao;
import br.com.lanvevo.adamahf.domain.OperacaoAdicionada;
import br.com.lanvevo.adamahf.domain.Produto;
import br.com.lanvevo.adamahf.domain.UnidadeOperacao;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AlertUtils;
import br.lanvevo.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InserirProdutoFragment extends br.lanvevo.fragment.BaseFragment {

    private long idCultura;
    private ProdutoAdapter adapter;
    private RecyclerView recyclerView;
    private EditText tProduto;
    private TextView btnProximo;
    private Operacao operacao;
    /**
     * Products currently given to the adapter; click positions index into this list, so it must
     * always be the list the adapter was last given.
     */
    private List<Produto> resultados;
    /**
     * Full list from the last load; it stays null until a load returns one, and no load happens
     * when no operation was passed.
     */
    private List<Produto> produtos;
    private Produto produtoSelecionado;
    private OperacaoAdicionada operacaoAdicionada;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inserir_produto, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        tProduto = (EditText) view.findViewById(R.id.tProduto);
        tProduto.addTextChangedListener(onTextChanged());
        btnProximo = (TextView) view.findViewById(R.id.btnProximo);
        btnProximo.setOnClickListener(onClickProximo());

        operacao = (Operacao) getArguments().getSerializable("operacaoKey");
        operacaoAdicionada = (OperacaoAdicionada) getArguments().getSerializable("OPERECAO");
        idCultura = getArguments().getLong("cultura");

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // The list is reloaded on every resume, including when the user comes back from a later
        // step.
        startTaskOffline(taskGetProdutos());
    }

    private View.OnClickListener onClickProximo() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean selected = btnProximo.isSelected();


                if (selected) {
                    // The incoming arguments double as the outgoing bundle, so keys from earlier
                    // steps such as "operacaoKey" and "AREA" reach the next step. A fresh bundle
                    // is made only when there are no arguments.
                    Bundle b = getArguments();
                    if(b == null){
                        b = new Bundle();
                    }
                    boolean found = false;
                    String nomeProduto = tProduto.getText().toString();
                    // A name that matches a catalogue product, ignoring case, sends that product.
                    // Any other name, or any name while no products are loaded, sends a new
                    // Produto that holds only the name.
                    if (produtos != null) {
                        for (Produto p : produtos) {
                            if (StringUtils.equalsIgnoreCase(p.nome, nomeProduto)) {
                                found = true;

                                b.putSerializable("produtoKey", p);
                                show(InserirQuantidadeActivity.class,b);
                                break;
                            }
                        }
                    }

                    if (!found) {
                        Produto p = new Produto();
                        p.nome = nomeProduto;
                        b.putSerializable("produtoKey", p);
                        show(InserirQuantidadeActivity.class, b);
                    }
                }
            }
        };
    }

    private TextWatcher onTextChanged() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit hides the safety-interval text, including the setText done on an item
                // tap; the tap handler shows it again afterwards.
                findViewById(R.id.tTextoCarencia).setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering is a case-insensitive substring match. With products "Abc" and "xbcd",
                // typing "BC" keeps both, while typing "q" keeps none, which hides the list and
                // shows tAddNaoAdama. An empty field restores the full list.
                resultados = new ArrayList<>();

                String txt = tProduto.getText().toString();

                if(produtos != null){
                    for (Produto p : produtos) {

                        String pNome = StringUtils.toLowerCase(p.nome);
                        String txtLowerCase = StringUtils.toLowerCase(txt);

                        if (StringUtils.contains(pNome, txtLowerCase)) {
                            resultados.add(p);
                        }
                    }
                }


                if (StringUtils.isEmpty(txt)) {
                    resultados = produtos;
                }

                // When produtos is still null and the field is empty, resultados is null, so the
                // else branch keeps the list visible.
                if(resultados != null && resultados.isEmpty()){
                    showView(R.id.tAddNaoAdama);
                    goneView(recyclerView);
                }else {
                    goneView(R.id.tAddNaoAdama);
                    showView(recyclerView);
                }

                // The adapter exists only after a load returned products; before that, filtering
                // changes only which views are visible.
                if (adapter != null) {
                    adapter.setProdutos(resultados);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Next becomes selectable for any non-empty name, whether or not it is in the
                // catalogue.
                if (StringUtils.isNotEmpty(editable.toString())) {
                    btnProximo.setSelected(true);
                } else {
                    btnProximo.setSelected(false);
                }
            }
        };
    }


    private Task taskGetProdutos() {
        return new BaseTask() {
            @Override
            public void execute() throws Exception {
                if (operacao != null) {
                    produtos = AdamaHFService.getProdutosCategorias(operacao.nome, idCultura);
                }
            }

            @Override
            public void updateView() {

                // The adapter is built only for a non-empty list. It starts with the full list,
                // which is also what resultados holds, so click positions line up.
                if (produtos != null && produtos.size() > 0) {
                    resultados = produtos;
                    adapter = new ProdutoAdapter(produtos, new ProdutoAdapter.OnClick() {
                        @Override
                        public void onClick(int position) {
                            // setText runs the watcher synchronously, which hides the interval
                            // text and filters to names containing the chosen one. The list is
                            // then emptied so it disappears after a choice, and the cursor moves
                            // to the end of the name.
                            produtoSelecionado = resultados.get(position);

                            tProduto.setText(produtoSelecionado.nome);
                            tProduto.setSelection(tProduto.getText().length());

                            if (adapter != null) {
                                adapter.setProdutos(new ArrayList<Produto>());
                                adapter.notifyDataSetChanged();
                            }

                            Bundle arguments = getArguments();
                            if (arguments != null) {
                                // The interval lookup uses the culture of the area under "AREA",
                                // not the "cultura" argument, and passes both ids as strings for
                                // the two placeholders. If no Carencia row matches, the view is
                                // shown with whatever text it held before.
                                AreasHF area = (AreasHF) arguments.getSerializable("AREA");
                                Cultura culture = area.getCulture();
                                Long id = culture.getId();

                                Carencia carencia = Carencia.find(Carencia.class, "ID_PRODUTO = ? AND ID_CULTURA = ?", "" + produtoSelecionado.getId(), "" + id);
                                TextView tTextoCarencia = (TextView) findViewById(R.id.tTextoCarencia);

                                tTextoCarencia.setVisibility(View.VISIBLE);
                                if (carencia != null) {
                                    String s = "Intervalo de segurança: " + carencia.tempoCarencia;
                                    tTextoCarencia.setText(s);
                                }
                            }
                        }

                        @Override
                        public void onClickInfo(String carencia) {
                            // The info tap shows, in a dialog, the interval text that the adapter
                            // passes in.
                            AlertUtils.alert(getActivity(), R.string.intervalo_de_seguranca, carencia);

                        }

                    });
                }

                // When the load returned no products, the adapter keeps whatever value it already
                // had, which can be null.
                recyclerView.setAdapter(adapter);
                // The edited operation's name fills the field only while it is empty, so a name
                // the user changed is kept when this step resumes.
                if (operacaoAdicionada != null && StringUtils.isEmpty(tProduto.getText().toString())) {
                    if(operacaoAdicionada.getProduto() != null){
                        setText(tProduto,operacaoAdicionada.getProduto().nome);
                    }else {
//                        Sem produto, a observação é composta pelo nome do produto e a quantidade com a unidade de operação; basta separá-las.
                        String observacao = operacaoAdicionada.observacao;
                        UnidadeOperacao un = operacaoAdicionada.getUnidadeOperacao();

                        if(un != null){
                            String rep = " (" + operacaoAdicionada.quantidade + " " + un.sigla + ")";


                            String result = observacao.replace(rep,"");

                            setText(tProduto,result);
                        }

                    }

                }
            }


        };
    }
}
