/*
 * Hosts InserirQuantidadeFragment below the toolbar and forwards the launching Intent's extras
 * unchanged as its arguments; the up button finishes the activity.
 */
package br.com.lanvevo.adamahf.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.fragment.InserirQuantidadeFragment;

public class InserirQuantidadeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inserir_quantidade);

        setupToolbar(R.id.toolbar);
        final ActionBar ab = getSupportActionBar();

        Bundle parames = getIntent().getExtras();

        ab.setTitle(R.string.inserir_quantidade);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        // The fragment is added only on first creation, so recreation does not put a second copy
        // in the container. commitNow runs the transaction synchronously.
        if(savedInstanceState == null){
            InserirQuantidadeFragment fragment = new InserirQuantidadeFragment();
            fragment.setArguments(parames);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commitNow();
        }




    }

    @Override
    protected void onActionBarHomePressed() {
        finish();
    }
}
