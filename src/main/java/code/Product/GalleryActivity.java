/*
 * Shows a full-screen pager of the images in AppConstants.imageList, one ImageAdapter page each,
 * with a circle indicator bound to the pager and a cross that closes the screen. The static url is
 * read only in onCreate, where it picks the opening page. Touches that reach the activity feed a
 * ScaleGestureDetector, whose listener writes a clamped scale into matrix. usingSimpleImage
 * attaches an ImageAttacher with zoom limits of 1 to 4 to whatever ImageView it is given.
 */
package code.Product;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import code.utils.AppConstants;

import com.imagezoom.ImageAttacher;
import com.mylenses.android.R;
import com.viewpagerindicator.CirclePageIndicator;

public class GalleryActivity extends AppCompatActivity {

    //imageview
    ImageView ivcross;
    //imageview pinch
    private ScaleGestureDetector scaleGestureDetector;
    private Matrix matrix = new Matrix();
    public static String url = "";

    //view pager for images
    ViewPager ivProductPic;
    CirclePageIndicator indicator;
    Matrix savedMatrix = new Matrix();
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    float oldDist = 1f;

    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inflateimages);

        ivProductPic = (ViewPager) findViewById(R.id.imageView40);
        ivcross = (ImageView) findViewById(R.id.ivCross);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        ivcross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GalleryActivity.this.finish();
            }
        });

        //indicator for slider buttons
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
            }
        });

        // viewClick is empty, so tapping a page does nothing on this screen.
        ImageAdapter imageAdapter = new ImageAdapter(this, AppConstants.imageList) {
            @Override
            protected void viewClick(View view, String name) {
            }

        };

        ivProductPic.setAdapter(imageAdapter);
        indicator.setViewPager(ivProductPic);

        // setting radius of indicator
        final float density = getResources().getDisplayMetrics().density;
        // The radius is 6 dp converted to pixels; at density 2.0 it is 12 px.
        indicator.setRadius(6 * density);


        //to stop overflow of viewpager
        ivProductPic.setOffscreenPageLimit(2);
        // Turning off clip-to-padding lets the 40 px side padding below show the edges of the
        // neighbouring pages; that padding is raw pixels and is not scaled by density.
        ivProductPic.setClipToPadding(false);

        //setting padding to view pager
        ivProductPic.setPadding(40, 0, 40, 0);
        // Opens on the tapped image, the entry whose name is url, with a smooth scroll.
        for (int i = 0; i < AppConstants.imageList.size(); i++) {
            // Every match calls setCurrentItem, so when names repeat the last match wins; an entry
            // with no "name" key would throw here, because get returns null.
            if (AppConstants.imageList.get(i).get("name").equals(url)) ivProductPic.setCurrentItem(i, true);
        }
        //its like margin between two items
        ivProductPic.setPageMargin(10);

        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());
    }

    public void usingSimpleImage(ImageView imageView) {
        //here i am using imageattacher whci uses paning to zoom in and out
        ImageAttacher mAttacher = new ImageAttacher(imageView);
        // These limits are static fields, so they apply to every ImageAttacher, not just this one,
        // and they are set after this attacher is constructed.
        ImageAttacher.MAX_ZOOM = 4.0f;
        ImageAttacher.MIN_ZOOM = 1.0f;
        mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
        mAttacher.setOnPhotoTapListener(new PhotoTapListener());

    }


    private class PhotoTapListener implements ImageAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {

        }
    }

    private class MatrixChangeListener implements ImageAttacher.OnMatrixChangedListener {

        @Override
        public void onMatrixChanged(RectF mRect) {
        }

    }


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // getScaleFactor is the change since the last scale event, and setScale replaces the
            // whole matrix, so the matrix holds only the latest step, clamped to 0.1–5.0; a step
            // of 1.03 leaves a scale of 1.03, not a product of earlier steps.
            float mScaleFactor = Math.max(0.1f, Math.min(detector.getScaleFactor(), 5.0f));
            matrix.setScale(mScaleFactor, mScaleFactor);

            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed arrive here; returning true keeps the rest of
        // the gesture coming to this method.
        scaleGestureDetector.onTouchEvent(event);
        return true;
    }
}
