/*
 * RecyclerView adapter for Alvo rows that show the name, the scientific name and the first of each
 * Alvo's images. The constructor fills every Alvo's images field up front, by Alvo id and Cultura
 * name, so binding only reads that field. An image is loaded from a downloaded private file
 * through Picasso when one exists. Otherwise it is decoded from the app assets and cached in
 * memory by its URL. Rows with no image cancel any pending Picasso load, clear the image and turn
 * grey. A click reports only the row position.
 */
package br.com.lanvevo.adamahf.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.AdamaHFServiceFelipe;
import br.com.lanvevo.adamahf.domain.Alvo;
import br.com.lanvevo.adamahf.domain.Cultura;
import br.com.lanvevo.adamahf.domain.ImagesAlvo;
import br.com.lanvevo.adamahf.utils.FileUtils;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.ColorUtils;
import br.lanvevo.utils.ImageUtils;
import br.lanvevo.utils.LogUtil;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlvoAdapterGuilherme extends RecyclerView.Adapter<AlvoAdapterGuilherme.ViewHolderCultura> {

    /**
     * Keyed by the raw urlImage. Entries stay for the life of the adapter, so each distinct image
     * is decoded from assets at most once while the lookup succeeds.
     */
    Map<String, Bitmap> imagensCached = new HashMap<>();

    public interface Callback {
        void onClickAdapter(int position);
    }

    List<Alvo> alvos;
    private final Callback callback;

    /**
     * alvos must not be null here because the loop walks it. The loop also overwrites images on
     * the same Alvo objects the caller passed in.
     */
    public AlvoAdapterGuilherme(List<Alvo> alvos, Cultura cultura, Callback callback) {
        this.alvos = alvos;
        this.callback = callback;

        for (Alvo alvo : alvos) {
            // With no Cultura, the lookup receives an empty name instead of null.
            alvo.images = AdamaHFServiceFelipe.getImagesFromAlvo(alvo.getId(), cultura != null ? cultura.nome : "");
        }
    }

    @Override
    public ViewHolderCultura onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(AndroidUtils.getContext());
        View view = inflater.inflate(R.layout.adapter_alvo_guilherme, parent, false);
        return new ViewHolderCultura(view);
    }

    @Override
    public void onViewRecycled(ViewHolderCultura holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(ViewHolderCultura holder, int position) {
        Alvo alvo = alvos.get(position);

        holder.tNome.setText(alvo.nome);
        holder.tNomeCientifico.setText(alvo.nomeCientifico);

        // Takes the first image only; a null or empty images list counts as no image.
        ImagesAlvo img = alvo.images != null && alvo.images.size() > 0 ? alvo.images.get(0) : null;

        if (img != null) {
            // Same naming rule as the asset path: the formatted URL is the file name in the
            // private pictures folder.
            File file = FileUtils.getPrivateFile(AndroidUtils.getContext(), AdamaHFService.formatUrl(img.urlImage), "adama_hf", Environment.DIRECTORY_PICTURES);
            if (file.exists()) {
                Uri path = Uri.fromFile(file);
                Picasso.with(AndroidUtils.getContext()).load(path).into(holder.img);
            } else {
                try {

                    Bitmap bitmap;
                    // A hit returns the bitmap stored by an earlier bind; a miss decodes it from
                    // assets once and stores it.
                    if (imagensCached.containsKey(img.urlImage)) {
                        bitmap = imagensCached.get(img.urlImage);
                    } else {
                        bitmap = ImageUtils.getBitmapAsserts(AndroidUtils.getContext(), AdamaHFService.formatUrl(img.urlImage));
                        imagensCached.put(img.urlImage, bitmap);
                    }

                    holder.img.setImageBitmap(bitmap);
                } catch (Exception ex) {
                    // If decoding fails, the error is logged and the ImageView is left unchanged.
                    LogUtil.logError("getBitmap", ex);
                }
            }
        } else {
            // A recycled row drops the image it showed, and any load still on its way to it.
            Picasso.with(AndroidUtils.getContext()).cancelRequest(holder.img);
            holder.img.setImageDrawable(null);
            // The grey background marks rows that have no image.
            holder.background.setBackgroundColor(ColorUtils.getColor(AndroidUtils.getContext(), R.color.cinzaPrimary));

        }

        // Binds a new listener on every bind, so the position always matches the row's current
        // content.
        holder.itemView.setOnClickListener(onClickItem(position));

    }

    private View.OnClickListener onClickItem(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the index is passed; the caller looks up the Alvo in its own list.
                callback.onClickAdapter(position);
            }
        };
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return alvos != null ? alvos.size() : 0;
    }

    public class ViewHolderCultura extends RecyclerView.ViewHolder {

        public ImageView img;
        public TextView tNome, tNomeCientifico;
        public FrameLayout background;

        public ViewHolderCultura(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            tNome = (TextView) itemView.findViewById(R.id.tNomeAlvo);
            tNomeCientifico = (TextView) itemView.findViewById(R.id.tNomeCientifico);
            background = (FrameLayout) itemView.findViewById(R.id.background);

        }
    }

}
