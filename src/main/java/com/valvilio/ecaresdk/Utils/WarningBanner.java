/*
 * Shows a single-message banner that slides in from the top of a screen and hides itself after a
 * timeout. Every public show method goes through showBanner. When the banner is hidden, showBanner
 * animates it in and starts an RxJava timer. When the banner is already showing, only the text
 * changes, so the first timer keeps running. When the timer fires on the main thread,
 * dismissBanner slides the banner out and disposes the timer.
 */
package com.valvilio.ecaresdk.Utils;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import com.valvilio.ecaresdk.R;
import com.valvilio.ecaresdk.databinding.LayoutWarningBannerBinding;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class WarningBanner {

    /**
     * Seconds before the no-network and no-service banners hide themselves.
     */
    private static final long DURATION = 4;
    private View[] excludeViews;
    private LayoutWarningBannerBinding binding;
    private ViewGroup rootView;
    private boolean isShowing = false;
    /**
     * The pending auto-dismiss timer; null when none is pending.
     */
    private Disposable disposable;

    public WarningBanner(ViewGroup rootView, LayoutWarningBannerBinding binding){
        this.rootView = rootView;
        this.binding = binding;
    }

    public void setExcludeViews(View... views){
        excludeViews = views;
    }

    private void showBanner(String msg){
        showBanner(msg, DURATION);
    }

    private void showBanner(String msg, long delay){
        if(!isShowing()){
            animateBanner(true);
            // The timer waits on the io scheduler, and the dismiss runs on the main thread because
            // it changes views.
            disposable = Completable.timer(delay, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> dismissBanner());
        }
        binding.tvBannerMessage.setText(msg);
    }

    public void showNoNetworkBanner(){
        showBanner(rootView.getContext().getString(R.string.no_internet_connection));
    }

    public void showNoServiceBanner(){
        showBanner(rootView.getContext().getString(R.string.chatNotAccepted));
    }
    /**
     * delay is in seconds and is used only if the banner is not already showing.
     */
    public void showCustomMessage(String message,long delay){
    showBanner(message,delay);
    }

    private void animateBanner(boolean show){
        // Set before the visibility change, so isShowing reflects the requested state as soon as
        // the transition begins.
        isShowing = show;
        Slide slide = new Slide(Gravity.TOP);
        if(excludeViews != null){
            for(View view : excludeViews){
                // Excluded children, together with their descendants, do not take part in the
                // slide.
                slide.excludeChildren(view, true);
            }
        }
        // Must come before the visibility change so that the change is animated.
        TransitionManager.beginDelayedTransition(rootView, slide);
        binding.getRoot().setVisibility(show? View.VISIBLE:View.GONE);
    }

    public void dismissBanner(){
        animateBanner(false);
        // Cancels the timer when dismissed by hand, so it cannot fire later and hide a banner
        // shown afterwards.
        if(disposable != null){
            disposable.dispose();
            disposable = null;
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

}
