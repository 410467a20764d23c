/*
 * Shows a list of ImagesAlvo in a swipeable pager with a circle indicator. The list comes from the
 * "list" serializable extra, the start page from "position" and the subtitle from "subTitle". The
 * Up button closes the activity.
 */
package br.com.lanvevo.adamahf.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.adapter.ZoomImageAdapter;
import br.com.lanvevo.adamahf.domain.ImagesAlvo;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class ZoomImageActivity extends BaseActivity {
    public static final String IMAGE_KEY = "IMAGE_KEY";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        setupToolbar(R.id.toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.fotos);
            // A missing "subTitle" extra gives a null subtitle.
            actionBar.setSubtitle(this.getIntent().getStringExtra("subTitle"));
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.circleIndicator);

        // Unchecked cast: the caller must have put an ArrayList of ImagesAlvo under "list".
        ArrayList<ImagesAlvo> images = (ArrayList<ImagesAlvo>) getIntent().getSerializableExtra("list");
        int position = this.getIntent().getIntExtra("position", 0);
        viewPager.setAdapter(new ZoomImageAdapter(images, getSupportFragmentManager()));
        indicator.setViewPager(viewPager);
        // Jumps to the requested page only after the adapter is set. With no extra, the pager
        // stays on page 0.
        viewPager.setCurrentItem(position);
    }

    /**
     * Hook from BaseActivity for the toolbar Up button; finishing returns to the calling screen.
     */
    @Override
    protected void onActionBarHomePressed() {
        finish();
    }

}
