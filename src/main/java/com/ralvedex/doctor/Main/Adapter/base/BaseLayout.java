/*
 * Base screen panel that inflates a shared frame holding a content container, a progress overlay
 * and an optional empty-tip image. Subclasses implement loadData to build their content and then
 * call setContentView. setContentView replaces any earlier content, fades the new view in and
 * hides the progress overlay. showProgress and hideProgress toggle the overlay around loading, and
 * both tip methods reuse one image view with different drawables. The inited flag is only stored
 * here; callers set and read it to track whether loading has happened.
 */
package com.ralvedex.doctor.Main.Adapter.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.AnimationFactory;

import java.util.ArrayList;

public abstract class BaseLayout extends LinearLayout {
    private LinearLayout contentContainer;
    private View progressView;
    protected Context context;
    private ArrayList<View> addedViews = new ArrayList<View>();
    private boolean inited = false;

    public BaseLayout(Context context) {
        this(context, null);
    }

    /**
     * The frame is inflated and its views are looked up in the constructor, so the show and hide
     * methods work before loadData runs.
     */
    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.view_main_base, this);
        initViews();
    }

    private void initViews() {
        contentContainer = (LinearLayout) findViewById(R.id.main_base_lay);
        progressView = findViewById(R.id.main_progress);
        // Setting even a null listener marks the overlay clickable, so taps on it are consumed
        // instead of reaching the content underneath.
        progressView.setOnClickListener(null);
    }

    public abstract void loadData();

    public void onPostInit() {
    }

    protected void setContentView(int resId) {
        setContentView(View.inflate(context, resId, null));
    }

    /**
     * Only the previously added view is removed from contentContainer; the new one is added to
     * contentContainer and becomes the only entry tracked.
     */
    protected void setContentView(View view) {
        for (View v : addedViews) {
            contentContainer.removeView(v);
        }
        contentContainer.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.startAnimation(AnimationFactory.getInstance().getFadeIn());
        addedViews.clear();
        addedViews.add(view);
        // New content implies loading has finished, so the overlay is hidden here without the fade
        // that hideProgress plays.
        progressView.setVisibility(GONE);
    }

    public void showProgress() {
        progressView.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        progressView.setVisibility(GONE);
        progressView.startAnimation(AnimationFactory.getInstance().getFadeOut());
    }

    public void showEmptyTip() {
        // A given layout may lack the tip view, so a failed lookup is silently ignored.
        ImageView imageTip = (ImageView) findViewById(R.id.base_empty_tip);
        if (imageTip != null) {
            imageTip.setImageResource(R.drawable.empty_tip);
            imageTip.setVisibility(VISIBLE);
        }
    }

    public void showNoNetworkTip() {
        // Same image view as the empty tip, so whichever of these two methods runs last decides
        // the drawable shown.
        ImageView imageTip = (ImageView) findViewById(R.id.base_empty_tip);
        if (imageTip != null) {
            imageTip.setImageResource(R.drawable.nonetworktip);
            imageTip.setVisibility(VISIBLE);
        }
    }

    public void hideEmptyTip() {
        // Hiding needs no cast because only visibility changes.
        View imageTip = findViewById(R.id.base_empty_tip);
        if (imageTip != null){
            imageTip.setVisibility(GONE);
        }

    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    public boolean getInited() {
        return inited;
    }
}
