/*
 * Lists products in a RecyclerView from one of two sources. One is the full catalogue loaded from
 * AdamaHFServiceFelipe, with a category spinner and a search box. The other is a preset list
 * passed in the arguments together with an alvo. reloadData chooses the source on each resume. The
 * catalogue path runs taskGetProdutosAdama, which fills list and opcoes and then builds the
 * product adapter and the spinner. Spinner choices and search text never replace list; they fill
 * listWithFiltro or listSearch and hand that list to the same adapter. Row taps resolve positions
 * against whichever of those is non-empty, checking search first, then filter, then list.
 */
package br.com.lanvevo.adamahf.fragment;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.activity.DetalheProdutoActivity;
import br.com.lanvevo.adamahf.adapter.ProdutoAdapter;
import br.com.lanvevo.adamahf.domain.AdamaHFServiceFelipe;
import br.com.lanvevo.adamahf.domain.Alvo;
import br.com.lanvevo.adamahf.domain.Cultura;
import br.com.lanvevo.adamahf.domain.Produto;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AlertUtils;
import br.lanvevo.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProdutosAdamaFragment extends br.lanvevo.fragment.BaseFragment {

    public static final String KEY = "ProdutosAdamaFragment";

    private RecyclerView recyclerView;
    /**
     * The unfiltered source. It comes either from the arguments or from the catalogue task, and
     * the filter and search always read from it.
     */
    private List<Produto> list;
    /**
     * Holds the current search results. Being non-empty is what marks search as active for tap
     * resolution.
     */
    private List<Produto> listSearch = new ArrayList<>();
    /**
     * Holds the products of the selected category. Being non-empty marks the filter as active,
     * unless a search is also active.
     */
    private List<Produto> listWithFiltro = new ArrayList<>();
    private ProdutoAdapter adapter;
    private Spinner spinner;
    /**
     * Category labels from the service, indexed by spinner position.
     */
    private List<String> opcoes;
    private Alvo alvo;
    private Cultura cultura;
    /**
     * Set only on the path where arguments are present.
     */
    private boolean isFromAlvo;
    private TextView tOutros;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_produtos_adama, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        tOutros = (TextView) view.findViewById(R.id.tOutros);
        spinner = (Spinner) view.findViewById(R.id.spinner);

        ActionBar actionBar = getSupportActionBar();
        Bundle arguments = getArguments();
        // Without arguments the fragment shows the whole catalogue. With arguments it shows the
        // products recommended for an alvo.
        if (arguments == null) {
            if (actionBar != null) {
                actionBar.setTitle(R.string.produtos_adama);
            }
        } else {
            // With arguments, the title, subtitle, alvo, cultura, hidden spinner and preset list
            // are all set only inside this action-bar check.
            if (actionBar != null) {
                actionBar.setTitle(R.string.produtos_indicados);
                alvo = (Alvo) arguments.getSerializable("alvoKey");
                cultura = (Cultura) arguments.getSerializable("CULTURA");
                if (alvo != null) {
                    actionBar.setSubtitle(alvo.nome);
                }

                isFromAlvo = true;
                spinner.setVisibility(View.GONE);
                // When this list is set it is non-null, so reloadData never fetches the catalogue
                // for it.
                list = (ArrayList<Produto>) arguments.getSerializable("LISTA_PRODUTOS");
            }
        }

        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

    public void reloadData() {
        // With no alvo, the catalogue load starts only while list is null. It therefore runs on
        // the first resume only, and later resumes just record the screen hit. With an alvo, the
        // preset list is shown by populateTela.
        if (alvo == null) {
            Task task = taskGetProdutosAdama();
            if (list == null) {
                startTaskOffline(task);
            }

            trackScreenMultipleHit(R.string.ga_screenName_portifolio);
        } else {
            populateTela();
        }
    }

    private void populateTela() {
        if (list != null && list.size() > 0) {
            // Builds the adapter for the preset list. Unlike the catalogue path, a tap here
            // records no tracking event.
            adapter = new ProdutoAdapter(list, new ProdutoAdapter.OnClick() {

                @Override
                public void onClick(int position) {
                    Produto produto;
                    // Search results take priority over the category filter, and the full list is
                    // used only when both are empty. For example, after searching "ab" over "Abc"
                    // and "Xyz", position 0 maps to "Abc".
                    if (isSearchView()) {
                        produto = listSearch.get(position);
                    } else {
                        if (isFiltro()) {
                            produto = listWithFiltro.get(position);
                        } else {
                            produto = list.get(position);
                        }
                    }
                    Bundle b = new Bundle();
                    // A product without a link opens nothing.
                    if (StringUtils.isNotEmpty(produto.link)) {
                        b.putString("keyUrl", produto.link);
                        show(DetalheProdutoActivity.class, b);
                    }
                }

                @Override
                public void onClickInfo(String carencia) {
                    AlertUtils.alert(getActivity(), R.string.intervalo_de_seguranca, carencia);
                }
            }, true);
            recyclerView.setAdapter(adapter);
            // The notice view is shown only when there are products. An empty or missing list
            // shows tSemDados instead.
            showView(R.id.tAviso);
        } else {
            showView(R.id.tSemDados);
        }
    }

    private AdapterView.OnItemSelectedListener onItemClickOpcao() {
        return new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes opcoes, the same list the spinner's ArrayAdapter was built
                // from.
                String opcao = opcoes.get(position);
                reloadAdapterWithFiltro(opcao);
                // The search results are cleared after filtering so that taps resolve through
                // listWithFiltro and not through an older search.
                listSearch.clear();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
    }

    private void reloadAdapterWithFiltro(String opcao) {
        listWithFiltro.clear();
        // With no products loaded there is no adapter, so there is nothing to filter.
        if (adapter == null) {
            return;
        }

        // Category and option are both lower-cased and then compared without case, so "Fungicida"
        // matches "fungicida".
        for (Produto p : list) {
            if (StringUtils.equalsIgnoreCase(StringUtils.toLowerCase(p.categorie), StringUtils.toLowerCase(opcao))) {
                listWithFiltro.add(p);
            }
        }

        if(StringUtils.equalsIgnoreCase(getString(R.string.todos), opcao)){
            listWithFiltro.addAll(list);
        }

        // The adapter now shows listWithFiltro. If no product matched, the list is empty and
        // isFiltro becomes false.
        adapter.setProdutos(listWithFiltro);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Search is offered only for the catalogue and is not available on the alvo screen.
        if (alvo == null) {
            inflater.inflate(R.menu.menu_search, menu);
            configSearchView(menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void configSearchView(Menu menu) {
        final MenuItem searchItem = menu.findItem(R.id.search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Capitalises the first letter of typed sentences. Matching lower-cases both sides, so
        // this does not affect results.
        searchView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        searchView.setOnQueryTextListener(onQueryText());
    }

    private SearchView.OnQueryTextListener onQueryText() {
        return new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false on submit leaves the default action in place. Filtering already
                // happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // A new list on every keystroke. An empty query copies the full list, so
                // isSearchView stays true and positions still map correctly. Before products
                // load, or when there are none, there is no adapter and nothing to search.
                listSearch = new ArrayList<>();
                if (adapter == null) {
                    return true;
                }
                if (StringUtils.isEmpty(newText)) {
                    listSearch.addAll(list);
                } else {
                    for (Produto p : list) {
                        // Matching is a case-insensitive substring test on the product name, run
                        // over the full list and never over the category result.
                        if (StringUtils.contains(StringUtils.toLowerCase(p.nome), StringUtils.toLowerCase(newText))) {
                            listSearch.add(p);
                            // Any match discards the category filter, so taps after a search with
                            // results never fall through to listWithFiltro.
                            listWithFiltro.clear();
                        }
                    }
                }

                // With no matches the adapter shows an empty list. listSearch is then empty and
                // the filter is already cleared, so the next taps would resolve against list.
                adapter.setProdutos(listSearch);
                adapter.notifyDataSetChanged();
                return true;
            }
        };
    }

    private Task taskGetProdutosAdama() {
        return new BaseTask() {

            @Override
            public void execute() throws Exception {
                // Both list and opcoes are filled here, before updateView builds the adapter and
                // spinner from them.
                list = AdamaHFServiceFelipe.getProdutosAdamaCards();
                opcoes = AdamaHFServiceFelipe.getOpcoesFiltroProdutos();
            }

            @Override
            public void updateView() {
                // An empty or null catalogue leaves the RecyclerView without an adapter. In that
                // state the search and filter handlers return early.
                if (list != null && list.size() > 0) {
                    adapter = new ProdutoAdapter(list, new ProdutoAdapter.OnClick() {

                        @Override
                        public void onClick(int position) {
                            Produto produto;
                            if (isSearchView()) {
                                produto = listSearch.get(position);
                            } else {
                                if (isFiltro()) {
                                    produto = listWithFiltro.get(position);
                                } else {
                                    produto = list.get(position);
                                }
                            }
                            Bundle b = new Bundle();
                            if (StringUtils.isNotEmpty(produto.link)) {
                                b.putString("keyUrl", produto.link);
                                // Unlike populateTela, catalogue taps record the selected product
                                // name as a tracking event before opening its link.
                                trackEvent(getString(R.string.ga_category_portfolio), getString(R.string.ga_action_selecionar_produto), produto.nome);
                                show(DetalheProdutoActivity.class, b);
                            }
                        }

                        @Override
                        public void onClickInfo(String carencia) {
                            AlertUtils.alert(getActivity(), R.string.intervalo_de_seguranca, carencia);
                        }
                    }, true);
                    recyclerView.setAdapter(adapter);
                }

                if (opcoes != null && opcoes.size() > 0) {
                    // This local ArrayAdapter shadows the field of the same name. The adapter
                    // field keeps the ProdutoAdapter used by search and filter.
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.verde_spinner_item, opcoes);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adapter);
                    // The listener is attached only when there are options, so a catalogue without
                    // categories keeps an inert spinner.
                    spinner.setOnItemSelectedListener(onItemClickOpcao());
                }
            }
        };
    }

    private boolean isFiltro() {
        // A filter counts as active only when it yielded at least one product.
        return listWithFiltro != null && listWithFiltro.size() > 0;
    }

    private boolean isSearchView() {
        // An empty query copies the full list here, so search counts as active whenever the box
        // has produced any rows.
        return listSearch != null && listSearch.size() > 0;
    }
}
