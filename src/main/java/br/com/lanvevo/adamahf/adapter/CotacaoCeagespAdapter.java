/*
 * Pages through four fixed categories of price quotes: fruits, greens, vegetables and
 * miscellaneous. Each page is a list fragment built from the matching list in the CotacaoVO.
 * getCount, getPageTitle and getCotacoes share the index order 0 to 3, so adding a category means
 * changing all three.
 */
package br.com.lanvevo.adamahf.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import br.com.lanvevo.adamahf.domain.CotacaoCeagesp;
import br.com.lanvevo.adamahf.domain.vo.CotacaoVO;
import br.com.lanvevo.adamahf.fragment.CotacaoListaFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CotacaoCeagespAdapter extends FragmentStatePagerAdapter{

    private CotacaoVO cotacaoVO;

    public CotacaoCeagespAdapter(FragmentManager fm, CotacaoVO cotacaoVO) {
        super(fm);
        this.cotacaoVO = cotacaoVO;
    }


    @Override
    public Fragment getItem(int position) {

        CotacaoListaFragment f = new CotacaoListaFragment();

        List<CotacaoCeagesp> list = getCotacoes(position);

        Bundle b = new Bundle();
        // The list is cast to Serializable for the Bundle. The concrete list type held in the
        // CotacaoVO must implement Serializable, as ArrayList does, or this cast throws
        // ClassCastException.
        b.putSerializable("cotacoes", (Serializable) list);
        b.putInt("position", position);
        f.setArguments(b);

        return f;
    }

    @Override
    public int getCount() {
        // Fixed at four pages, matching the cases in getPageTitle and getCotacoes.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String s;
        switch (position) {
            case 0:
                s = "FRUTAS";
                break;
            case 1:
                s = "VERDURAS";
                break;
            case 2:
                s = "LEGUMES";
                break;
            case 3:
                s = "DIVERSOS";
                break;
            default:
                s = "";
                break;
        }
        return s;
    }


    /**
     * Returns the CotacaoVO's own list for the page. An index outside 0 to 3 yields a new empty
     * list.
     */
    private List<CotacaoCeagesp> getCotacoes(int position) {
        List<CotacaoCeagesp> list;

        switch (position) {
            case 0:
                list = cotacaoVO.frutas;
                break;
            case 1:
                list = cotacaoVO.verduras;
                break;
            case 2:
                list = cotacaoVO.legumes;
                break;
            case 3:
                list = cotacaoVO.diversos;
                break;
            default:
                list = new ArrayList<>();
                break;
        }
        return list;
    }
}
