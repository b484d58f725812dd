/*
 * A view that draws one bitmap, which the user can pinch to zoom and drag with one finger once
 * zoomed in. onTouchEvent only updates state (mode, scale, focus point, drag delta) and calls
 * invalidate. onDraw then rebuilds the matrix for the current mode. The draw methods write back
 * the translation and displayed size that later touches clamp against. drawFitted sets the minimum
 * scale, and pinch zoom keeps the scale between that value and four times it.
 */
package com.ralvedex.doctor.Main.IM;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可以实现缩放平移的图片视图
 */

public class ZoomImageView extends View {

    /**
     * 初始模式
     */
    public static final int MODE_INIT = 1;
    /**
     * 放大模式
     */
    public static final int MODE_ZOOM_IN = 2;
    /**
     * 缩小模式
     */
    public static final int MODE_ZOOM_OUT = 3;
    /**
     * 拖动模式
     */
    public static final int MODE_DRAG = 4;
    private Bitmap image;
    private Matrix matrix = new Matrix();
    /**
     * Selects how onDraw builds the matrix. Touches change it: one-finger moves set drag,
     * two-finger moves set zoom in or zoom out.
     */
    private int mode;
    /**
     * 两指配置时的中心坐标
     */
    private float focusX;
    private float focusY;
    /**
     * view的宽高
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * 缩放后图片的宽高
     */
    private float imageWidth;
    private float imageHeight;
    /**
     * 最新的x,y分别和上一次的对比
     */
    private float lastX = -1f;
    private float lastY = -1f;
    /**
     * 手势拖动中的偏移
     */
    private float deltaX;
    private float deltaY;
    /**
     * 总体偏移量
     */
    private float translateX;
    /**
     * translateX and translateY hold the top-left corner of the drawn image in view coordinates.
     * When the image is larger than the view they are zero or negative.
     */
    private float translateY;
    /**
     * 总的缩放比
     */
    private float scale;
    /**
     * 多点触碰时的缩放比
     */
    private float scaleRatio;
    /**
     * 最小缩放比
     */
    private float minScale;
    /**
     * 最后一次两点的距离
     */
    private double lastSpacing;

    public ZoomImageView(Context context) {
        super(context);
        mode = MODE_INIT;
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mode = MODE_INIT;
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        // mode stays 0 with this constructor, so onDraw takes its default branch until a touch
        // sets a mode.
        super(context, attrs, defStyle);
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        invalidate();
    }

