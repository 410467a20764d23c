/*
 * RecyclerView adapter listing Alvo items by popular and scientific name over a background image.
 * For a row with an imgFundo, it first looks for a downloaded copy in private picture storage and
 * loads it with Picasso. If there is none, it decodes a bitmap from the app assets and keeps it in
 * a map keyed by imgFundo, so later binds reuse it. Rows without imgFundo get a grey background
 * instead. A click hands the Alvo at that position to the Callback.
 */
package br.com.lanvevo.adamahf.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.Alvo;
import br.com.lanvevo.adamahf.utils.FileUtils;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.ColorUtils;
import br.lanvevo.utils.ImageUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.StringUtils;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlvoAdapter extends RecyclerView.Adapter<AlvoAdapter.ViewHolderAlvo> {

    /**
     * Keyed by the raw imgFundo, not the formatted URL. It grows by one entry per distinct key and
     * lives as long as the adapter.
     */
    Map<String, Bitmap> imagensCached = new HashMap<>();

    public interface Callback {
        void onClickAdapter(Alvo alvo);
    }

    private List<Alvo> list;
    private Callback callback;

    /**
     * list may be null; getItemCount then reports no rows.
     */
    public AlvoAdapter(List<Alvo> list, Callback callback) {
        this.list = list;
        this.callback = callback;
    }

    @Override
    public ViewHolderAlvo onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context from AndroidUtils rather than the parent's
        // context.
        LayoutInflater inflater = LayoutInflater.from(AndroidUtils.getContext());
        View view = inflater.inflate(R.layout.adapter_alvo, parent, false);
        return new ViewHolderAlvo(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderAlvo holder, int position) {
        Alvo alvo = list.get(position);

        holder.tNomePopular.setText(alvo.nome);
        holder.tNomeCientifico.setText(alvo.nomeCientifico);


        if (StringUtils.isNotEmpty(alvo.imgFundo)) {
            // A transparent background lets the image show through.
            holder.background.setBackgroundColor(ColorUtils.getColor(AndroidUtils.getContext(), R.color.transparente));

            // The file name comes from formatUrl, the same name that is used for the asset path
            // below.
            File file = FileUtils.getPrivateFile(AndroidUtils.getContext(), AdamaHFService.formatUrl(alvo.imgFundo), "adama_hf", Environment.DIRECTORY_PICTURES);
            if (file.exists()) {
                Uri path = Uri.fromFile(file);
                Picasso.with(AndroidUtils.getContext()).load(path).into(holder.img);
            } else {
                try {

                    Bitmap bitmap;
                    if (imagensCached.containsKey(alvo.imgFundo)) {
                        bitmap = imagensCached.get(alvo.imgFundo);
                    } else {
                        bitmap = ImageUtils.getBitmapAsserts(AndroidUtils.getContext(), AdamaHFService.formatUrl(alvo.imgFundo));
                        imagensCached.put(alvo.imgFundo, bitmap);
                    }

                    holder.img.setImageBitmap(bitmap);
                } catch (Exception ex) {
                    LogUtil.logError("getBitmap", ex);
                }
            }
        } else {
            // Rows without imgFundo show only the grey background.
            holder.background.setBackgroundColor(ColorUtils.getColor(AndroidUtils.getContext(), R.color.cinzaPrimary));

        }

        // Captures the position at bind time; a later bind replaces the listener.
        holder.itemView.setOnClickListener(onClickItem(position));

    }


    @Override
    public void onViewRecycled(ViewHolderAlvo holder) {
        super.onViewRecycled(holder);
        // Clears the bitmap so a reused holder does not show the previous row's image before its
        // next bind.
        holder.img.setImageBitmap(null);
    }

    private View.OnClickListener onClickItem(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads list when clicked, so after setAlvos the click resolves against the new
                // list.
                final Alvo alvo = list.get(position);
                callback.onClickAdapter(alvo);
            }
        };
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Only swaps the reference; the RecyclerView redraws once the caller notifies the adapter.
     */
    public void setAlvos(List<Alvo> alvos) {
        this.list = alvos;
    }

    public class ViewHolderAlvo extends RecyclerView.ViewHolder {

        TextView tNomePopular, tNomeCientifico;
        ImageView img;
        LinearLayout background;

        public ViewHolderAlvo(View itemView) {
            super(itemView);

            tNomePopular = (TextView) itemView.findViewById(R.id.tNomePopular);
            tNomeCientifico = (TextView) itemView.findViewById(R.id.tNomeCientifico);

            img = (ImageView) itemView.findViewById(R.id.img);

            background = (LinearLayout) itemView.findViewById(R.id.background);

        }
    }

}
