/*
 * Full-screen viewer that pages through Photo objects passed in the intent extra "Photos",
 * starting at the index in "ID", with an "n/total" counter kept current by the page listener.
 * MyPageAdapter creates an empty PhotoView for each page and loads an image only when that page
 * becomes primary: the full Path with a progress listener if the view has no picture yet, or
 * SmallPath when Path is null. curPosition, shared by the activity and adapter, stops repeat loads
 * for the same page. Tapping an image closes the viewer.
 */
package com.calnelia.husongagents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnelia.husongagents.R;
import com.calnelia.husongagents.bean.Photo;
import com.calnelia.husongagents.util.ImageLoadOptions;
import com.calnelia.husongagents.view.ImageLoadingProgressListener;
import com.calnelia.husongagents.view.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PhotoActivity extends BaseActivity {
    private Object[] Photos;
    private ViewPager pager;
    private MyPageAdapter adapter;
    private int id;
    private int allCount;
    private TextView count;
    /**
     * Starts at -1 so the first page made primary always passes the check in setPrimaryItem.
     */
    public int curPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        count = (TextView) findViewById(R.id.count);
        Intent intent = getIntent();
        // With no "ID" extra the viewer opens at the first photo.
        id = intent.getIntExtra("ID", 0);
        // Each element is later cast to Photo, so the array must hold only Photo objects.
        Photos = (Object[]) intent.getSerializableExtra("Photos");
        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setOnPageChangeListener(pageChangeListener);
        // The "Photos" extra is required; the length is read here even though getCount allows
        // null.
        allCount = Photos.length;
        adapter = new MyPageAdapter(Photos);
        pager.setAdapter(adapter);
        pager.setCurrentItem(id);
        // The counter is 1-based: ID 2 with five photos shows "3/5".
        count.setText((id + 1) + "/" + allCount);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            count.setText((position + 1) + "/" + allCount);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    class MyPageAdapter extends PagerAdapter {

        private Object[] Photos;

        public MyPageAdapter(Object[] Photos) {
            this.Photos = Photos;
        }

        public void setListViews(Object[] Photos) {
            this.Photos = Photos;
        }

        @Override
        public int getCount() {
            return Photos == null ? 0 : Photos.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this again for the same page, so the load runs only when the primary
            // page changes.
            if (curPosition != position) {
                PhotoView photoView = (PhotoView) object;
                curPosition = position;
                Photo photoModel = (Photo) Photos[position];
                if (photoModel.Path != null) {
                    // A view that already holds a picture is not loaded again.
                    if (photoView.getDrawable() == null) {
                        // The inherited progressDialog goes to the listener so it can report
                        // progress while the full image loads.
                        ImageLoader.getInstance().displayImage(photoModel.Path, photoView, ImageLoadOptions.getPhotoOptions(), null, new ImageLoadingProgressListener(progressDialog));
                    }
                } else {
                    // With no full path the small image loads, with no progress listener.
                    ImageLoader.getInstance().displayImage(photoModel.SmallPath, photoView, ImageLoadOptions.getPhotoOptions());
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView img = new PhotoView(container.getContext());
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping any photo closes the viewer.
                    mContext.finish();
                }
            });
            container.addView(img, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            return img;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The PhotoView itself is the page key returned by instantiateItem, so identity is
            // enough here.
            return view == object;
        }
    }

}