    /**
     * 当控件大小发生变化的时候记录view的宽高
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // drawFitted and the pan and zoom clamps all read these sizes, so fitting needs a
            // layout pass to have run first.
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    /**
     * 处理单指拖动和两指缩放
     *
     * @param event 触屏事件
     * @return 总是 true
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // While the image is at its minimum scale the parent may intercept touches, for
            // example to swipe. Once zoomed in, this view keeps the gesture.
            if (minScale == scale) {
                getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            switch (event.getActionMasked()) {
                //抬起手指
                case MotionEvent.ACTION_UP: {
                    lastX = -1f;
                    lastY = -1f;
                    break;
                }
                //移动事件
                case MotionEvent.ACTION_MOVE: {
                    if (event.getPointerCount() == 1 && scale > minScale) {
                        float tempX = event.getX();
                        float tempY = event.getY();
                        //重置lastX,lastY
                        if (lastX == -1.0f && lastY == -1.0f) {
                            // The -1 sentinel marks the first move of a drag, so that move gets a
                            // zero delta and the image does not jump.
                            lastX = tempX;
                            lastY = tempY;
                        }
                        //1. 模式切换成拖动
                        mode = MODE_DRAG;
                        //2. 手势偏移
                        deltaX = tempX - lastX;
                        deltaY = tempY - lastY;
                        //3. 计算过界
                        if (translateX + deltaX > 0) {
                            // A delta is zeroed when it would pull the left edge inside the view
                            // or the right edge past the view's right side. Example: view 1080,
                            // image 2000, translateX -900, delta -30. Then 1080 - (-930) = 2010,
                            // which is over 2000, so the move is dropped.
                            deltaX = 0;
                        } else if (viewWidth - (translateX + deltaX) > imageWidth) {
                            deltaX = 0;
                        }
                        if (translateY + deltaY > 0) {
                            deltaY = 0;
                        } else if (viewHeight - (translateY + deltaY) > imageHeight) {
                            deltaY = 0;
                        }
                        invalidate();
                        lastX = tempX;
                        lastY = tempY;
                    } else if (event.getPointerCount() == 2) {
                        calculateMidpoint(event);
                        double space = getSpacing(event);
                        // Zoom direction comes from whether the fingers are farther apart than at
                        // the last applied step.
                        if (space > lastSpacing) {
                            mode = MODE_ZOOM_IN;
                        } else {
                            mode = MODE_ZOOM_OUT;
                        }
                        // At the scale limit, a move in the blocked direction is ignored and
                        // lastSpacing is left unchanged.
                        if ((mode == MODE_ZOOM_IN && scale < minScale * 4)
                                || (mode == MODE_ZOOM_OUT && scale > minScale)) {
                            // The ratio is relative to the last step. Spacing going from 200 to
                            // 300 gives 1.5, so scale 1.0 becomes 1.5, then it is clamped to the
                            // range from minScale to four times minScale.
                            scaleRatio = (float) (space / lastSpacing);
                            scale *= scaleRatio;
                            if (scale > minScale * 4) {
                                scale = minScale * 4;
                            } else if (scale < minScale) {
                                scale = minScale;
                            }
                            invalidate();
                            lastSpacing = space;
                        }
                    }
                    break;
                }
                //多个点按下
                case MotionEvent.ACTION_POINTER_DOWN: {
                    int numbers = event.getPointerCount();
                    if (numbers == 2) {
                        // Sets the baseline spacing when the second finger lands, so the first
                        // pinch move is measured from where the fingers started.
                        lastSpacing = getSpacing(event);
                    }
                    break;
                }
                //除了最后一个都抬起事件
                case MotionEvent.ACTION_POINTER_UP: {
                    // When one of two fingers lifts, the last position is reset so a one-finger
                    // drag that follows starts without a jump.
                    if (event.getPointerCount() == 2) {
                        lastX = -1f;
                        lastY = -1f;
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
        }
        // Any exception is caught and true is always returned, so this view keeps receiving the
        // whole gesture stream.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mode) {
            case MODE_INIT:
                drawFitted(canvas);
                break;
            case MODE_ZOOM_IN:
            case MODE_ZOOM_OUT:
                drawScaled(canvas);
                break;
            case MODE_DRAG:
                drawDragged(canvas);
                break;
            default:
                if (image != null) {
                    canvas.drawBitmap(image, matrix, null);
                }
                break;
        }
    }

    /**
     * 绘制缩放中(手势两个点)的图片
     *
     * @param canvas 画板
     */
    private void drawScaled(Canvas canvas) {
        matrix.reset();
        matrix.postScale(scale, scale);
        float newWidth = image.getWidth() * scale;
        float newHeight = image.getHeight() * scale;
        float newLeft = 0.0f;
        float newTop = 0.0f;
        // imageWidth still holds the previously drawn width. A narrower image is centred;
        // otherwise the left edge is chosen so the point under the focus stays put. Example:
        // translateX -100, focus 500, ratio 1.2 gives -120 + 500 × (-0.2) = -220. The left edge is
        // then clamped so the image still covers the view.
        if (imageWidth < viewWidth) {
            newLeft = (viewWidth - newWidth) / 2;
        } else {
            // 根据focusX计算新矩阵左上角x的坐标
            newLeft = translateX * scaleRatio + focusX * (1 - scaleRatio);
            if (newLeft > 0) {
                newLeft = 0;
            } else if (viewWidth - newLeft > newWidth) {
                newLeft = viewWidth - newWidth;
            }
        }
        if (imageHeight < viewHeight) {
            newTop = (viewHeight - newHeight) / 2;
        } else {
            // 根据focusY计算新矩阵左上角y的坐标
            newTop = translateY * scaleRatio + focusY * (1 - scaleRatio);
            if (newTop > 0) {
                newTop = 0;
            } else if (viewHeight - newTop > newHeight) {
                newTop = viewHeight - newHeight;
            }
        }
        matrix.postTranslate(newLeft, newTop);
        // The results are stored so the next drag clamp and the next zoom step build on this
        // frame.
        translateX = newLeft;
        translateY = newTop;
        imageWidth = newWidth;
        imageHeight = newHeight;
        canvas.drawBitmap(image, matrix, null);
    }

    /**
     * 绘制拖动的图片
     *
     * @param canvas 画板
     */
    private void drawDragged(Canvas canvas) {
        matrix.reset();
        // The clamped delta from onTouchEvent is added to the stored translation, at the current
        // scale.
        float moveToX = translateX + deltaX;
        float moveToY = translateY + deltaY;
        matrix.postScale(scale, scale);
        matrix.postTranslate(moveToX, moveToY);
        translateX = moveToX;
        translateY = moveToY;
        canvas.drawBitmap(image, matrix, null);
    }

