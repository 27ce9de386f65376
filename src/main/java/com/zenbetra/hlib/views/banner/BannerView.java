/*
 * Auto-cycling image banner: a ViewPager shows pages built from a list of image URLs, while a row
 * of dot ImageViews marks the current page. setImageResources builds one dot per URL and gives the
 * list to a pager adapter that repeats it 100 times and recycles page views; the caller's listener
 * loads each image and handles clicks. A Handler runnable advances the page after duration ms. It
 * is started by startImageCycle, re-armed each time the pager settles idle, and paused while a
 * finger is down. When the view becomes visible, it sizes itself to the screen width and
 * imageScale times that width.
 */
package com.zenbetra.hlib.views.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbetra.hlib.R;

import java.util.ArrayList;

/**
 * BannerView
 */
public class BannerView extends LinearLayout {

    /**
     * Row of dot indicators; its child count decides whether the timer posts.
     */
    private LinearLayout mGroup;
    private ImageView mImageView = null;
    private ImageView[] mImageViews = null;
    /**
     * The page the timer moves on from. onPageSelected sets it to the selected page, which can
     * exceed the dot count because the adapter repeats the list.
     */
    private int mImageIndex = 0;
    private Context mContext;
    private ViewPager mAdvPager = null;
    private ImageCycleAdapter mAdvAdapter;
    /**
     * Written by instantiateItem with the list index of the page it just built.
     */
    private int currPosition = 0;
    private int duration = 3000;
    /**
     * A value of 0 (unset) makes the getters fall back to the library's dot drawables; any id
     * below 1 counts as unset.
     */
    private int unFocusDrawableId;
    private int focusDrawableId;
    /**
     * The minimum width of a dot is dotHeight times these scales.
     */
    private float unFocusScale = 1.0f;
    private float focusScale = 1.0f;
    /**
     * Banner height as a fraction of its width.
     */
    private float imageScale = 0.46667f;
    private float screenDensity;
    /**
     * Holds 7dp in px, rounded: at density 3.0 it is (int) 21.5 = 21. It is both the dot height
     * and the gap after each dot.
     */
    private int dotHeight;

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // At 1080px screen width with the default scale, the height becomes (int) 504.0036 = 504.
        if (visibility == VISIBLE) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = getResources().getDisplayMetrics().widthPixels;
            params.height = (int) (imageScale * params.width);
            setLayoutParams(params);
        }
    }

    private Handler mHandler = new Handler();
    /**
     * Runs once per post. Cycling continues only because the page change it causes ends in
     * SCROLL_STATE_IDLE, which posts it again.
     */
    private Runnable mImageTimerTask = new Runnable() {
        public void run() {
            if (mImageViews != null) {

                // With 3 dots, after page 2 the index becomes 3 and wraps to 0.
                if (++mImageIndex == mImageViews.length) {
                    mImageIndex = 0;
                }

                // After a swipe, mImageIndex can be a large repeated-page number, so it is reduced
                // modulo the number of page views attached to the pager.
                if (mAdvPager.getChildCount() > 0) {
                    mImageIndex %= mAdvPager.getChildCount();
                }

                mAdvPager.setCurrentItem(mImageIndex);
            }
        }
    };

    /**
     * Both constructors go through the two-argument one, which inflates the layout and finds the
     * pager and the dot row. setBannerGravity, setImageResources and the timer rely on them.
     */
    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        screenDensity = context.getResources().getDisplayMetrics().density;
        dotHeight = (int) (screenDensity * 7 + 0.5f);
        LayoutInflater.from(context).inflate(R.layout.layout_view_banner_hlib, this);
        mAdvPager = findViewById(R.id.adv_pager);
        mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Any action other than UP or CANCEL pauses auto-cycling, and UP or CANCEL restarts it.
        // Returning false leaves the touch to the pager for swiping.
        mAdvPager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
                    stopImageTimerTask();
                } else {
                    startImageTimerTask();
                }
                return false;
            }
        });
        mGroup = findViewById(R.id.viewGroup);
    }

    public void setUnFocusScale(float unFocusScale) {
        this.unFocusScale = unFocusScale;
    }

    public void setFocusScale(float focusScale) {
        this.focusScale = focusScale;
    }

    public int getFocusDrawableId() {
        if (focusDrawableId < 1) {
            return R.mipmap.ic_banner_dot_focus_hlib;
        }
        return focusDrawableId;
    }

    public void setFocusDrawableId(int focusDrawableId) {
        this.focusDrawableId = focusDrawableId;
    }

    public int getUnFocusDrawableId() {
        if (unFocusDrawableId < 1) {
            return R.mipmap.ic_banner_dot_unfocus_hlib;
        }
        return unFocusDrawableId;
    }

    public void setUnFocusDrawableId(int unFocusDrawableId) {
        this.unFocusDrawableId = unFocusDrawableId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setImageScale(float imageScale) {
        this.imageScale = imageScale;
    }


    /**
     * @param gravity   Gravity#CENTER | Gravity#LEFT | Gravity#RIGHT
     */
    public void setBannerGravity(int gravity) {
        // Only exact RIGHT or LEFT match; any other value, combined flags included, centers the
        // dots. The row is vertically centered in every case.
        if (gravity == Gravity.RIGHT) {
            mGroup.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else if (gravity == Gravity.LEFT) {
            mGroup.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            mGroup.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * 设置轮播图片对象集合
     */
    public void setImageResources(ArrayList<String> imageResources, ImageCycleViewListener imageCycleViewListener) {


        if (null == imageResources) {
            return;
        }
        // Dots are rebuilt from scratch, so scale and drawable setters called earlier take effect
        // here.
        mGroup.removeAllViews();
        int count = imageResources.size();
        mImageViews = new ImageView[count];
        for (int i = 0; i < count; i++) {
            mImageView = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dotHeight);
            lp.rightMargin = dotHeight;
            mImageView.setLayoutParams(lp);

            mImageViews[i] = mImageView;
            // The first dot starts focused to match setCurrentItem(0) below.
            if (i == 0) {
                mImageViews[i].setBackgroundResource(getFocusDrawableId());
                mImageViews[i].setMinimumWidth((int) (dotHeight * focusScale));
            } else {
                mImageViews[i].setBackgroundResource(getUnFocusDrawableId());
                mImageViews[i].setMinimumWidth((int) (dotHeight * unFocusScale));
            }
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mGroup.addView(mImageViews[i]);
        }

        // The adapter is built once. Later calls pass in the new list and listener, and
        // notifyDataSetChanged makes the pager rebuild its pages.
        if (mAdvAdapter == null) {
            mAdvAdapter = new ImageCycleAdapter(mContext, imageResources, imageCycleViewListener);
            mAdvPager.setAdapter(mAdvAdapter);
        } else {
            mAdvAdapter.setAdList(imageResources, imageCycleViewListener);
            mAdvAdapter.notifyDataSetChanged();
            mAdvPager.postInvalidate();
        }
        // An empty list stops here with no dots, so the timer never posts.
        if (imageResources.isEmpty()) return;
        if (imageResources.size() == 1) {
            // INVISIBLE rather than GONE keeps the row's space. With one dot, startImageTimerTask
            // also posts nothing.
            mGroup.setVisibility(View.INVISIBLE);
        } else {
            mGroup.setVisibility(View.VISIBLE);
        }
        mAdvPager.setCurrentItem(0);
    }

    public void startImageCycle() {
        startImageTimerTask();
    }

    /**
     * 暂停轮播
     */
    public void pushImageCycle() {
        stopImageTimerTask();
    }

    /**
     * 开始轮播(手动控制自动轮播与否，便于资源控制)
     */
    private void startImageTimerTask() {
        // Removing first keeps at most one pending post, however often touch and idle events call
        // this.
        stopImageTimerTask();
        if (mGroup.getChildCount() > 1) {
            mHandler.postDelayed(mImageTimerTask, duration);
        }
    }

    /**
     * 停止轮播(手动控制自动轮播与否，便于资源控制)
     */
    private void stopImageTimerTask() {
        mHandler.removeCallbacks(mImageTimerTask);
    }

    public interface ImageCycleViewListener {
        /**
         * 加载图片资源
         */
        void displayImage(String imageURL, ImageView imageView);

        /**
         * 单击图片事件
         */
        void onImageClick(int position, View imageView);
    }

    /**
     * Page ImageViews are recycled through a pool: destroyItem puts a removed view into it, and
     * instantiateItem takes from its head or creates a new view.
     */
    private class ImageCycleAdapter extends PagerAdapter {

        /**
         * 图片视图缓存列表
         */
        private ArrayList<ImageView> mImageViewCacheList;

        private int mChildCount = 0;

        /**
         * 图片资源列表
         */
        private ArrayList<String> mAdList = new ArrayList<String>();

        /**
         * 广告图片点击监听器
         */
        private ImageCycleViewListener mImageCycleViewListener;

        private Context mContext;

        public ImageCycleAdapter(Context context, ArrayList<String> adList, ImageCycleViewListener imageCycleViewListener) {
            mContext = context;
            mAdList = adList;
            mImageCycleViewListener = imageCycleViewListener;
            mImageViewCacheList = new ArrayList<ImageView>();
        }

        @Override
        public int getCount() {
            // Repeating the list 100 times lets the user keep swiping forward, and a modulo maps
            // each page back to a URL. 3 URLs give 300 pages.
            return mAdList.size() * 100;
        }


        public void setAdList(ArrayList<String> adList, ImageCycleViewListener imageCycleViewListener) {
            // Copies only when a different, non-null list is given; a null listener keeps the old
            // listener.
            if (adList != null && mAdList != adList) {
                mAdList.clear();
                mAdList.addAll(adList);
            }
            if (imageCycleViewListener != null) {
                mImageCycleViewListener = imageCycleViewListener;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 移出容器, 放回缓存池
            ImageView view = (ImageView) object;
            container.removeView(view);
            mImageViewCacheList.add(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // An empty list yields a placeholder showing the no-picture drawable.
            if (mAdList.isEmpty()) {
                ImageView imageView = new ImageView(mContext);
                imageView.setBackgroundResource(R.mipmap.ic_banner_pictures_no_hlib);
                return imageView;
            }

            // With 3 URLs, page 7 maps to index 1. The check below turns a negative remainder into
            // its positive counterpart.
            currPosition = position % mAdList.size();

            if (currPosition < 0) {
                currPosition = mAdList.size() + currPosition;
            }
            String imageUrl = mAdList.get(currPosition);
            ImageView imageView;
            if (mImageViewCacheList.isEmpty()) { // 缓存池为空时，去创建
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setBackgroundResource(R.mipmap.ic_banner_pictures_no_hlib);
            } else { // 缓存池有值，就从池子里面取
                imageView = mImageViewCacheList.remove(0);
            }

            // 如果其父控件非空，则移除
            ViewParent vp = imageView.getParent();
            // A view can have only one parent, so it is detached before container.addView below.
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(imageView);
                // 移除后马上丢给缓存池
                mImageViewCacheList.add(imageView);
            }

            // Copied into a final local so each page's click reports its own index, since the next
            // instantiateItem overwrites currPosition.
            final int currPositionTemp = currPosition;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageCycleViewListener != null) {
                        mImageCycleViewListener.onImageClick(currPositionTemp, v);
                    }
                }
            });
            container.addView(imageView);
            // Image loading is left to the listener; with no listener, the view keeps the
            // no-picture background or whatever a pooled view last showed.
            if (mImageCycleViewListener != null) {
                mImageCycleViewListener.displayImage(imageUrl, imageView);
            }

            return imageView;
        }

        @Override
        public void notifyDataSetChanged() {
            // Arms getItemPosition to answer POSITION_NONE for its next getCount calls, so the
            // pager destroys and re-creates its current pages from the new list.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    /**
     * 图片滚动事件监听器
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Fires after every settle, whether from the timer or a swipe, and this keeps
            // auto-cycling going.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                startImageTimerTask();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
            // With 3 dots, page 7 focuses dot 1 and unfocuses dots 0 and 2.
            if (mImageViews.length == 0) return;
            // Lets the timer continue from a page the user swiped to.
            mImageIndex = pos;
            int focusIndex = pos % mImageViews.length;
            mImageViews[focusIndex].setBackgroundResource(getFocusDrawableId());
            mImageViews[focusIndex].setMinimumWidth((int) (dotHeight * focusScale));
            int index = 0;
            while (index < mImageViews.length) {

                if (focusIndex != index) {
                    mImageViews[index].setBackgroundResource(getUnFocusDrawableId());
                    mImageViews[index].setMinimumWidth((int) (dotHeight * unFocusScale));
                }
                index++;
            }
        }
    }
}
