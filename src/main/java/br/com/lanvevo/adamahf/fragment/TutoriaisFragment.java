/*
 * Shows five tutorial titles taken from string resources and opens VideoActivity for the tapped
 * row. The click handler puts the row position under "video" and maps it to a "link_video" value:
 * row 0 passes the marker "embarcado" and rows 1 to 4 pass remote video URLs. onResume sets the
 * action-bar title and rebuilds the options menu for this screen.
 */
package br.com.lanvevo.adamahf.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.activity.VideoActivity;
import br.com.lanvevo.adamahf.adapter.TutoriaisAdapter;

import java.util.ArrayList;
import java.util.List;

public class TutoriaisFragment extends BaseFragment {
	public static final String KEY = TutoriaisFragment.class.getSimpleName();
	private RecyclerView recyclerView;
	private TutoriaisAdapter tutoriaisAdapter;
	private List<String> videos;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tutoriais, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

		videos = getListaTutoriais();
		tutoriaisAdapter = new TutoriaisAdapter(videos, new TutoriaisAdapter.Callback() {
			@Override
			public void onClickAdapter(int position) {
				Bundle bundle = new Bundle();
				bundle.putInt("video", position);

				// Cases must follow the order of getListaTutoriais; a position with no case builds
				// the bundle but opens nothing.
				switch (position) {
					case 0:
						// Row 0 passes a marker string instead of a URL.
						bundle.putString("link_video", "embarcado");
						show(VideoActivity.class, bundle);
						break;
					case 1:
						bundle.putString("link_video", "https://media.example/videos/tutorial_01.mp4");
						show(VideoActivity.class, bundle);
						break;
					case 2:
						bundle.putString("link_video", "https://media.example/videos/tutorial_02.mp4");
						show(VideoActivity.class, bundle);
						break;
					case 3:
						bundle.putString("link_video", "https://media.example/videos/tutorial_03.mp4");
						show(VideoActivity.class, bundle);
						break;
					case 4:
						bundle.putString("link_video", "https://media.example/videos/tutorial_04.mp4");
						show(VideoActivity.class, bundle);
						break;
				}
			}
		});
		recyclerView.setAdapter(tutoriaisAdapter);

		return view;
	}

	@Override
	public void onResume(){
		super.onResume();
		getSupportActionBar().setTitle(R.string.menu_video_tutorial);
		// Rebuilds the options menu so it matches this screen after another screen changed it.
		getBaseActivity().invalidateOptionsMenu();
	}


	/**
	 * The order here fixes the positions the click switch maps to links, for example the second
	 * title is position 1 and gets the tutorial_01 link.
	 */
	private List<String> getListaTutoriais() {
		List<String> list = new ArrayList<>();
		list.add(getString(R.string.embarcado));
		list.add(getString(R.string.primeiro_tutorial));
		list.add(getString(R.string.segundo_tutorial));
		list.add(getString(R.string.terceiro_tutorial));
		list.add(getString(R.string.quarto_tutorial));
		return list;
	}
}
