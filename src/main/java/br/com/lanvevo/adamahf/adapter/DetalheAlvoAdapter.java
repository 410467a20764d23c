/*
 * Builds the detail list for one target. Row 0 holds a swipeable image pager with a dot indicator,
 * and each later row is a collapsible section whose icon, label and text come from opcoes, which
 * is filled once at construction. Binding maps adapter position p to opcoes[p - 1]. Tapping a
 * section slides its text open or shut with height animators, and opening one first collapses
 * every other section recorded in layoutsOpcoes. The products section instead hands the tap to the
 * delegate, unless the list holds a single product of type outros, whose text is then shown
 * inline.
 */
package br.com.lanvevo.adamahf.adapter;

import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.DetalheAlvo;
import br.com.lanvevo.adamahf.domain.ImagesAlvo;
import br.com.lanvevo.adamahf.domain.Produto;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.StringUtils;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetalheAlvoAdapter extends RecyclerView.Adapter<DetalheAlvoAdapter.DetalheAlvoViewHolder> {

	private FragmentManager fragmentManager;
	private ArrayList<ImagesAlvo> images;
	private DetalheAlvo detalheAlvo;
	/**
	 * Sections in display order; index i is drawn at adapter position i + 1 because position 0 is
	 * the image row.
	 */
	private List<ItemVO> opcoes = new ArrayList<>();
	/**
	 * Text layouts keyed by adapter position, added the first time a section is tapped; expand
	 * walks this map to close every other section.
	 */
	private HashMap<Integer,LinearLayout> layoutsOpcoes = new HashMap<>();

	private static final String OUTROS = "outros";
	/**
	 * Sentinel stored as the texto of the products section so the click handler can tell that
	 * section apart from the text sections.
	 */
	private static final String PRODUTO_INDICADO = "produto_indicado";

	private ArrayList<Produto> produtosIndicados;
	private static final int IMAGE = 1;
	private static final int OPCAO = 2;
	public DetalheAlvoDelegate delegate;

	public DetalheAlvoAdapter(FragmentManager fragmentManager, ArrayList<ImagesAlvo> images, DetalheAlvo detalheAlvo, ArrayList<Produto> produtosIndicados,DetalheAlvoDelegate delegate) {
		this.fragmentManager = fragmentManager;
		this.images = images;
		this.detalheAlvo = detalheAlvo;
		this.produtosIndicados = produtosIndicados;
		this.delegate = delegate;
		init();
	}

	/**
	 * Adds a section for each non-empty field only, in a fixed order, so missing fields leave no
	 * gap. For example, a target with only sintomas and importancia gives opcoes a size of 2 and
	 * getItemCount a value of 3. The products section comes last, and only when the list has at
	 * least one entry.
	 */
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
			opcoes.add(new ItemVO(R.drawable.ciclo_de_vida,resources.getString(R.string.ciclo_de_vida),cicloVida));
		}

		String importancia = detalheAlvo.importancia;
		if(StringUtils.isNotEmpty(importancia)){
			opcoes.add(new ItemVO(R.drawable.importancia,resources.getString(R.string.import_ncia),importancia));
		}

		String nivelControle = detalheAlvo.nivelControle;
		if(StringUtils.isNotEmpty(nivelControle)){
			opcoes.add(new ItemVO(R.drawable.nivel_de_controle,resources.getString(R.string.nivel_controle),nivelControle));
		}

		if(produtosIndicados != null && produtosIndicados.size() > 0){
			opcoes.add(new ItemVO(R.drawable.produtos,resources.getString(R.string.produtos_indicados),PRODUTO_INDICADO));
		}
	}

	@Override
	public DetalheAlvoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		// Image rows and section rows inflate different layouts, but the holder looks up the ids
		// of both, so the views missing from the inflated layout are null.
		switch (viewType) {
			case IMAGE:
				view = LayoutInflater.from(AndroidUtils.getContext()).inflate(R.layout.adapter_detalhe_alvo_imagem, parent, false);
				break;
			case OPCAO:
				view = LayoutInflater.from(AndroidUtils.getContext()).inflate(R.layout.adapter_detalhe_alvo_opcao, parent, false);
				break;
		}
		return new DetalheAlvoViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final DetalheAlvoViewHolder holder, final int position) {
		int viewType = getItemViewType(position);
		switch (viewType) {
			case IMAGE:
				holder.viewPager.setAdapter(new ImagesTargetsAdapter(fragmentManager, images));
				holder.pageView.setViewPager(holder.viewPager);
				break;
			case OPCAO:
				// Shifts by one to skip the image row at position 0.
				final ItemVO itemVO = opcoes.get(position - 1);
				final TextView tTextoOpcao = holder.tTextoOpcao;
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (PRODUTO_INDICADO.equals(itemVO.texto)) {
							Produto produto = produtosIndicados.get(0);
							// A single product of type outros gets its text swapped into the
							// section body, and the section then toggles like the others; any
							// other product list goes to the delegate, if one was given.
							if (produtosIndicados != null && produtosIndicados.size() == 1 && OUTROS.equalsIgnoreCase(produto.type)) {
								tTextoOpcao.setText(produto.text.replace("\\n", System.getProperty("line.separator")));
								animView();
							} else if (delegate != null) {
								delegate.onClickProduto();
							}
						} else {
							animView();
						}
					}

					// Records this holder's layout under its position before toggling, so that a
					// later expand of another section can collapse it.
					private void animView() {
						LinearLayout layoutOpcao = holder.layoutTextoOpcao;
						if (!layoutsOpcoes.containsKey(position)) {
							layoutsOpcoes.put(position, layoutOpcao);
						}
						if (layoutOpcao.getVisibility() == View.VISIBLE) {
							collapse(layoutOpcao);
						} else {
							expand(holder.layoutTextoOpcao, position);
						}
					}
				});

				holder.img.setImageResource(itemVO.img);
				holder.tOpcao.setText(itemVO.menu);
				// The stored text marks line breaks with the two-character sequence backslash-n,
				// which is replaced by the platform line separator.
				String texto = itemVO.texto.replace("\\n",System.getProperty("line.separator"));
				tTextoOpcao.setText(texto);
				break;
		}
	}

	/**
	 * Drives the layout's height from start to end by writing each animated value into its layout
	 * params; setLayoutParams is what applies the new height.
	 */
	private ValueAnimator slideAnimator(int start, int end,final LinearLayout layout) {

		ValueAnimator animator = ValueAnimator.ofInt(start, end);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				//Update Height
				int value = (Integer) valueAnimator.getAnimatedValue();

				ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
				layoutParams.height = value;
				layout.setLayoutParams(layoutParams);
			}
		}
		);
		return animator;
	}

	/**
	 * Closes every other recorded section, then measures this layout with unspecified width and
	 * height to get its natural height, and grows it from 0 to that height.
	 */
	private void expand(LinearLayout layout,int position) {
		for(Map.Entry<Integer,LinearLayout> entry : layoutsOpcoes.entrySet()) {
			Integer key = entry.getKey();
			LinearLayout linearLayout = entry.getValue();
			if(key != position){
				collapse(linearLayout);
			}
		}

		layout.setVisibility(View.VISIBLE);
		final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		layout.measure(widthSpec, heightSpec);

		ValueAnimator mAnimator = slideAnimator(0, layout.getMeasuredHeight(),layout);
		mAnimator.start();
	}

	/**
	 * Shrinks the layout from its current drawn height to 0 and sets it to GONE only when the
	 * animation ends. On a layout that is already GONE, the height is 0 and the animation just
	 * sets GONE again.
	 */
	private void collapse(final LinearLayout layout) {
		int finalHeight = layout.getHeight();

		ValueAnimator mAnimator = slideAnimator(finalHeight, 0,layout);
		mAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animator) {
				//Height=0, but it set visibility to GONE
				layout.setVisibility(View.GONE);

			}

			@Override
			public void onAnimationStart(Animator animator) {}
			@Override
			public void onAnimationCancel(Animator animator) {}
			@Override
			public void onAnimationRepeat(Animator animator) {}
		});
		mAnimator.start();
	}


	@Override
	public int getItemViewType(int position) {
		return position == 0 ? IMAGE : OPCAO;
	}

	@Override
	public int getItemCount() {
		// One more than the number of sections, for the image row, so the images still show when
		// there are no sections.
		return opcoes.size() + 1;
	}

	public class DetalheAlvoViewHolder extends RecyclerView.ViewHolder {

		public ViewPager viewPager;
		public CirclePageIndicator pageView;
		public ImageView img;
		public TextView tOpcao;
		public TextView tTextoOpcao;
		public LinearLayout layoutTextoOpcao;

		public DetalheAlvoViewHolder(View itemView) {
			super(itemView);
			viewPager = (ViewPager) itemView.findViewById(R.id.viewPager);
			pageView = (CirclePageIndicator) itemView.findViewById(R.id.pageView);
			img = (ImageView) itemView.findViewById(R.id.imgOpcao);
			tOpcao = (TextView) itemView.findViewById(R.id.tOpcao);
			tTextoOpcao = (TextView) itemView.findViewById(R.id.tTextoOpcao);
			layoutTextoOpcao = (LinearLayout) itemView.findViewById(R.id.layoutTextoOpcao);
		}
	}

	/**
	 * img is a drawable id, menu is the section label, and texto holds either the body text or the
	 * products sentinel.
	 */
	static class ItemVO{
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
	 * Called when the products section is tapped and does not hold a single product of type
	 * outros.
	 */
	public interface DetalheAlvoDelegate{
		void onClickProduto();
	}



}
