/*
 * Lists plain strings as tappable rows separated by a divider view, and forwards the tapped index
 * to Callback. The divider under the last row is hidden.
 */
package br.com.lanvevo.adamahf.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.lanvevo.utils.AndroidUtils;

import java.util.List;

public class TutoriaisAdapter extends RecyclerView.Adapter<TutoriaisAdapter.ViewHolderTutoriais> {

	private List<String> list;
	private Callback callback;

	public TutoriaisAdapter(List<String> list, Callback callback){
		this.list = list;
		this.callback = callback;
	}

	@Override
	public ViewHolderTutoriais onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(AndroidUtils.getContext());
		View view = inflater.inflate(R.layout.adapter_lista_tutoriais, parent, false);
		ViewHolderTutoriais holder = new ViewHolderTutoriais(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolderTutoriais holder, final int position) {
		holder.tText.setText(list.get(position));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// callback is called unchecked, so it must be set before any row can be tapped.
				callback.onClickAdapter(position);
			}
		});

		// Both branches set the divider's visibility because holders are recycled. With 3 items
		// only position 2 hides linha, and a holder reused from that row at position 0 must show
		// it again.
		if(position == list.size() - 1){
			holder.linha.setVisibility(View.GONE);
		}else{
			holder.linha.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		return list != null ? list.size() : 0;
	}

	public class ViewHolderTutoriais extends RecyclerView.ViewHolder {

		TextView tText;
		View linha;

		public ViewHolderTutoriais(View itemView) {
			super(itemView);
			this.tText = (TextView) itemView.findViewById(R.id.textoVideo);
			this.linha = itemView.findViewById(R.id.linha);
		}
	}
	public interface Callback{
		void onClickAdapter(int position);
	}
}
