/*
 * Hosts SelecionarAreaDestinoFragment below the toolbar, handing it the launching Intent's extras
 * unchanged as its arguments; the up button finishes the activity.
 */
package br.com.lanvevo.adamahf.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.fragment.SelecionarAreaDestinoFragment;

public class InserirAreaDestinoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.inserir_area_destino_fragment);

        setupToolbar(R.id.toolbar);
        final ActionBar ab = getSupportActionBar();

        Bundle parames = getIntent().getExtras();

        ab.setTitle(R.string.selecionar_area_destino);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, so adding it again would stack a duplicate in the container.
        // commitNow applies the transaction before onCreate returns.
        if(savedInstanceState == null) {
            SelecionarAreaDestinoFragment fragment = new SelecionarAreaDestinoFragment();
            fragment.setArguments(parames);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, "SelecionarAreaDestinoFragment")
                    .commitNow();

        }
    }

    @Override
    protected void onActionBarHomePressed() {
        finish();
    }
}
