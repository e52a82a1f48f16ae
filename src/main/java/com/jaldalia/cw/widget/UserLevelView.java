/*
 * Draws a horizontal level bar with three rows: the current value and "/max" text on top, a gray
 * base line with a gradient progress segment over it, and six level badges underneath that switch
 * to their lit version once reached. setData supplies the ordered level ranges and the maximum,
 * then setCurrentDialvalue animates the value up from zero. Each animation frame turns the value
 * into a pixel length and a lit-badge index in getCurrentDialLength, then redraws. onMeasure fixes
 * the height from the text, line and badge sizes. onSizeChanged and each frame recompute the
 * usable bar length from the measured width.
 */
package com.jaldalia.cw.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.jaldalia.cw.R;
import com.jaldalia.cw.util.DensityUtil;

import java.util.ArrayList;

public class UserLevelView extends View {
    // 总长度
    private int allLength;

    // 当前进度长度
    private int cDialLenth;

    // 进度线渐变
    private LinearGradient linearGradient;

    // 底线画笔

    private Paint paint_bg = new Paint();
    // 进度线画笔

    private Paint paint_first = new Paint();
    // 当前值文字画笔

    private Paint paint_text_value = new Paint();

    private Paint paint_text_total = new Paint();
    // 线宽

    private int lineWidth = 20;

    // 当前值

    private int currentDialvalue = -1;

    // 线帽的长度

    private int cap = 10;

    // 等级图片ID

    private int[] levelimgs_gray = {R.drawable.grade_v1, R.drawable.grade_v2,
            R.drawable.grade_v3, R.drawable.grade_v4, R.drawable.grade_v5,
            R.drawable.grade_v6};

    /**
     * Lit badges, index-aligned with levelimgs_gray; both arrays need the same length because
     * setLevelImgs reads the light list by the gray list's indices.
     */
    private int[] levelimgs_light = {R.drawable.grade_v1_arrive,
            R.drawable.grade_v2_arrive, R.drawable.grade_v3_arrive,
            R.drawable.grade_v4_arrive, R.drawable.grade_v5_arrive,
            R.drawable.grade_v6_arrive};

    // 等级图片

    private ArrayList<Bitmap> bitmap_levelimgs_gray = new ArrayList<>();
    private ArrayList<Bitmap> bitmap_levelimgs_light = new ArrayList<>();
    /**
     * Holds, for each index, the lit or gray bitmap chosen by setLevelImgs; these are the same
     * objects as in the two lists above.
     */
    private ArrayList<Bitmap> bitmap_levelimgs_show = new ArrayList<>();

    // 当前图片

    private int currentImg = -1;

    // 图片和时间轴的padding

    private int padding_img = 20;

    // 文字和时间轴的padding

    private int padding_text = 20;

    private String Tag = "UserLevelView";

    /**
     * Tight height of the glyph "9", used as the text band height when measuring and when placing
     * the line and badges.
     */
    private int textHeight = 0;

    // 最大值

    private int maxValue = 1500;

    /**
     * Read by getCurrentDialLength, so it must be set and non-empty before any animation frame
     * runs, because the last element is read there unconditionally.
     */
    private ArrayList<UserLevelDial> datas;


    // 动画

    ValueAnimator valueAnimator;
    // 文字大小
    private int textSize;
    // 等级图片宽度
    private int levelImgWidth;
    // 等级图片高度
    private int levelImgHeight;

    /**
     * The other constructors chain here, so init runs once per instance.
     */
    public UserLevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    public UserLevelView(Context context) {
        this(context, null);
    }

