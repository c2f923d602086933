/*
 * Full-screen pager of zoomable photos opened from a list of image paths. onCreate reads the path
 * list and a start position from the Intent. loadImages then builds one PhotoView per path, tagged
 * with its full URL, and setupViewPager attaches an adapter that loads each image with ImageLoader
 * only when its page is instantiated. The title shows the page as position/count, and
 * PageChangeListener updates it on every page change. On destroy the drawables' callbacks are
 * cleared.
 */
package isz.io.horse.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import isz.io.horse.R;
import isz.io.horse.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class MyPhotoViewActivity extends AppCompatActivity implements View.OnClickListener {
    private final String tag = MyPhotoViewActivity.class.getSimpleName();
    private ArrayList<String> imageUrls;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private List<ImageView> imageViews;
    /**
     * Set in loadImages before the pager is built; the titles and recycleDrawables both rely on it
     * matching imageViews.size().
     */
    private int imageCount = 0;
    private MyViewPager viewPager;
    private PhotoView photoView;
    private ImageView currentImage;
    /**
     * -1 means no start page; onCreate overwrites it with the parsed position extra.
     */
    private int initialPosition = -1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myphotoview_layout);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        imageUrls = intent.getStringArrayListExtra("imageUrls");
        // The position arrives as a decimal string rather than an int extra, so it is parsed here
        // and must hold digits.
        initialPosition = Integer.valueOf(intent.getStringExtra("position"));
        loadImages();
    }

    @Override
    public void onResume() {
        super.onResume();
        com.analytics.agent.Analytics.onPageStart(tag);
        com.analytics.agent.Analytics.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.analytics.agent.Analytics.onPageEnd(tag);
        com.analytics.agent.Analytics.onPause(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void loadImages() {
        imageViews = new ArrayList<ImageView>();
        imageCount = imageUrls.size();
        setupViewPager(MyPhotoViewActivity.this, imageUrls, imageCount);
    }

    private void setupViewPager(Context context, ArrayList<String> imageUrlList, int imageCount) {
        // The second check stops the views from being built twice if imageViews already holds
        // items.
        if ((imageUrlList.size() < 0) || (imageViews.size() > 0)) return;

        for (int i = 0; i < imageCount; i++) {
            photoView = new PhotoView(context);
            // The tag holds a fixed base prefix plus the relative path from the Intent;
            // instantiateItem reads it back to load the image lazily.
            photoView.setTag(System.getProperty("horse.image.url", "http://images.example/")+imageUrlList.get(i));
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageViews.add(photoView);
        }
        viewPager = (MyViewPager) findViewById(R.id.MyViewPager_banner);
        viewPager.setFocusable(true);
        viewPager.setAdapter(new PhotoPagerAdapter());
        if (initialPosition != -1) {
            viewPager.setCurrentItem(initialPosition);
            // Titles are one-based, so initialPosition 2 with five images shows "3/5".
            setTitle(initialPosition+1+"/"+imageCount);
        }else {
            setTitle("1" + "/" + imageCount);
        }
        viewPager.setOnPageChangeListener(new PageChangeListener());

    }

    @Override
    public void onClick(View v) {

    }

    private class PhotoPagerAdapter extends PagerAdapter {

        /**
         * Only detaches the page from the pager; the view stays in imageViews so it can be added
         * again later.
         */
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(imageViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public Object instantiateItem(View view, int position) {
            // Overwritten on each instantiation, so currentImage holds the last page the pager
            // created, which may be a neighbour of the visible one.
            currentImage = imageViews.get(position);
            imageLoader.displayImage("" + currentImage.getTag(), currentImage);

            ((ViewPager) view).addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This works because instantiateItem returns the view itself as the page key.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

    }

    private void recycleDrawables() {

        // With no images there are no views to visit.
        if (imageCount == 0) {
            return;
        }

        for (int i = 0; i < imageCount; i++) {
            final Drawable dw = imageViews.get(i).getDrawable();
            if (dw != null) {
                // Clearing the callback drops the drawable's reference back to its view once the
                // activity is destroyed.
                dw.setCallback(null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleDrawables();

    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // position is zero-based, so page 0 of 4 shows "1/4".
            setTitle(position + 1 + "/" + imageCount);
        }

    }
}
