/*
 * Shows a target's common and scientific names, its images, detail sections in an animated
 * expandable list and an entry for the recommended products. The target and an optional culture
 * come from the "alvoKey" and "CULTURA" extras. A background task loads images, details and
 * products; its updateView builds the adapter and the group listeners. Only one group stays open
 * at a time, and analytics hits include the culture name, so they are sent only when a culture is
 * present.
 */
package br.com.lanvevo.adamahf.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.adapter.DetalheAlvoAnimatedAdapter;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.Alvo;
import br.com.lanvevo.adamahf.domain.Cultura;
import br.com.lanvevo.adamahf.domain.DetalheAlvo;
import br.com.lanvevo.adamahf.domain.ImagesAlvo;
import br.com.lanvevo.adamahf.domain.Produto;
import br.com.lanvevo.adamahf.utils.AnimatedExpandableListView;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.ColorUtils;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class DetalheAlvoActivity extends BaseActivity {

	public Alvo alvo;
	private Cultura cultura;
	private DetalheAlvoAnimatedAdapter adapter;
	private AnimatedExpandableListView recyclerView;
	private DetalheAlvo detalheAlvo;
	private ArrayList<Produto> list;
	private ViewPager viewPager;
	private View viewAberta;
	private CirclePageIndicator pageView;
	private ArrayList<ImagesAlvo> images;

	private boolean load = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detalhe_alvo);
		setupToolbar(R.id.toolbar);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			toolbar.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.transparente));
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle("");
			actionBar.setHomeAsUpIndicator(R.drawable.icn_back);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		recyclerView = (AnimatedExpandableListView) findViewById(R.id.recycler);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			alvo = (Alvo) extras.getSerializable("alvoKey");
			cultura = (Cultura) extras.getSerializable("CULTURA");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (alvo != null) {
			ga();
			setText(R.id.tNomePopular, alvo.nome);
			setText(R.id.tNomeCientifico, alvo.nomeCientifico);
			if (cultura != null) {
			}
		}

		// Runs while no images are held, so a target whose load returns no images is loaded again
		// on every resume.
		if (images == null || images.size() == 0) {
			startTaskOffline(taskGetImagesEProdutosDetalhes());
		}

	}

	private void ga() {
		if (alvo != null && cultura != null) {
			trackScreenMultipleHit(getString(R.string.ga_screenName_cultura_alvo_detalhe, cultura.nome, alvo.nome));
		}
	}

	@Override
	protected void onActionBarHomePressed() {
		finish();
	}

	/**
	 * preExecute reads the target id on the main thread; execute then loads images, details and,
	 * for a nonzero id, products, and otherwise leaves the product list null.
	 */
	private Task taskGetImagesEProdutosDetalhes() {
		return new BaseTask() {

			Long id;

			@Override
			public void preExecute() throws Exception {
				super.preExecute();
				id = alvo.getId();
			}

			@Override
			public void execute() throws Exception {

				// Without a culture, "%" is passed in place of a culture name.
				images = AdamaHFService.getImagesFromAlvo(alvo.getId(), cultura != null ? cultura.nome : "%");

				detalheAlvo = AdamaHFService.getDetalheAlvo(alvo, cultura);

				if (id != null && id != 0) {
					list = AdamaHFService.findProdutosByAlvo(id, cultura);
				}
			}

			@Override
			public void updateView() {
				if (images != null && images.size() > 0) {
				}

				if (detalheAlvo != null) {
					// The adapter is told whether the target type is exactly "Doença".
					adapter = new DetalheAlvoAnimatedAdapter(getSupportFragmentManager(), images, detalheAlvo, list, alvo.tipoAlvo.equals("Doença"));
					recyclerView.setAdapter(adapter);

					recyclerView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

						// The last group expanded; -1 before any group has been opened.
						int previousItem = -1;

						@Override
						public void onGroupExpand(int groupPosition) {

							// Collapsing the group opened before keeps a single group open at a
							// time.
							if (groupPosition != previousItem) {
								recyclerView.collapseGroupWithAnimation(previousItem);
							}
							previousItem = groupPosition;

						}
					});
					recyclerView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

						@Override
						public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

							// The group with id -1 opens the product screen, except when the only
							// product has type "outros" (ignoring case), in which case it opens
							// and closes like the others.
							if (id == -1 && !(list.size() == 1 && list.get(0).type.equalsIgnoreCase("outros"))) {
								onClickProduto();
							} else {
								if (recyclerView.isGroupExpanded(groupPosition)) {
									recyclerView.collapseGroupWithAnimation(groupPosition);
								} else {
									String label = adapter.getLabel(groupPosition);
									// The event and the screen hit are tracked only when a group
									// opens, not when it closes, and only with a culture.
									if (cultura != null) {
										trackEvent(DetalheAlvoActivity.this.getString(R.string.ga_category_alvo), DetalheAlvoActivity.this.getString(R.string.ga_action_selecionar_informacao_alvo) + " " + cultura.nome + " " + alvo.nome, label);
										gaInfo(label);
									}
									recyclerView.expandGroupWithAnimation(groupPosition);
								}

							}
							// Returning true marks the click as handled, so the list doesn't
							// expand the group itself and only the animated calls above act.
							return true;
						}
					});
				}
			}
		};
	}

	/**
	 * Reads the culture name without a null check, so callers call it only when a culture is
	 * present.
	 */
	private void gaInfo(String secaoInfo) {
		trackScreenMultipleHit(getString(R.string.ga_screenName_cultura_alvo_detalhe_info, cultura.nome, alvo.nome, secaoInfo));
	}

	/**
	 * Passes the target, culture, detail and product list to the product screen and tracks the
	 * visit when there is a culture.
	 */
	private void onClickProduto() {
		Bundle b = new Bundle();
		b.putSerializable("alvoKey", alvo);
		b.putSerializable("CULTURA", cultura);
		b.putSerializable("detalheAlvo", detalheAlvo);
		b.putSerializable("LISTA_PRODUTOS", list);
		if (cultura != null) {
			trackEvent(this.getString(R.string.ga_category_alvo), getString(R.string.ga_action_selecionar_informacao_alvo) + " " + cultura.nome + " " + alvo.nome, getString(R.string.produtos_indicados));
			gaInfo(getString(R.string.produtos_indicados));
		}
		// Opens the product screen whether or not there is a culture; only the tracking depends on
		// it.
		show(ProdutosAdamaActivity.class, b);

	}
}
