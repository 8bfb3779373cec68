/*
 * Shows a full-screen, swipeable intro made of three images and leads to LoginActivity. initViews
 * creates one ImageView per drawable up front and serves them from a ViewPager adapter. The
 * page-change listener shows the enter button only on the last page. Both the enter and skip
 * buttons open LoginActivity and finish this activity, so Back does not return to the guide.
 */
package com.ixdelor.health.xfjh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdelor.health.xfjh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动引导界面
 */
public class GuideActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * The order here is the page order, and the count sets which page is last (index 2 with three
     * images).
     */
    private static final int[] guideImages = {
            R.drawable.guide_1,
            R.drawable.guide_2,
            R.drawable.guide_3};

    private List<View> pages;
    private PagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private ImageView skipButton;
    private Button enterButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);

        initViews();
    }

    private void initViews() {
        pages = new ArrayList<>();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Every page view is built once and kept in pages, so the adapter adds and removes the
        // same instances as the user swipes.
        for (int i = 0; i < guideImages.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setBackgroundResource(guideImages[i]);
            pages.add(imageView);
        }

        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The adapter returns the page view itself as its key, so a view matches its item
                // only when they are the same object.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view by position; the view stays in pages and is added again
                // when the pager needs it.
                container.removeView(pages.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(pages.get(position), 0);
                return pages.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

         enterButton = findViewById(R.id.enter);
         skipButton = findViewById(R.id.overlook);

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLogin();
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLogin();
            }
        });
    }

    private void goToLogin() {
        startActivity(new Intent(GuideActivity.this, LoginActivity.class));
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With three pages, only position 2 shows the enter button, and swiping back from it hides
        // the button again.
        if (position == pages.size() - 1) {
            enterButton.setVisibility(View.VISIBLE);
        } else {
            enterButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
