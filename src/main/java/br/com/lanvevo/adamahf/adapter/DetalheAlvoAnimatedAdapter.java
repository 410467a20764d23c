/*
 * Feeds an animated expandable list with a target's details. Group 0 is an image pager with no
 * children, and each later group is a section header whose single child is the section text. The
 * sections are built once at construction from the non-empty fields, and the life-cycle label
 * depends on whether the target is a disease. Group views are inflated once per position and
 * cached in groups, so the convertView that the list offers is not used, while child views are
 * inflated anew on every call.
 */
package br.com.lanvevo.adamahf.adapter;

import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.DetalheAlvo;
import br.com.lanvevo.adamahf.domain.ImagesAlvo;
import br.com.lanvevo.adamahf.domain.Produto;
import br.com.lanvevo.adamahf.utils.AnimatedExpandableListView;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.StringUtils;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetalheAlvoAnimatedAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter{
	private FragmentManager fragmentManager;
	private ArrayList<ImagesAlvo> images;
	private DetalheAlvo detalheAlvo;
	private List<ItemVO> opcoes = new ArrayList<>();
	/**
	 * Group views keyed by group position; once a position is stored, it always returns the same
	 * view.
	 */
	private HashMap<Integer, View> groups = new HashMap<>();
	private ArrayList<Produto> produtosIndicados;
	private static final String OUTROS = "outros";
	private static final String PRODUTO_INDICADO = "produto_indicado";
	private boolean isDoença;

	public DetalheAlvoAnimatedAdapter(FragmentManager fragmentManager, ArrayList<ImagesAlvo> images, DetalheAlvo detalheAlvo, ArrayList<Produto> produtosIndicados, boolean isDoença) {
		this.fragmentManager = fragmentManager;
		this.images = images;
		this.detalheAlvo = detalheAlvo;
		this.produtosIndicados = produtosIndicados;
		this.isDoença = isDoença;
		init();
	}

	private void init(){
		Resources resources = AndroidUtils.getContext().getResources();
		String identificacao = detalheAlvo.identificacao;
		if(StringUtils.isNotEmpty(identificacao)){
			opcoes.add(new ItemVO(R.drawable.identificacao,resources.getString(R.string.identifica_o),identificacao));
		}

		String sintomas = detalheAlvo.sintomas;
		if(StringUtils.isNotEmpty(sintomas)){
			opcoes.add(new ItemVO(R.drawable.sintomas,resources.getString(R.string.sintomas),sintomas));
		}

		String cicloVida = detalheAlvo.cicloVida;
		if(StringUtils.isNotEmpty(cicloVida)){
		    String string;
			// A disease uses the ciclo_de_vida_doenca label. Every other target uses ciclo_de_vida.
			if (isDoença) {
			     string = resources.getString(R.string.ciclo_de_vida_doenca);
			}else{
			    string = resources.getString(R.string.ciclo_de_vida);
            }
            opcoes.add(new ItemVO(R.drawable.ciclo_de_vida,string,cicloVida));
		}

		String importancia = detalheAlvo.importancia;
		if(StringUtils.isNotEmpty(importancia)){
			opcoes.add(new ItemVO(R.drawable.importancia,resources.getString(R.string.import_ncia),importancia));
		}

		String nivelControle = detalheAlvo.nivelControle;
		if(StringUtils.isNotEmpty(nivelControle)){
			opcoes.add(new ItemVO(R.drawable.nivel_de_controle,resources.getString(R.string.nivel_controle),nivelControle));
		}

		// A single product of type outros puts its own text in the section, so the section expands
		// like a text section; otherwise the section holds the sentinel.
		if(produtosIndicados != null && produtosIndicados.size() > 0){
			if (produtosIndicados.size() == 1 && produtosIndicados.get(0).type.equalsIgnoreCase(OUTROS)) {
				opcoes.add(new ItemVO(R.drawable.produtos, resources.getString(R.string.produtos_indicados), produtosIndicados.get(0).text));
			}else{
				opcoes.add(new ItemVO(R.drawable.produtos,resources.getString(R.string.produtos_indicados),PRODUTO_INDICADO));
			}
		}
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(AndroidUtils.getContext()).inflate(R.layout.adapter_detalhe_alvo_opcao_texto, parent, false);
		TextView tTextoOpcao = (TextView) view.findViewById(R.id.tTextoOpcao);
		// The group position goes in as the second argument, so the body is opcoes[groupPosition -
		// 1].
		String texto = (String) getChild(childPosition,groupPosition);
		tTextoOpcao.setText(texto.replace("\\n",System.getProperty("line.separator")));
		return view;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// The image group has no children, and each section has exactly one child, its text.
		return groupPosition == 0 ? 0 : 1;
	}

	@Override
	public int getGroupCount() {
		return opcoes.size() + 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Takes an index into opcoes directly, not a group position; getGroupView passes
		// groupPosition - 1.
		return opcoes.get(groupPosition);
	}

	@Override
	public Object getChild(int childPosition, int groupPosition) {
		return opcoes.get(groupPosition - 1).texto;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids follow the group position, except for the last group when it holds the products
		// sentinel, which gets -1. With three sections, groups run from 0 to 3 and group 3 maps to
		// opcoes[2], so group 3 gets -1 only if that entry is the sentinel.
		return groupPosition > 0 && groupPosition == opcoes.size() && StringUtils.equals(opcoes.get(groupPosition - 1).texto,PRODUTO_INDICADO) ? -1 : groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Stable ids are declared because opcoes does not change after construction, so an id
		// keeps naming the same group.
		return true;
	}


	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
		View convertView;
		// Cached views are returned as they are, without rebinding.
		if(groups.containsKey(groupPosition)){
			convertView = groups.get(groupPosition);
		}else{

			if(groupPosition == 0){
				convertView = LayoutInflater.from(AndroidUtils.getContext()).inflate(R.layout.adapter_detalhe_alvo_imagem, viewGroup, false);
				ViewPager viewPager = (ViewPager) convertView.findViewById(R.id.viewPager);
				CirclePageIndicator pageView = (CirclePageIndicator) convertView.findViewById(R.id.pageView);
				viewPager.setAdapter(new ImagesTargetsAdapter(fragmentManager, images));
				pageView.setViewPager(viewPager);
			}else {
				convertView = LayoutInflater.from(AndroidUtils.getContext()).inflate(R.layout.adapter_detalhe_alvo_opcao, viewGroup, false);
				ImageView img = (ImageView) convertView.findViewById(R.id.imgOpcao);
				TextView tOpcao = (TextView) convertView.findViewById(R.id.tOpcao);
				ItemVO item = (ItemVO) getGroup(groupPosition - 1);
				img.setImageResource(item.img);
				tOpcao.setText(item.menu);
			}

			if(!groups.containsKey(groupPosition)){
				groups.put(groupPosition,convertView);
			}
		}
		return convertView;
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	static class ItemVO {
		public int img;
		public String menu;
		public String texto;

		public ItemVO(int img, String menu, String texto) {
			this.img = img;
			this.menu = menu;
			this.texto = texto;
		}
	}

	/**
	 * Takes a group position, like the other group methods; position 0 would index opcoes at -1
	 * and throw.
	 */
	public String getLabel(int position) {
		ItemVO itemVO = opcoes.get(position - 1);
		return itemVO.menu;
	}
}
