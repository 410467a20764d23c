/*
 * Adapter for a plain list that turns detail labels into one-line text rows. getItem renames one
 * label based on the Alvo's tipoAlvo, and getView inflates a new row on every call without reusing
 * the recycled view.
 */
package br.com.lanvevo.adamahf.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.Alvo;
import br.lanvevo.utils.AndroidUtils;

import java.util.ArrayList;

public class AlvoDetailAdapter extends BaseAdapter {

    private ArrayList<String> detalheList;
    private Alvo alvo;
    private LayoutInflater inflater;


    public AlvoDetailAdapter(Alvo alvo, ArrayList<String> detalheList) {
        this.alvo = alvo;
        this.detalheList = detalheList;
        inflater = LayoutInflater.from(AndroidUtils.getContext());
    }

    @Override
    public int getCount() {
        return detalheList != null ? detalheList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // "Ciclo de vida" becomes "Ciclo de vida / Disseminação" when tipoAlvo is "Doença" and is
        // unchanged for other types. Other labels pass through unchanged. When alvo is null, every
        // position gives "".
        return alvo != null ? detalheList.get(i).equals("Ciclo de vida") && alvo.tipoAlvo.equals("Doença")? "Ciclo de vida / Disseminação" : detalheList.get(i) : "";
    }

    @Override
    public long getItemId(int i) {
        // The row's position serves as its id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        String menu = (String) getItem(i);
        View v = inflater.inflate(R.layout.adapter_alvo_details, viewGroup, false);

        TextView tMenu = (TextView) v.findViewById(R.id.tMenu);

        tMenu.setText(menu);

        return v;
    }
}
