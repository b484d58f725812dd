/*
 * Builds one shared set of eight view animations the first time getInstance is called: six slides
 * and two fades. The getters hand out those same objects. Slides move the view by its own width or
 * height, given as fractions of its size in RELATIVE_TO_SELF mode, and run for 300 ms. Fades run
 * for 500 ms between transparent and opaque. Each getter returns the shared instance rather than a
 * new one, so a caller that changes its duration, listener or fill settings changes them for every
 * later caller.
 */
package com.ralvedex.doctor.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * @Description 动画通用类
 */
public class AnimationFactory {

    /**
     * Created lazily on the first getInstance call and kept from then on, so the constructor runs
     * only once.
     */
    private static AnimationFactory instance;

    private TranslateAnimation inFromLeft;

    private TranslateAnimation outToLeft;

    private TranslateAnimation inFromRight;

    private TranslateAnimation outToRight;

    private TranslateAnimation inFromBottom;

    private TranslateAnimation outToBottom;

    private AlphaAnimation fadeIn;

    private AlphaAnimation fadeOut;

    public static AnimationFactory getInstance() {
        if (instance == null) {
            instance = new AnimationFactory();
        }
        return instance;
    }

    private AnimationFactory() {
        // A start X of -1.0 of its own width places the view fully past its left edge, and the end
        // X of 0 is its laid-out position. Y stays at 0 throughout.
        inFromLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        inFromLeft.setDuration(300);

        outToLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        outToLeft.setDuration(300);

        inFromRight = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        inFromRight.setDuration(300);

        outToRight = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        outToRight.setDuration(300);

        // Only Y moves here: from one full height below (1.0) up to 0, so the view rises into
        // place.
        inFromBottom =
            new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        inFromBottom.setDuration(300);

        outToBottom = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        outToBottom.setDuration(300);

        // Alpha 0 is fully transparent and 1 is fully opaque. Both fades run longer than the
        // slides, at 500 ms instead of 300.
        fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(500);
        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500);
    }

    public Animation getFadeOut() {
        return fadeOut;
    }

    public Animation getFadeIn() {
        return fadeIn;
    }

    public Animation getOutToRight() {
        return outToRight;
    }

    public Animation getInFromRight() {
        return inFromRight;
    }

    public Animation getInFromBottom() {
        return inFromBottom;
    }

    public Animation getOutToBottom() {
        return outToBottom;
    }

    public Animation getOutToLeft() {
        return outToLeft;
    }

    public Animation getInFromLeft() {
        return inFromLeft;
    }

}
