/*
 * Shows a list of image paths as swipeable, full-width pages inside a popup, with labels for the
 * current position and the total count. The constructor inflates the layout, sizes the window and
 * builds one set of image-loading options. It then installs the inner adapter, which reads the
 * outer list, options, top offset and context. Each page resolves its path through
 * TransformationComm and loads it asynchronously with Universal Image Loader, showing a spinner
 * while the load runs. A page-change listener keeps the left label in step with the selected page,
 * and tapping the body or a page's frame closes the window.
 */
package com.zenribex.wypt.comm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.util.TransformationComm;
import com.zenribex.wypt.view.JDTextView;
import com.zenribex.wypt.view.polites.GestureImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ShowAllImagePopWindow  extends PopupWindow {

    DelImageOnClickListener delImage;
    public interface DelImageOnClickListener{
        void delImage(String path);
    }
    public void setDelImageOnClickListener(DelImageOnClickListener delImage){
        this.delImage=delImage;
    }

    /**
     * Pager adapter over the outer lists field, with one page per entry; each page is an inflated
     * item_pager_allimage view that is added to the pager and also serves as that page's key
     * object.
     */
    private class ImageAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        ImageAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key that instantiateItem returns is the page view itself, so removing it from
            // the container is all that is needed to release the page.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The constructor assigns lists before it creates and attaches this adapter, so the
            // count reads the list that was passed in.
            return lists.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Builds the page at this position: inflates without attaching, offsets the caption,
            // starts loading the resolved path into the gesture view, adds the page to the pager
            // and returns the page as its key.
            final String showImageVO=lists.get(position);
            JDTextView none=null;
            View imageLayout = inflater.inflate(R.layout.item_pager_allimage, view, false);
            boolean isBoolean=true;
            assert imageLayout != null;
            final GestureImageView imageView = (GestureImageView) imageLayout.findViewById(R.id.image);
            TextView textView1 = (TextView) imageLayout.findViewById(R.id.textView1);
            RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams)textView1.getLayoutParams();
            // top is (screen height minus screen width) / 2, so half of it puts the caption a
            // quarter of the leftover height down; for example, 1920×1080 gives top 420 and a
            // margin of 210.
            rl1.topMargin=top/2;

            textView1.setLayoutParams(rl1);
            FrameLayout frameLayout=(FrameLayout) imageLayout.findViewById(R.id.imageFBody);

            if (isBoolean) {
                textView1.setText("");
                final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
                // The loader is given the path that TransformationComm returns, not the raw list
                // entry.
                String path = TransformationComm.getSdcardimagePath(
                        showImageVO, "");
                // With the shared options, an empty or failed URI shows the add drawable and the
                // view is reset before loading; the spinner appears when loading starts and is
                // hidden on failure and on completion.
                ImageLoader.getInstance().displayImage(path, imageView, options,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                spinner.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                spinner.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                spinner.setVisibility(View.GONE);
                            }
                        });
            }else{
                textView1.setText(replaceNULL(""));
                none.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

            // Inflation passed false for attachToRoot, so the page must be added here, filling the
            // pager in both directions.
            view.addView(imageLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            if (imageView != null) {
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
            }


            // A tap on the page frame closes the whole popup, as a tap on bodyLL does.
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches its key when the key is the view itself, which is the object
            // instantiateItem returns.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null keeps no adapter state for the pager to save, so restoreState has
            // nothing to apply.
            return null;
        }

    }


    Activity context;
    View view;
    ViewPager viewPager1;
    LinearLayout bodyLL;
    RelativeLayout downLL;
    TextView reghtText;
    TextView leftText;
    TextView centerText;
    DisplayImageOptions options;
    ImageAdapter imageAdapter;
    /**
     * Screen width in pixels; it is used only to work out top.
     */
    int width;
    String noneStr="";
    String title="";
    /**
     * The 1-based page number shown in leftText; the page-change listener updates it.
     */
    int index=1;
    /**
     * Vertical offset in pixels, the screen height minus the width, halved; pages use half of it
     * as the caption margin.
     */
    int top=0;
    List<String> lists=null;
    /**
     * imageList must be non-null because size() is called on it; initIndex is 1-based, so 1 opens
     * the first image. none and str are kept in noneStr and title.
     */
    public ShowAllImagePopWindow(Activity context, List<String> imageList, int initIndex, String none, String str) {
        super(context);
        this.context = context;
        noneStr=none;
        title=str;
        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = li.inflate(R.layout.show_allimage_view, null);
        viewPager1=(ViewPager)view.findViewById(R.id.viewPager1);
        bodyLL=(LinearLayout)view.findViewById(R.id.bodyLL);
        downLL=(RelativeLayout)view.findViewById(R.id.downLL);
        reghtText=(TextView)view.findViewById(R.id.reghtText);
        leftText=(TextView)view.findViewById(R.id.leftText);
        centerText=(TextView)view.findViewById(R.id.centerText);


        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        width=dm.widthPixels;
        // Full width and content height; being focusable lets the popup take key input. A
        // transparent ColorDrawable (color 0) is set as the background.
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        this.update();
        // Built once and shared by every page; RGB_565 uses two bytes per pixel instead of four,
        // EXACTLY scales the decoded image to the target view, and EXIF orientation is applied.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.add).showImageOnFail(R.drawable.add)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();

        bodyClick();
        top=(dm.heightPixels-width)/2;
        // initIndex is turned into a 0-based item; for example, 3 selects item 2. ViewPager clamps
        // items that fall outside the list.
        final int finalIndex = initIndex - 1;
        viewPager1.setAdapter(null);

        this.lists=imageList;
        final int size = lists.size();
        imageAdapter=new ImageAdapter();
        viewPager1.setAdapter(imageAdapter);
        viewPager1.setCurrentItem(finalIndex);

        // The right label shows the total number of images and the left label shows the 1-based
        // current page.
        reghtText.setText(size+"");
        this.index=finalIndex+1;
        leftText.setText(index+"");


        viewPager1
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int arg0) {
                        // size2 is the 1-based page that was selected. Moving forward raises the
                        // shown number by one and moving back lowers it by one, then index is set
                        // to size2. When noneStr is non-empty and the raised number equals
                        // lists.size(), it is stepped back; with 5 images, the last page then
                        // shows 4.
                        int size2=arg0+1;
                        if(size2>index){
                            leftText.setText((++index)+"");
                            if(!"".equals(replaceNULL(noneStr)) && index==lists.size()){
                               leftText.setText((--index)+"");
                            }
                        }else{
                           leftText.setText((--index)+"");
                        }
                        index=size2;
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1,
                                               int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });
    }

    /**
     * A tap on the outer body layout closes the popup.
     */
    private void bodyClick() {
        bodyLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }



    /**
     * Turns null into an empty string; any other input is returned as it is.
     */
    protected String replaceNULL(String str){
        if(str==null || "".equals(str)){
            return "";
        }else{
            return str;
        }
    }


    /**
     * Only passes the call on to PopupWindow; both tap paths in this class end here.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
