/*
 * A RecyclerView scroll listener that counts pages for infinite scrolling. The caller sets a
 * Callback, and on every scroll the listener checks the size of the list it shares with that
 * caller. The callback is expected to append the next page to that same list, which is what lets
 * the next request fire.
 */
package br.lanvevo.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import br.lanvevo.adapter.BaseRecyclerViewAdapter;

import java.util.List;

/**
 * Pede a proxima pagina ao delegate quando a rolagem chega ao ultimo item da lista. Uma nova
 * pagina so e pedida depois que a lista cresceu, entao uma pagina vazia encerra a rolagem infinita.
 */
public class EndlessScrollViewListener extends RecyclerView.OnScrollListener {

    private final List<?> list;
    /**
     * The last page handed to the delegate, so the first request asks for firstPage + 1.
     */
    private int page;
    /**
     * The list size when the last page was requested. It starts at -1 so that the first trigger is
     * always allowed.
     */
    private int tamanhoPedido = -1;
    private Callback delegate;

    public EndlessScrollViewListener(Context context, List<?> list) {
        this(context, list, 0, false, null);
    }

    public EndlessScrollViewListener(Context context, List<?> list, int firstPage) {
        this(context, list, firstPage, false, null);
    }

    public EndlessScrollViewListener(Context context, List<?> list, boolean showProgress, BaseRecyclerViewAdapter adapter) {
        this(context, list, 0, showProgress, adapter);
    }

    /**
     * showProgress e adapter nao sao usados: o BaseRecyclerViewAdapter nao tem rodape de progresso.
     */
    public EndlessScrollViewListener(Context context, List<?> list, int firstPage, boolean showProgress, BaseRecyclerViewAdapter adapter) {
        this.list = list;
        this.page = firstPage;
    }

    public void setDelegate(Callback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int tamanho = list.size();
        // The layout manager must be a LinearLayoutManager, or this cast throws.
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Trace: with 20 items and row 19 visible on a downward scroll, tamanhoPedido becomes 20
        // and page 1 is requested. While the list stays at 20, the test 20 > 20 fails and nothing
        // repeats. Once the list reaches 40, the next request fires. Upward scrolls (dy <= 0) and
        // a null delegate never trigger a request.
        if (dy > 0 && delegate != null && tamanho > tamanhoPedido && lm.findLastVisibleItemPosition() >= tamanho - 1) {
            tamanhoPedido = tamanho;
            page++;
            delegate.onLoadMore(page);
        }
    }

    public interface Callback {
        /** Carrega a pagina informada e a adiciona a lista. */
        void onLoadMore(int page);
    }
}
