/*
 * Shows one zoomable picture as a page of the preview pager, with a loading view and a load-failed
 * view that follow the image request. newInstance stores the path and two flags in the arguments.
 * onCreate reads them back and builds the request options, plus a listener that swaps the loading
 * and failure views and records the outcome in loadFailed. onActivityCreated then looks up the
 * views, picks icon backgrounds by fromTimu and calls loadImage, so the listener runs only after
 * the views it touches exist. Taps on the picture go to the hosting activity together with the
 * current failure state.
 */
package com.xiao.peiyou.control.imageselector.preview;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.DisplayUtils;

import app.image.ImageLoader;
import app.image.ImageRequestOptions;
import app.lib.common.media.image.RequestListener;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xiao.peiyou.R;
import com.xiao.peiyou.common.fragment.BaseFragment;
import com.xiao.peiyou.common.widget.imageview.TouchImageView;

public class PictureFragment extends BaseFragment {

    public String path;
    public boolean fromTimu;
    public boolean isLocal;
    public boolean loadFailed;
    public TouchImageView imageView;
    public View loadingView;
    public View loadFailedView;
    public ImageView failImageView;
    public ImageView loadingImageView;

    public ImageRequestOptions requestOptions;
    public RequestListener requestListener;

    public interface OnImageClickListener {
        void onImageClick(boolean loadFailed);
    }

    public PictureFragment() { }

    /**
     * Arguments are used instead of constructor parameters so the values survive the fragment
     * being re-created; the keys must match those read in onCreate.
     */
    public static PictureFragment newInstance(String path, boolean fromTimu, boolean isLocal) {
        PictureFragment f = new PictureFragment();

        // Supply path input as an argument
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putBoolean("from_timu", fromTimu);
        args.putBoolean("is_local", isLocal);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_preview_picture, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getArguments().getString("path");
        fromTimu = getArguments().getBoolean("from_timu");
        isLocal = getArguments().getBoolean("is_local");

        requestOptions = new ImageRequestOptions();
        requestOptions.placeholder(R.drawable.transparent);
        requestOptions.error(R.drawable.transparent);
        requestOptions.fallback(R.drawable.transparent);
        // Local files skip the disk cache, while remote images keep the decoded resource in the
        // disk cache.
        requestOptions.diskCacheStrategy(isLocal ? DiskCacheStrategy.NONE : DiskCacheStrategy.RESOURCE);
        requestListener = new RequestListener() {
            @Override
            public boolean onLoadFailed(Exception e, String model) {
                // Hides the spinner and shows the failure view; loadFailed is the value a later
                // tap reports to the activity.
                loadFailedView.setVisibility(View.VISIBLE);
                loadFailed = true;
                loadingView.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, String model) {
                loadingView.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.GONE);
                loadFailed = false;
                return false;
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        imageView = (TouchImageView) view.findViewById(R.id.imageview);
        loadingView = view.findViewById(R.id.loading_view);
        loadFailedView = view.findViewById(R.id.load_failed_view);

        failImageView = (ImageView) view.findViewById(R.id.image_load_fail_view);
        loadingImageView = (ImageView) view.findViewById(R.id.load_image_view);
        // fromTimu selects the _w icon backgrounds, otherwise the _b ones.
        if(fromTimu) {
            failImageView.setBackgroundResource(R.drawable.image_load_fail_w);
            loadingImageView.setBackgroundResource(R.drawable.image_loading_w);
        }else{
            failImageView.setBackgroundResource(R.drawable.image_load_fail_b);
            loadingImageView.setBackgroundResource(R.drawable.image_loading_b);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity receives taps only when it implements OnImageClickListener;
                // otherwise the tap is ignored.
                if (getActivity() != null && getActivity() instanceof  OnImageClickListener) {
                    ((OnImageClickListener)getActivity()).onImageClick(loadFailed);
                }
            }
        });
        loadImage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (imageView != null) {
            // Clears the drawable when the view is torn down so the view no longer holds the
            // image.
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public void onHide() {
        // Resets zoom when the page is hidden, as long as the view has been created.
        if(imageView != null) {
            imageView.resetZoom();
        }
    }

    /**
     * Resets the failure state and shows the loading view before each request, so calling it again
     * starts from a clean loading state. Local paths are loaded directly; remote ones also pass
     * DisplayUtils.getScreenPlaceholder for the current context.
     */
    public final void loadImage() {
        loadFailedView.setVisibility(View.GONE);
        loadFailed = false;
        loadingView.setVisibility(View.VISIBLE);
        if(isLocal){
            ImageLoader.with(this).load(path, imageView, requestOptions, requestListener);
        }else {
            ImageLoader.with(this).load(path, DisplayUtils.getScreenPlaceholder(getContext()), imageView, requestOptions, requestListener);
        }
    }

    @Override
    public String getPageName() {
        return "PictureFragment";
    }

}
