/*
 * Shows the ImagesAlvo passed under "imageItem" as a caption and a pinch-zoomable image. The image
 * comes from a private pictures file named by formatUrl(url) when that file exists, loaded by
 * Picasso. Otherwise it is read as a bitmap of the same name from assets, and a failure is only
 * logged. Without arguments or an item, the layout is returned unfilled.
 */
package br.com.lanvevo.adamahf.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.ImagesAlvo;
import br.com.lanvevo.adamahf.utils.FileUtils;
import uk.co.senab.photoview.PhotoViewAttacher;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.ImageUtils;
import br.lanvevo.utils.LogUtil;

import com.squareup.picasso.Picasso;

import java.io.File;

public class ZoomImageFragment extends BaseFragment {

    private ImageView img;
    PhotoViewAttacher mAttacher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_imagem_zoom,container,false);

        Bundle args = getArguments();
        if(args!=null) {
            ImagesAlvo item = (ImagesAlvo) args.getSerializable("imageItem");
            if (item != null) {
                TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(item.text);

                img = (ImageView) view.findViewById(R.id.img);
                String url = item.urlImage;

                // Attached before any image is set; update() below makes it re-read whatever
                // drawable img holds then.
                mAttacher = new PhotoViewAttacher(img);

                // The same formatted name is used for the file lookup and for the asset fallback.
                File file = FileUtils.getPrivateFile(AndroidUtils.getContext(), AdamaHFService.formatUrl(url), "adama_hf", Environment.DIRECTORY_PICTURES);
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    Picasso.with(AndroidUtils.getContext()).load(uri).into(img);
                } else {
                    try {
                        Bitmap bm = ImageUtils.getBitmapAsserts(AndroidUtils.getContext(), AdamaHFService.formatUrl(url));
                        img.setImageBitmap(bm);
                    } catch (Exception e) {
                        // On failure the caption still shows and the image stays empty.
                        LogUtil.logError("getBitmap",e);
                    }
                }
                // Caps zooming at five times the base scale.
                mAttacher.setMaximumScale(5f);
                mAttacher.update();
            }
        }

        return view;
    }

}