    public UserLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }


    /**
     * initBimap must run before setLevelImgs, which iterates the gray list; otherwise the shown
     * list stays empty and drawLevel's get(i) fails. Because currentImg is still -1, every badge
     * starts gray.
     */
    public void init() {
        paint_bg.setColor(getResources().getColor(R.color.base_gray));
        textSize = DensityUtil.dip2px(getContext(), 15);
        initPaint(paint_bg);
        initPaint(paint_first);
        paint_text_value.setTextSize(textSize);
        paint_text_value.setColor(getResources().getColor(R.color.userlevels2));
        paint_text_total.setTextSize(textSize);
        paint_text_total.setColor(Color.BLACK);
        initBimap();
        setLevelImgs();
        Rect rect = getTextWH("9", textSize);
        textHeight = rect.height();
    }

    /**
     * Decodes all twelve badges up front, then takes the size of the first gray one; every badge
     * is laid out as if it had that size.
     */
    public void initBimap() {
        for (int id : levelimgs_gray) {
            bitmap_levelimgs_gray.add(BitmapFactory.decodeResource(getResources(), id));
        }
        for (int id : levelimgs_light) {
            bitmap_levelimgs_light.add(BitmapFactory.decodeResource(getResources(), id));
        }

        getLevelImgWH();
    }

    public void initPaint(Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        // A round cap extends half the stroke width (10 px here) past each end, which is the
        // amount cap pulls the line ends inward.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Stacks the text band, padding_text, the line, padding_img, a badge and padding_img again
        // between the vertical paddings; the width is left as super measured it. E.g. no padding,
        // text 30, badge 40: 20+20+40+20+30+20 = 150.
        int height = getPaddingTop() + getPaddingBottom() + lineWidth + padding_img + levelImgHeight + padding_text + textHeight + padding_img;
        Log.i(Tag, "height:" + height);
        Log.i(Tag, "getPaddingBottom():" + getPaddingBottom() + ",getPaddingTop():" + getPaddingTop() + "padding_img:" + padding_img + "levelImgHeight:" + levelImgHeight + "lineWidth" + lineWidth);
        setMeasuredDimension(getMeasuredWidth(), height);


    }

    public void getLevelImgWH() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        //通过resource id获取图片尺寸
        BitmapFactory.decodeResource(getResources(), levelimgs_gray[0], options);
        levelImgWidth = options.outWidth;
        levelImgHeight = options.outHeight;
        Log.i(Tag, "levelImgWidth:" + levelImgWidth + ",levelImgHeight:" + levelImgHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // 计算当前值文字的位置

        if (cDialLenth > 0) {
            Rect r1 = getTextWH(currentDialvalue + "", textSize);
            Rect r2 = getTextWH("/" + maxValue, textSize);

            // Ends the value text where the progress ends, clamped to the left edge when the
            // progress is shorter than the text.
            int temp_cDiallenth = cDialLenth < r1.width() ? 0 : cDialLenth - r1.width();
            temp_cDiallenth += getPaddingLeft();

            // Latest start for the value text that still lets "/max" fit, since allLength + 2*cap
            // is the content width. E.g. width 1000, value 40 px, "/max" 60 px: start at 895, and
            // "/max" spans 940..1000.
            int last_length = (allLength - r1.width() - r2.width()) + cap * 2;
            last_length = last_length + getPaddingLeft() - 5;

            int x_position = temp_cDiallenth > last_length ? last_length : temp_cDiallenth;

            Log.i(Tag, "textgetPaddingTop:" + getPaddingTop());

            // 画当前值的txt

            int y_position = getPaddingTop() + r1.height();

            canvas.drawText(currentDialvalue + "", x_position, y_position, paint_text_value);

            // 画最大值的txt

            canvas.drawText("/" + maxValue, x_position + r1.width() + 5, y_position, paint_text_total);


        }

        // Centre of the bar, below the text band and padding_text, shifted down by half the stroke
        // so the stroke's top edge clears the text.
        int c_y = lineWidth / 2 + 1 + getPaddingTop() + textHeight+padding_text;


        // 画底部时间线

        canvas.drawLine(getPaddingLeft() + cap, c_y, getMeasuredWidth() - getPaddingRight() - cap, c_y, paint_bg);


        // Rebuilt every frame so the gradient spans exactly the current progress length; CLAMP
        // holds the end colour beyond that.
        linearGradient = new LinearGradient(getPaddingLeft(), 0, cDialLenth + getPaddingLeft(), 0,
                new int[]{getResources().getColor(R.color.userlevels1), getResources().getColor(R.color.userlevels2)},
                null,
                Shader.TileMode.CLAMP
        );


        // 画当前进度的线
        paint_first.setShader(linearGradient);
        canvas.drawLine(getPaddingLeft() + cap, c_y, cDialLenth + getPaddingLeft() + cap, c_y, paint_first);

        drawLevel(canvas);


    }

    public void drawLevel(Canvas c) {
        // Badges start below the line and padding_img, matching the stacking used in onMeasure.
        int img_postion_h = lineWidth + padding_img + getPaddingTop() + textHeight+padding_text;

        Log.i(Tag, "img_postion_h:" + img_postion_h);

        // 首图贴左边，末图贴右边，中间的图按等距排列并向左偏移

        float c_length = (float) allLength / (levelimgs_gray.length - 1);

        // Shifts each middle badge left by a quarter of (badge width + 20). E.g. allLength 1000
        // and badge 60 give c_length 200 and a shift of -20, so badges 1 to 4 start at 180, 380,
        // 580 and 780 past the padding.
        float v1_length = (float) (levelImgWidth + 20) / (levelimgs_gray.length - 2) * -1;
        for (int i = 0; i < levelimgs_gray.length; i++) {
            if (i == levelimgs_gray.length - 1) {
                // Right-aligns the last badge to paddingLeft + allLength + 10, the end of the base
                // line; in the example above it starts at 950.
                c.drawBitmap(bitmap_levelimgs_show.get(i), allLength - levelImgWidth + getPaddingLeft() + 10, img_postion_h, null);
            } else if (i == 0) {
                c.drawBitmap(bitmap_levelimgs_show.get(i), c_length * i + getPaddingLeft(), img_postion_h, null);
            } else {
                c.drawBitmap(bitmap_levelimgs_show.get(i), c_length * i + v1_length + getPaddingLeft(), img_postion_h, null);
            }

        }
    }

    /*
     * clear canvas
     */
    public void clearScr(Canvas canvas) {
        // CLEAR mode makes every pixel transparent whatever the paint colour; the paint is local,
        // so resetting its mode afterwards affects nothing else.
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    public void setData(ArrayList<UserLevelDial> datas) {
        this.datas = datas;
        if (datas != null && datas.size() > 0) {
            // The last range's end becomes the maximum shown after the slash, so ranges are
            // expected in ascending order; a null or empty list keeps the previous maximum.
            maxValue = datas.get(datas.size() - 1).dial_e;
        }
    }

    public void setCurrentDialvalue(int currentDialvalue) {


        // Values outside 1..5000 are ignored, leaving any running animation untouched.
        if (currentDialvalue < 1 || currentDialvalue > 5000) {
            return;
        }
        // Cancelling first stops an earlier animation from writing currentDialvalue alongside the
        // new one.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofInt(0, currentDialvalue);
        // E.g. 800 animates over 2000 ms and 300 over 1000 ms.
        valueAnimator.setDuration((currentDialvalue > 500) ? 2000 : 1000);
        valueAnimator.addUpdateListener(new ValueAnimator
                .AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                UserLevelView.this.currentDialvalue = (int) animation.getAnimatedValue();
                getCurrentDialLength();
                invalidate();

            }
        });
        valueAnimator.start();
    }

    // 获取当前的时间轴的长度，等级中的第几界

    public int getCurrentDialLength() {

        getDialAllLength();
        if (allLength > 0 && datas.size() > 0 && currentDialvalue > 0) {
            // Splits the bar into equal segments, one per range, and interpolates linearly inside
            // the matching range. E.g. allLength 900 and six ranges give 150 px each; value 450 in
            // range 2 (300..600) gives 300 + 75 = 375.
            int each_img_length = allLength / datas.size();
            for (int i = 0; i < datas.size(); i++) {
                UserLevelDial levelDial = datas.get(i);
                // Both ends are inclusive and the first match wins, so a value on a shared
                // boundary goes to the lower range; a value in no range keeps the previous length
                // and index.
                if (currentDialvalue <= levelDial.dial_e && currentDialvalue >= levelDial.dial_s) {
                    currentImg = i;
                    cDialLenth = each_img_length * i + (int) (each_img_length * ((currentDialvalue - levelDial.dial_s) / (float) (levelDial.dial_e - levelDial.dial_s)));
                    Log.i(Tag, "i:" + i);
                    break;
                }

            }


        }

        // Past the final range the whole bar fills, and currentImg goes beyond every badge index
        // so all badges light.
        if (currentDialvalue > datas.get(datas.size() - 1).dial_e) {
            currentImg = datas.size();
            cDialLenth = allLength;
        }

        Log.i(Tag, "cDialLenth:" + cDialLenth);

        setLevelImgs();


        return cDialLenth;


    }


    public void setLevelImgs() {
        bitmap_levelimgs_show.clear();
        for (int i = 0; i < bitmap_levelimgs_gray.size(); i++) {
            // Lights every badge up to and including currentImg; a value of -1 lights none.
            if (i <= currentImg) {
                bitmap_levelimgs_show.add(bitmap_levelimgs_light.get(i));
            } else {
                bitmap_levelimgs_show.add(bitmap_levelimgs_gray.get(i));
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps allLength in step with the new width, so text clamping and badge layout follow a
        // resize even when no frame runs.
        getDialAllLength();
    }

    public void getDialAllLength() {
        // Content width minus one cap at each end. E.g. width 1080 with 30 px side padding: 1080 -
        // 60 - 20 = 1000.
        allLength = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - cap * 2;
    }

    // 获取txt的宽高

    public Rect getTextWH(String content, int textsize) {
        // Only the size is set, as on the text paints, so the bounds match what they draw;
        // getTextBounds returns the tight glyph box, not the line height.
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.setTextSize(textsize);
        paint.getTextBounds(content, 0, content.length(), rect);
        return rect;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmaps(bitmap_levelimgs_gray);
        recycleBitmaps(bitmap_levelimgs_light);
        // The shown list holds the same objects as the gray and light lists, so the isRecycled
        // check skips them rather than recycling them twice.
        recycleBitmaps(bitmap_levelimgs_show);
        Log.i(Tag, "onDetachedFromWindow");
    }

    public void recycleBitmaps(ArrayList<Bitmap> bitmaps) {
        if (bitmaps == null || bitmaps.isEmpty()) {
            return;
        }
        try {
            for (Bitmap bitmap : bitmaps) {
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            // An exception ends the loop early but is only printed, so the detach still completes.
            e.printStackTrace();
        }
    }


}
