/*
 * Shows a fixed run of five bundled guide images as swipeable pages above a row of indicator dots,
 * and sends the user to the main tab screen when the action button is tapped. onCreate sets the
 * layout, hooks the action click and builds the pager. ViewPagerShow gets the image ids, the dot
 * container and the action view, plus a callback that turns each drawable id into an ImageView
 * page.
 */
package com.calnelia.husongagents.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelia.husongagents.R;
import com.calnelia.husongagents.adapter.ViewPagerAdapter;
import com.calnelia.husongagents.tabhost.HuIndexTabActivity;
import com.calnelia.husongagents.view.ViewPagerShow;
import com.calnelia.husongagents.view.photoview.HackyViewPager;

/**
 * 新手指南
 */
public class NoviceGuideActivity extends BaseActivity {
    private static final String TAG = "NoviceGuideActivity";
    private TextView action;//按钮
    /**
     * Drawable resource ids, one page each, shown in this order.
     */
    private Integer[] list = {R.drawable.icon_guide1, R.drawable.icon_guide2, R.drawable.icon_guide3, R.drawable.icon_guide4, R.drawable.icon_guide5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_train);
        addOnClickListener(R.id.action);
        initTitle("新手指南");
        initBack();
        initload();
    }

    private void initload() {

        action = (TextView) findViewById(R.id.action);
        // The label is set in code here, not taken from the shared layout, which the training
        // screen also uses with a different label.
        action.setText("开始体验");
        HackyViewPager viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        LinearLayout pointGroup = (LinearLayout) findViewById(R.id.pointGroup);

        // The callback gets one entry of list, here a drawable id, and returns the view used as
        // that entry's page.
        ViewPagerShow<Integer> showuser = new ViewPagerShow<>(viewPager, pointGroup, action, mContext, list, new ViewPagerAdapter.ViewPagerChild<Integer>() {
            @Override
            public View crateView(final Integer info, Context context) {

                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams viewPagerImageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(viewPagerImageViewParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The id is applied as the view's background, so the picture fills the view's full
                // MATCH_PARENT bounds.
                imageView.setBackgroundResource(info);


                return imageView;
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action:
                Intent intent = new Intent();
                intent.setClass(mContext, HuIndexTabActivity.class);
                startActivity(intent);
                // Finishing after the start means Back from the tab screen does not return to the
                // guide.
                finish();

                break;

        }

    }

}
