/*
 * Shows a list of image URLs as swipeable full-size pages, with a row of indicator dots, and
 * advances one page every delay milliseconds. Data collects in imageTitleBeanList through the
 * setter or addImageTitle, and nothing shows until commit() rebuilds the dots, installs a fresh
 * SlideAdapter and posts autoPlay on the main-thread handler. autoPlay reposts itself after each
 * move, so the chain runs until commit(), releaseResource() or detaching from the window removes
 * it. Swipes and automatic moves both reach selectDot through the page-change listener, and page
 * clicks go to OnItemClickListener with the page index.
 */
package student.lesson.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import student.lesson.beans.ImageTitleBean;

/**
 * 自动轮播的图片控件：setImageTitleBeanList / addImageTitle 设置数据，commit() 后开始显示与轮播
 */
public class ImageSlideshow extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final ViewPager viewPager;
    private final LinearLayout dotLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<ImageTitleBean> imageTitleBeanList = new ArrayList<>();
    private int dotSpace = 12;
    private int dotSize = 12;
    private int delay = 3000;
    private OnItemClickListener onItemClickListener;

    /**
     * Moves to the next page and wraps to the first: with 3 images and page 2 showing, (2 + 1) % 3
     * gives 0. It reposts itself only while there is more than one image, so a list of one ends
     * the chain.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            int count = imageTitleBeanList.size();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                handler.postDelayed(this, delay);
            }
        }
    };

    public ImageSlideshow(Context context) {
        this(context, null);
    }

    public ImageSlideshow(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The margin takes dotSize when the view is built, so a later setDotSize changes the dots
        // made in commit() but not this margin.
        params.bottomMargin = dotSize;
        addView(dotLayout, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /**
     * Returns the live list, so changes made through it show only after the next commit().
     */
    public List<ImageTitleBean> getImageTitleBeanList() {
        return imageTitleBeanList;
    }

    public void setImageTitleBeanList(List<ImageTitleBean> list) {
        // Copies the given list, so later changes to the caller's list do not reach the slideshow.
        imageTitleBeanList = new ArrayList<>(list);
    }

    public void addImageTitle(String imageUrl, String title) {
        ImageTitleBean bean = new ImageTitleBean();
        bean.setImageUrl(imageUrl);
        bean.setTitle(title);
        imageTitleBeanList.add(bean);
    }

    public int getDotSpace() {
        return dotSpace;
    }

    public void setDotSpace(int dotSpace) {
        this.dotSpace = dotSpace;
    }

    public int getDotSize() {
        return dotSize;
    }

    public void setDotSize(int dotSize) {
        this.dotSize = dotSize;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 按当前数据生成页面与指示点，并开始轮播
     */
    public void commit() {
        // Removing any pending autoPlay first keeps a single chain running when commit() is called
        // again.
        handler.removeCallbacks(autoPlay);
        dotLayout.removeAllViews();
        for (int i = 0; i < imageTitleBeanList.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            // Half the spacing on each side gives dotSpace between neighbours: the default 12
            // gives 6 + 6.
            params.leftMargin = dotSpace / 2;
            params.rightMargin = dotSpace / 2;
            dotLayout.addView(dot, params);
        }
        dotLayout.setVisibility(imageTitleBeanList.size() > 1 ? VISIBLE : GONE);
        viewPager.setAdapter(new SlideAdapter());
        // Lights the first dot for the new adapter's first page; with no images there are no dots
        // and nothing changes.
        selectDot(0);
        if (imageTitleBeanList.size() > 1) {
            handler.postDelayed(autoPlay, delay);
        }
    }

    /**
     * 停止轮播（页面销毁时调用）
     */
    public void releaseResource() {
        handler.removeCallbacks(autoPlay);
    }

    /**
     * Gives every dot a fresh oval drawable, white for the selected position and semi-transparent
     * white for the rest.
     */
    private void selectDot(int position) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            dotLayout.getChildAt(i).setBackground(drawable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain when the view leaves the window; commit() is the only place that starts
        // it.
        handler.removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    /**
     * Pages are built on demand from imageTitleBeanList, and each page object is its ImageView
     * itself, which is why isViewFromObject compares identity.
     */
    private class SlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageTitleBeanList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(imageTitleBeanList.get(position).getImageUrl()).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after commit() still gets
                    // clicks; the captured position is the page index.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
