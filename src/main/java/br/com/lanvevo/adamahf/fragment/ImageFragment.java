/*
 * Shows one image of a target's gallery. The arguments hold the whole serialized list under IMAGES
 * and an index under IMAGE, and the selected item supplies the picture, caption and author. The
 * picture comes from a stored file loaded with Picasso when that file exists, and otherwise from
 * an asset of the same name. When either source succeeds, tapping the picture opens
 * ZoomImageActivity with the full list, the index and the host activity's target name.
 */
package br.com.lanvevo.adamahf.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.activity.DetalheAlvoActivity;
import br.com.lanvevo.adamahf.activity.ZoomImageActivity;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.ImagesAlvo;
import br.com.lanvevo.adamahf.utils.FileUtils;
import br.com.lanvevo.adamahf.utils.VerticalTextView;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.ImageUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.StringUtils;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ImageFragment extends br.lanvevo.fragment.BaseFragment {
	public static final String IMAGE = "imageKey";
	public static final String IMAGES = "IMAGES";
	private ImageView img;
	private TextView tLegenda;
	private VerticalTextView tAutor;
	/**
	 * Set only when the host is DetalheAlvoActivity; the click handler reads the target name from
	 * it.
	 */
	private DetalheAlvoActivity act;
	
	public ImageFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image, container, false);

		img = (ImageView) view.findViewById(R.id.img);
		tLegenda = (TextView) view.findViewById(R.id.tLegenda);
		tAutor = (VerticalTextView) view.findViewById(R.id.tAutor);

		FragmentActivity activity = getActivity();
		if(activity instanceof DetalheAlvoActivity) {
			act = (DetalheAlvoActivity) activity;
		}
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			@SuppressWarnings("unchecked")
			ArrayList<ImagesAlvo> list = (ArrayList<ImagesAlvo>) bundle.getSerializable(IMAGES);
			final ImagesAlvo imagesAlvo;
			// Read even when there is no list. getInt returns 0 for a missing key, which selects
			// the first image.
			final int position = bundle.getInt(IMAGE);
			if (list != null) {
				imagesAlvo = list.get(position);
			} else {
				imagesAlvo = null;
			}

			if (imagesAlvo != null) {
				// The formatted URL is looked up as a file name under "adama_hf" in the pictures
				// directory. The asset fallback below reuses the same formatted name.
				File file = FileUtils.getPrivateFile(AndroidUtils.getContext(), 
						AdamaHFService.formatUrl(imagesAlvo.urlImage),
						"adama_hf", Environment.DIRECTORY_PICTURES);
				
				// Records whether either source produced the picture; only then is the zoom click
				// attached.
				boolean ok = false;
				if(file.exists()){
					Uri uri = Uri.fromFile(file);
					
					Picasso.with(AndroidUtils.getContext())
						.load(uri)
						.into(img);
					ok = true;
				}else{
					// Imagem nao baixada: carrega dos assets
					try {
						Bitmap bitmap = ImageUtils.getBitmapAsserts(AndroidUtils.getContext(), AdamaHFService.formatUrl(imagesAlvo.urlImage));
						img.setImageBitmap(bitmap);
						ok = true;
					} catch (Exception e) {
						// A failed asset read is only logged; the caption and author are still set
						// below.
						LogUtil.logError("getBitmap", e);
					}
				}
				tLegenda.setText(StringUtils.toUpperCase(imagesAlvo.text));
				// A null author becomes an empty string, so the vertical label shows nothing.
				tAutor.setText(imagesAlvo.author != null ? imagesAlvo.author : "");
				
				if(ok){
					// Click to detail view
					img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							// Sends the whole list plus the index so the zoom screen can start on
							// this image.
							bundle.putSerializable("list", list);
							bundle.putSerializable("position", position);
							bundle.putString("subTitle", act.alvo.nome);
							ImageFragment.this.show(ZoomImageActivity.class, bundle);
						}
					});
				}
				
			}
		}
		return view;
	}
}
