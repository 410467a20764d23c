/*
 * Hosts ProdutosAdamaFragment under a toolbar with a back arrow, passing the launching intent's
 * extras on unchanged as the fragment's arguments.
 */
package br.com.lanvevo.adamahf.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.fragment.ProdutosAdamaFragment;

public class ProdutosAdamaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inserir_data);

        setupToolbar(R.id.toolbar);
        ActionBar actionBar = getSupportActionBar();
        Bundle params = getIntent().getExtras();

        actionBar.setDisplayHomeAsUpEnabled(true); // BACK
        actionBar.setHomeButtonEnabled(true); // BACK

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so adding again would stack a duplicate. commitNow attaches it before
        // onCreate returns.
        if (savedInstanceState == null) {
            ProdutosAdamaFragment produtosAdamaFragment = new ProdutosAdamaFragment();
            produtosAdamaFragment.setArguments(params);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, produtosAdamaFragment)
                    .commitNow();
        }
    }

    @Override
    protected void onActionBarHomePressed() {
        finish();
    }

}
