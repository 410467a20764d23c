/*
 * Shows a swipeable tutorial in one of two modes, picked by the boolean intent extra KEY_IS_LOGIN.
 * The login mode uses a three-page pager that changes a caption as pages are selected, has a close
 * button that finishes the activity, and has two buttons that open LoginActivity. The other mode
 * uses a four-page pager driven by two buttons whose labels and actions depend on the current
 * page. Each mode sets its own Pref flag to false as soon as it opens. A CirclePageIndicator
 * follows whichever pager was set up.
 */
package br.com.lanvevo.adamahf.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import br.com.lanvevo.adamahf.R;
import com.viewpagerindicator.CirclePageIndicator;
import br.lanvevo.utils.Pref;
import br.livroandroid.view.adapter.BasePagerAdapter;

import java.util.List;

public class TutorialActivity extends BaseActivity {

    /**
     * Kept as a field because the left and right button listeners read its current item long after
     * onCreate has returned.
     */
    private ViewPager viewPager;

    /**
     * Intent extra key; when the extra is absent it defaults to true, which selects the login
     * mode.
     */
    public static final String KEY_IS_LOGIN = "KEY_IS_LOGIN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        boolean isLogin = getIntent().getBooleanExtra(KEY_IS_LOGIN, true);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        if (isLogin) {
            // Set to false when the tutorial opens, before the user has paged through it.
            Pref.setBoolean("SHOW_TUTORIAL_LOGIN", false);

            showView(R.id.text);
            setOnClickListener(R.id.btnEntrar, onClickEntrar());
            setOnClickListener(R.id.btnNovo, onClickNovo());

            // The items list is null because the page count comes from getCount, not from a list.
            viewPager.setAdapter(new viewPagerLoginAdapter(getContext(), null));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {
                }

                @Override
                public void onPageSelected(int i) {

                    // Maps the selected page to its caption: page 0 to text_tuto_1, page 1 to
                    // text_tuto_2, page 2 to text_tuto_3. No other index can occur with the
                    // three-page adapter.
                    if (i == 0) {
                        setText(R.id.text, R.string.text_tuto_1);
                    } else if (i == 1) {
                        setText(R.id.text, R.string.text_tuto_2);
                    } else if (i == 2) {
                        setText(R.id.text, R.string.text_tuto_3);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });

            setOnClickListener(R.id.btnClose, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        } else {
            // Same pattern as the login branch, but with a separate flag for this mode.
            Pref.setBoolean("SHOW_TUTORIAL_INTERNO", false);
            // The labels for page 0 are set here because the page listener below only runs when a
            // page is selected.
            setText(R.id.btnEntrar, "PRÓXIMO");
            setText(R.id.btnNovo, "PULAR");
            // In this mode btnNovo is the left button and btnEntrar is the right button.
            setOnClickListener(R.id.btnNovo, onClickEsquerdo());
            setOnClickListener(R.id.btnEntrar, onClickDireito());
            goneView(R.id.btnClose);

            viewPager.setAdapter(new viewPagerInternoAdapter(getContext(), null));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Sets the middle-page labels first, then overrides them at the ends. Page 0
                    // shows "PULAR"/"PRÓXIMO", pages 1 and 2 show "ANTERIOR"/"PRÓXIMO", and page 3
                    // shows "ANTERIOR"/"ENTENDI!".
                    setText(R.id.btnEntrar, "PRÓXIMO");
                    setText(R.id.btnNovo, "ANTERIOR");
                    if (i == 0) {
                        setText(R.id.btnNovo, "PULAR");
                    }
                    if (i == 3) {
                        setText(R.id.btnEntrar, "ENTENDI!");
                    }

                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }

        // Runs after both branches have given the pager its adapter, because the indicator reads
        // the pager's adapter when it is attached.
        indicator.setCentered(true);
        indicator.setViewPager(viewPager);
    }

    /**
     * Right button: on the last page (index 3) it finishes the activity; on any other page it
     * scrolls one page forward with animation.
     */
    private View.OnClickListener onClickDireito() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = viewPager.getCurrentItem();
                // The 3 must stay equal to the internal adapter's getCount minus one.
                if (i == 3) {
                    finish();
                } else {
                    viewPager.setCurrentItem(i + 1, true);
                }

            }
        };
    }

    /**
     * Left button: on page 0 it leaves the tutorial; on any other page it scrolls one page back.
     */
    private View.OnClickListener onClickEsquerdo() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = viewPager.getCurrentItem();
                if (i == 0) {
                    finish();
                } else {
                    viewPager.setCurrentItem(i - 1, true);
                }
            }
        };
    }

    /**
     * Opens LoginActivity with CLICK_CADASTRAR set to true, then finishes so that Back does not
     * return to the tutorial.
     */
    private View.OnClickListener onClickNovo() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putBoolean("CLICK_CADASTRAR", true);
                show(LoginActivity.class, b);
                finish();
            }
        };
    }

    /**
     * Opens LoginActivity with no extras and closes the tutorial.
     */
    private View.OnClickListener onClickEntrar() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(LoginActivity.class);
                finish();
            }
        };
    }

    /**
     * Every one of the four pages inflates the same layout and differs only in which of its page1
     * to page4 children is made visible.
     */
    class viewPagerInternoAdapter extends BasePagerAdapter {

        public viewPagerInternoAdapter(Context ctx, List<?> items) {
            super(ctx, items);
        }

        @Override
        public int getCount() {
            // Other code in this activity assumes index 3 is the last page, so this count must not
            // change alone.
            return 4;
        }

        /**
         * Makes visible only the child that matches pos. The other children keep the visibility
         * the layout gives them.
         */
        @Override
        public View getView(int pos, LayoutInflater layoutInflater) {
            // Uses the adapter's own inflater field
            View view = inflater.inflate(R.layout.adapter_tutorial_interno, null);
            switch (pos) {
                case 0:
                    view.findViewById(R.id.page1).setVisibility(View.VISIBLE);
                    break;
                case 1:
                    view.findViewById(R.id.page2).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    view.findViewById(R.id.page3).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    view.findViewById(R.id.page4).setVisibility(View.VISIBLE);
                    break;
            }
            return view;
        }
    }

    /**
     * Three-page version used by the login mode. Its page indices 0 to 2 match the caption cases
     * in onPageSelected.
     */
    class viewPagerLoginAdapter extends BasePagerAdapter {
        public viewPagerLoginAdapter(Context ctx, List<?> items) {
            super(ctx, items);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public View getView(int pos, LayoutInflater inflater) {
            // Unlike the internal adapter, this one inflates through the inflater parameter.
            View view = inflater.inflate(R.layout.adapter_tutorial_login, null);
            switch (pos) {
                case 0:
                    view.findViewById(R.id.page1).setVisibility(View.VISIBLE);
                    break;
                case 1:
                    view.findViewById(R.id.page2).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    view.findViewById(R.id.page3).setVisibility(View.VISIBLE);
                    break;
            }
            return view;
        }
    }
}