    /**
     * 初始化场景适合 屏幕的图片
     *
     * @param canvas 画板
     */
    private void drawFitted(Canvas canvas) {
        // With no bitmap nothing is drawn, and minScale stays at its previous value.
        if (image == null) {
            return;
        }
        matrix.reset();
        int imgWidth = image.getWidth();
        int imgHeight = image.getHeight();
        // 图片长宽都小于view的长宽
        if (imgWidth <= viewWidth && imgHeight <= viewHeight) {
            // An image that fits the view and is at least half the view's width is scaled up to
            // the full width and centred vertically. Example: 600x400 in 1080x1920 gives ratio
            // 1.8, size 1080x720 and a top of 600.
            if (image.getWidth() >= viewWidth / 2) {
                //原图尺寸放大，并且纵向居中
                float ratio = viewWidth / (imgWidth * 1.f);
                matrix.postScale(ratio, ratio);
                float translateTop = (viewHeight - imgHeight * ratio) / 2f;
                matrix.postTranslate(0, translateTop);
                //记录偏移量,初始放大比
                translateY = translateTop;
                minScale = ratio;
                scale = minScale;
                //记录缩放后图片的尺寸
                imageWidth = minScale * imgWidth;
                imageHeight = minScale * imgHeight;
            } else {
                //原图尺寸，并且上下居中
                float translateLeft = (viewWidth - image.getWidth()) / 2f;
                // A smaller image is drawn at 1:1, centred, with a minimum scale of 1.
                float translateTop = (viewHeight - image.getHeight()) / 2f;
                matrix.postTranslate(translateLeft, translateTop);
                //记录偏移量,初始放大比
                translateX = translateLeft;
                translateY = translateTop;
                minScale = 1.0f;
                scale = minScale;
                //记录预处理后图片的尺寸
                imageWidth = imgWidth;
                imageHeight = imgHeight;
            }
            // 图片有一边大于view
        } else {
            // The side that overflows the view by more pixels is fitted. Example: 2160x1000 in
            // 1080x1920 overflows 1080 in width against -920 in height. So the ratio is 0.5, the
            // size 1080x500 and the top 710.
            if (imgWidth - viewWidth > imgHeight - viewHeight) {
                float ratio = viewWidth / (imgWidth * 1f);
                matrix.postScale(ratio, ratio);
                float translateTop = (viewHeight - imgHeight * ratio) / 2f;
                matrix.postTranslate(0, translateTop);
                //记录偏移量,初始放大比
                translateY = translateTop;
                minScale = ratio;
                scale = minScale;
            } else {//高超出更多的图片,处理方式是先缩放再居中
                float ratio = viewHeight / (imgHeight * 1f);
                matrix.postScale(ratio, ratio);
                float translateTop = (viewHeight - imgHeight * ratio) / 2f;
                float translateLeft = (viewWidth - imgWidth * ratio) / 2f;
                matrix.postTranslate(translateLeft, translateTop);
                //记录偏移量,初始放大比
                translateY = translateTop;
                translateX = translateLeft;
                minScale = ratio;
                scale = minScale;
            }
            //记录预处理后图片的尺寸
            imageWidth = minScale * imgWidth;
            imageHeight = minScale * imgHeight;
        }
        canvas.drawBitmap(image, matrix, null);
    }

    /**
     * 计算两指之间的间距
     */
    private double getSpacing(MotionEvent event) {
        float x = 0;
        float y;
        try {
            // Pointer indices 0 and 1 are read. If the second pointer is missing the exception is
            // caught and y becomes 0, so the spacing may use one axis only.
            x = Math.abs(event.getX(0) - event.getX(1));
            y = Math.abs(event.getY(0) - event.getY(1));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            y = 0;
        }
        return Math.sqrt(x * x + y * y);
    }

    /**
     * 计算两指的中心点坐标
     */
    private void calculateMidpoint(MotionEvent event) {
        try {
            float x1 = event.getX(0);
            float y1 = event.getY(0);
            float x2 = event.getX(1);
            float y2 = event.getY(1);
            // The midpoint of the two fingers is the focus used in drawScaled. If reading a
            // pointer fails, the previous focus is kept.
            focusX = (x1 + x2) / 2;
            focusY = (y1 + y2) / 2;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

}
