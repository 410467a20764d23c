/*
 * Hosts InserirObservacaoFragment below the toolbar and forwards the launching Intent's extras as
 * its arguments. It reuses the area-destino layout, which supplies both the toolbar and
 * R.id.container.
 */
package br.com.lanvevo.adamahf.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.fragment.InserirObservacaoFragment;

public class InserirObservacaoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.inserir_area_destino_fragment);

        setupToolbar(R.id.toolbar);
        final ActionBar ab = getSupportActionBar();

        Bundle parames = getIntent().getExtras();

        ab.setTitle(R.string.inserir_observacao);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        // The fragment is added only on first creation, because a restored instance already sits
        // in the container. The tag allows a later lookup by name.
        if(savedInstanceState == null) {
            InserirObservacaoFragment fragment = new InserirObservacaoFragment();
            fragment.setArguments(parames);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, "InserirObservacaoFragment")
                    .commitNow();

        }
    }

    @Override
    protected void onActionBarHomePressed() {
        finish();
    }
}
