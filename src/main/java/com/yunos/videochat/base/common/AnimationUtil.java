/*
 * Builds ready-made Android view animations for buttons and panels: scale-and-move-vertically
 * pairs, single scale, translate and alpha animations. Each public builder returns an unstarted
 * object, which the caller attaches with View.startAnimation. The public scale builders pivot on
 * the view's centre, and their translations move only along Y by absolute pixel distances. The
 * private helpers instead act on a given view directly, either through property animators that
 * change its translation, scale or size properties, or through a view animation started on the
 * spot. The class holds no fields, so every call yields a fresh, independent animation.
 */
package com.yunos.videochat.base.common;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
    /**
     * 
     * <p>
     * 描述: 大小缩小并往下移动的动画效果. <br/>
     * </p>
     * @param scaleDuration 大小变化的时间.
     * @param toScale 放大或缩小到的比例.
     * @param transDuration 位置移动的时间.
     * @param toTransDist 移动的距离.
     * @param listener 动画监听器.
     * @return 返回一个动画组对象.
     */
    public static AnimationSet getButtonMoveDownAnimation(long scaleDuration, float toScale, long transDuration,float toTransDist, Animation.AnimationListener listener) {
        // 大小缩小的动画效果
        AnimationSet mAnimation = new AnimationSet(false);
        // The set was built with shareInterpolator false, so this linear interpolator and the
        // translation's accelerate-decelerate one each stay in effect. RELATIVE_TO_SELF 0.5 on
        // both axes puts the pivot at the view centre, so the view shrinks toward its middle.
        ScaleAnimation buttonScaleAnimation = new ScaleAnimation(1.0f, toScale, 1.0f, toScale,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        buttonScaleAnimation.setDuration(scaleDuration);
        // Fill-after keeps the reduced size once the scale ends, even while the translation is
        // still running. For example, with scaleDuration 200 and transDuration 500 the view sits
        // at toScale from 200 ms until the set finishes at 500 ms.
        buttonScaleAnimation.setFillAfter(true);
        buttonScaleAnimation.setInterpolator(new LinearInterpolator());
        // 向下移动的动画效果.
        TranslateAnimation buttonTranslateAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, toTransDist);
        // The deltas are ABSOLUTE, so toTransDist is in pixels: a positive value moves the view
        // down, and X stays at 0 throughout.
        buttonTranslateAnimation.setDuration(transDuration);
        buttonTranslateAnimation.setFillAfter(true);
        buttonTranslateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // The listener is set on the translation, not on the set, so its start and end callbacks
        // follow the translation's own duration, which may differ from the scale's.
        buttonTranslateAnimation.setAnimationListener(listener);
        // 将动画效果加入到动画集合中
        mAnimation.addAnimation(buttonScaleAnimation);
        // Both children start at time zero, so the set lasts as long as the longer of the two
        // durations.
        mAnimation.addAnimation(buttonTranslateAnimation);
        return mAnimation;
    }
    /**
     * 
     * <p>
     * 描述: 大小放大并往上移动的动画效果. <br/>
     * </p>
     * @param scaleDuration 大小变化的时间.
     * @param toScale 放大或缩小到的比例.
     * @param transDuration 位置移动的时间.
     * @param toTransDist 移动的距离.
     * @param listener 动画监听器(未使用).
     * @return 返回一个动画组对象.
     */
    public static AnimationSet getButtonMoveUpAnimation(long scaleDuration, float toScale,  long transDuration,float toTransDist, Animation.AnimationListener listener) {
     // 大小放大的动画效果
        AnimationSet mAnimation = new AnimationSet(false);
        // This mirrors the move-down case. The scale grows from toScale back to 1.0 around the
        // centre, while the translation starts toTransDist pixels away on Y and returns to 0.
        // Passing the same arguments as a move-down call therefore brings the view back to its
        // original size and place.
        ScaleAnimation buttonScaleAnimation = new ScaleAnimation(toScale, 1.0f, toScale, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF,
                0.5f);
        buttonScaleAnimation.setDuration(scaleDuration);
        buttonScaleAnimation.setFillAfter(true);
        buttonScaleAnimation.setInterpolator(new LinearInterpolator());
        // 向上移动的动画效果.
        TranslateAnimation buttonTranslateAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, toTransDist, TranslateAnimation.ABSOLUTE, 0.0f);
        buttonTranslateAnimation.setDuration(transDuration);
        buttonTranslateAnimation.setFillAfter(true);
        buttonTranslateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // 将动画效果加入到动画集合中
        mAnimation.addAnimation(buttonScaleAnimation);
        mAnimation.addAnimation(buttonTranslateAnimation);
        return mAnimation;
    }
    /**
     * 
     * <p>
     * 描述: 大小放大的淡入效果. <br/>
     * 功能:ScaleAnimation(float fromX , float toX , float fromY , float toY
     * , int pivotXType , float pivotXValue , int pivotYType ,
     * float pivotYValue ), <br/>
     * 用法:fromX表示动画开始时，View在X方向的缩放比例; toX表示动画结束时，View在X方向的缩放比例; fromY表示动画开始时，View在Y方向的缩放比例;
     * toY表示动画结束时，View在Y方向的缩放比例; pivotXType表示缩放操作时，X方向轴心点的坐标参照系; pivotXValue表示缩放操作时，X方向轴心点的位置;
     * pivotYType表示缩放操作时，Y方向轴心点的坐标参照系; pivotYValue表示缩放操作时，Y方向轴心点的位置. 此处以View的中心点为轴心进行缩放.<br/>
     * </p>
     * 
     * @param duration 放大的时间.
     * @param fromScale 放大开始的比例.
     * @param listener 动画监听器.
     * @return 返回一个大小缩放的淡入效果.
     */
    public static ScaleAnimation getScaleFadeInAnimation(long duration, float fromScale, Animation.AnimationListener listener) {
        // 大小放大的动画效果
        ScaleAnimation mAnimation = new ScaleAnimation(fromScale, 1.0f, fromScale, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF,
                0.5f);
        // Fill-after is off here, but the scale already ends at 1.0, so the view shows no jump
        // when the animation is cleared.
        mAnimation.setDuration(duration);
        mAnimation.setFillAfter(false);
        mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // A null listener is simply not registered.
        if(listener != null){
            mAnimation.setAnimationListener(listener);
        }
        return mAnimation;
    }

    /**
     * 
     * <p>
     * 描述: 大小缩放的淡出效果. <br/>
     * 功能:ScaleAnimation(float fromX , float toX , float fromY , float toY
     * , int pivotXType , float pivotXValue , int pivotYType ,
     * float pivotYValue ), <br/>
     * 用法:fromX表示动画开始时，View在X方向的缩放比例; toX表示动画结束时，View在X方向的缩放比例; fromY表示动画开始时，View在Y方向的缩放比例;
     * toY表示动画结束时，View在Y方向的缩放比例; pivotXType表示缩放操作时，X方向轴心点的坐标参照系; pivotXValue表示缩放操作时，X方向轴心点的位置;
     * pivotYType表示缩放操作时，Y方向轴心点的坐标参照系; pivotYValue表示缩放操作时，Y方向轴心点的位置. 此处以View的中心点为轴心进行缩放.<br/>
     * </p>
     * 
     * @param duration 缩小的时间.
     * @param toScale 缩小到的比例.
     * @return 返回一个大小缩放的淡出效果.
     */
    public static ScaleAnimation getScaleFadeOutAnimation(long duration, float toScale) {
        // 大小缩小的动画效果
        ScaleAnimation mAnimation = new ScaleAnimation(1.0f, toScale, 1.0f, toScale, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 
                ScaleAnimation.RELATIVE_TO_SELF,0.5f);
        mAnimation.setDuration(duration);
        // Unlike the growing variant, this one keeps the reduced size after it ends, so the view
        // stays at toScale until its animation is cleared or replaced.
        mAnimation.setFillAfter(true);
        mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        return mAnimation;
    }

    /**
     * 
     * <p>
     * 描述: 在Y轴上从指定位置移回原位的淡入动画效果. <br/>
     * </p>
     * 
     * @param duration 移动的时间.
     * @param toTransDist 起始位置相对原位的距离.
     * @return 返回一个Y轴上移动的淡入动画效果.
     */
    public static TranslateAnimation getTransFadeInAnimation(long duration,float toTransDist) {
        // Y轴上移回原位的动画效果.
        TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, toTransDist,
                TranslateAnimation.ABSOLUTE, 0.0f);
        // The view starts toTransDist pixels away on Y and ends at its layout position; fill-after
        // then holds that zero offset.
        mAnimation.setDuration(duration);
        mAnimation.setFillAfter(true);
        mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        return mAnimation;
    }
    
    /**
     * 
     * <p>
     * 描述: 在Y轴上从原位移动到指定位置的淡出动画效果. <br/>
     * </p>
     * 
     * @param duration 移动的时间.
     * @param toTransDist 移动的距离.
     * @param listener 监听器.
     * @return 返回一个Y轴上移动的淡出动画效果.
     */
    public static TranslateAnimation getTransFadeOutAnimation(long duration, float toTransDist, Animation.AnimationListener listener) {
        // Y轴上移出原位的动画效果.
        TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, toTransDist);
        mAnimation.setDuration(duration);
        mAnimation.setFillAfter(true);
        mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Fill-after holds the view at the toTransDist offset after the end, and the listener lets
        // the caller react once it arrives there.
        mAnimation.setAnimationListener(listener);
        return mAnimation;
    }
    
    /**
     * 获取从 fromAlpha 到 tofAlpha 的渐变动画.
     * 
     * @param duration 渐变时间
     * @param fromAlpha 起始透明度
     * @param tofAlpha 结束透明度
     * @return AlphaAnimation
     */
    public static AlphaAnimation getAlphaAnimation(long duration,float fromAlpha,float tofAlpha) {
        AlphaAnimation alphaAnimation = null;
        alphaAnimation = new AlphaAnimation(fromAlpha, tofAlpha);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        // Linear interpolation changes alpha at a constant rate: 0 to 1 over 400 ms reaches 0.5 at
        // 200 ms, and fill-after keeps the final alpha.
        alphaAnimation.setInterpolator(linearInterpolator);
        return alphaAnimation;
    }
    
    /**
     * Animates translationX and translationY together from the start values to the end values over
     * one second. Unlike the view animations above, a property animator changes the view's real
     * properties, so its touch area moves with it.
     */
    private void animationFullScreen(final  View v,float startX,float endX,float startY,float endY) {
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", startX, endX);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", startY, endY);
        ObjectAnimator translateAnimator = ObjectAnimator.ofPropertyValuesHolder(v,translationX,translationY);
        translateAnimator.setDuration(1000);
        translateAnimator.addListener(new AnimatorListenerAdapter() {
        });
        translateAnimator.start();
   
    }

    private void animationFullScreenScale(final View v) {
        // Scales X and Y by different factors around a pivot given as fractions of the view's own
        // width and height. Fill-after holds the enlarged drawing, while the view's layout bounds
        // stay the same.
        ScaleAnimation largerScaleAnimation = new ScaleAnimation(1.0f, 1.882353f, 1.0f, 1.8f,
                Animation.RELATIVE_TO_SELF, 0.8811111f, Animation.RELATIVE_TO_SELF, 0.5604167f);
        largerScaleAnimation.setDuration(1000);
        largerScaleAnimation.setFillAfter(true);
        v.startAnimation(largerScaleAnimation);
    }
    
    private void testKeyFrames(final View v) {
        // ObjectAnimator resolves width and height by name to setter methods on the target through
        // reflection, and animates both together over two seconds.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("width",1020f, 1920f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("height",600f, 1080f);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, pvhX, pvhY);
        anim.setDuration(2000);
        anim.start();
    }

    private void animationFullScreenVp(final View v,float endX,float endY) {
        // xBy and yBy add offsets to the current x and y rather than setting targets, so each
        // completed call shifts the view further by the same amounts.
        ViewPropertyAnimator vpa = v.animate().xBy(endX).yBy(endY);
        vpa.setDuration(1000);
        vpa.setInterpolator(new AccelerateDecelerateInterpolator());
        vpa.start();
    }
    
    private void animationLocalPreviewWindow(final  View v) {
        // Doubles scaleX and scaleY around the view's pivot, which defaults to its centre, over
        // one second.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX",1f, 2f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY",1f, 2f);
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(v,scaleX,scaleY);
        scaleAnimator.setDuration(1000);
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
        });
        scaleAnimator.start();
   
    }
    
    private void animationLocalPreviewWindowVp(final View v,float endX,float endY,float scaleX,float scaleY) {
        // All four By calls are relative. For example, scaleXBy adds to the current scale, so
        // passing 0.5 for a view at scale 1.0 ends at 1.5; the position shifts by endX and endY.
        ViewPropertyAnimator vpa = v.animate().xBy(endX).yBy(endY).scaleXBy(scaleX).scaleYBy(scaleY);
        vpa.setDuration(1000);
        vpa.setInterpolator(new AccelerateDecelerateInterpolator());
        vpa.start();
    }
}
