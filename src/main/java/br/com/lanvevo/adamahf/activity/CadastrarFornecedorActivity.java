/*
 * Asks for the supplier name during planting registration. Next adds the typed text under
 * "FORNECEDOR" to the incoming extras and opens CadastrarDataActivity, which reads that key when
 * saving an edit.
 */
package br.com.lanvevo.adamahf.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;

import br.com.lanvevo.adamahf.R;

public class CadastrarFornecedorActivity extends BaseActivity {

    private View btnProximo;
    private EditText tFornecedor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cadastrar_fornecedor);
        setupToolbar(R.id.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(R.string.adicionar_fornecedor); // set title to toolbar
            actionBar.setHomeAsUpIndicator(R.drawable.icn_back);
        }

        btnProximo = findViewById(R.id.btnProximo);
        btnProximo.setOnClickListener(onClickProximo());
        tFornecedor = (EditText) findViewById(R.id.tFornecedor);
        // Selected from the start, so Next always proceeds, even with an empty name.
        btnProximo.setSelected(true);
    }

    @Override
    protected void onActionBarHomePressed() {
        finish();
    }

    private View.OnClickListener onClickProximo() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnProximo.isSelected()) {
                    Bundle b = getIntent().getExtras();
                    // An empty field is forwarded as an empty string, together with every extra
                    // this screen received.
                    b.putString("FORNECEDOR", tFornecedor.getText().toString());
                    show(CadastrarDataActivity.class, b);
                }
            }
        };
    }
}
