/*
 * Scales a LinearLayoutCompat's XML size, padding and margins by the ratio of the display's
 * shorter side to UIConfig.DESIGN_SCREEN_HEIGHT. When the layout is inflated from XML, init
 * computes that ratio once into pow and stores the pixel values of layout_width, layout_height,
 * padding and the margins as read from the attributes. Each onMeasure then replaces exact width
 * and height specs, the margins in the layout params and the padding with those stored values
 * times pow, and only then lets LinearLayoutCompat measure. init writes the fields and only
 * onMeasure reads them, so the attribute constructors must have run init before the first measure.
 */
package com.brirator.core.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.brirator.core.ui.UIConfig;

/**
 * LinearLayout实现像素适配
 * <p>
 * 对于该LinearLayout的属性:
 *
 * <pre>{@code
 *     layout_width  自适应处理
 *     layout_height 自适应处理
 *
 *     padding              自适应处理
 *     paddingLeft          自适应处理
 *     paddingTop           自适应处理
 *     paddingRight         自适应处理
 *     paddingBottom        自适应处理
 *
 *     layout_margin        自适应处理
 *     layout_marginLeft    自适应处理
 *     layout_marginTop     自适应处理
 *     layout_marginRight   自适应处理
 *     layout_marginBottom  自适应处理
 * }</pre>
 *
 * @see com.brirator.core.ui.widget.PixelationTextView
 * @see com.brirator.core.ui.widget.PixelationProgressBar
 */
public class PixelationLinearLayout extends androidx.appcompat.widget.LinearLayoutCompat {

    /**
     * 当前屏幕和设计稿的比例
     */
    private float pow = 0;

    /**
     * 设计稿的 宽 高 xml中源本的layout_width
     */
    private int design_width = 0;
    private int design_height = 0;

    /**
     * 设计稿的 padding 与 padding* xml中源本的padding,padding*
     */
    private int design_padding = 0;
    private int design_padding_left = 0;
    private int design_padding_top = 0;
    private int design_padding_right = 0;
    private int design_padding_bottom = 0;
    ;

    /**
     * 设计稿的 layout_margin 与 layout_margin* xml中源本的layout_margin,layout_margin*
     */
    private int design_margin = 0;
    private int design_margin_left = 0;
    private int design_margin_top = 0;
    private int design_margin_right = 0;
    private int design_margin_bottom = 0;

    /**
     * This constructor skips init, so pow stays 0 and onMeasure keeps the margins and padding set
     * in code, leaving the width and height specs untouched.
     */
    public PixelationLinearLayout(@NonNull Context context) {
        super(context);
    }

    /**
     * Every XML inflation path ends here, so init runs and pow holds the screen ratio before any
     * measure pass.
     */
    public PixelationLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Passes 0 as defStyleAttr, so no theme default style is looked up for this layout.
     */
    public PixelationLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化作用
     */
    private void init(Context context, AttributeSet attrs) {
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        // The shorter display side keeps the ratio the same in portrait and landscape. If that
        // side is twice UIConfig.DESIGN_SCREEN_HEIGHT, pow is 2.0. The 1.0f factor forces float
        // division, so the fraction is kept.
        pow = (Math.min(height, width)) * 1.0f / UIConfig.DESIGN_SCREEN_HEIGHT;

        // TypedArray indices follow this array's order, so index 0 is layout_width and index 1 is
        // layout_height.
        int[] layout_styleable = new int[]{
                android.R.attr.layout_width,
                android.R.attr.layout_height,
        };
        TypedArray a_layout = context.obtainStyledAttributes(attrs, layout_styleable);
        // getLayoutDimension gives pixels for a fixed size, a negative constant for match_parent
        // or wrap_content, and 0 when the attribute is absent. onMeasure scales only positive
        // values, so those cases measure normally.
        design_width = a_layout.getLayoutDimension(0, 0);
        design_height = a_layout.getLayoutDimension(1, 0);
        a_layout.recycle();

        // The numbered reads below depend on this order: indices 0 to 4 are padding and 5 to 9 are
        // margins. Inserting or reordering an entry shifts every value read.
        int[] paddings = new int[]{
                android.R.attr.padding,
                android.R.attr.paddingLeft,
                android.R.attr.paddingTop,
                android.R.attr.paddingRight,
                android.R.attr.paddingBottom,
                android.R.attr.layout_margin,
                android.R.attr.layout_marginLeft,
                android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight,
                android.R.attr.layout_marginBottom,
        };
        TypedArray a_padding = context.obtainStyledAttributes(attrs, paddings);
        design_padding = a_padding.getDimensionPixelSize(0, 0);
        design_padding_left = design_padding_top = design_padding_right = design_padding_bottom = design_padding;
        // A side attribute that is present overrides the shorthand whatever its order in XML. For
        // padding=10px with paddingTop=4px, left, top, right and bottom become 10, 4, 10 and 10.
        if (a_padding.hasValue(1)) {
            design_padding_left = a_padding.getDimensionPixelSize(1, 0);
        }
        if (a_padding.hasValue(2)) {
            design_padding_top = a_padding.getDimensionPixelSize(2, 0);
        }
        if (a_padding.hasValue(3)) {
            design_padding_right = a_padding.getDimensionPixelSize(3, 0);
        }
        if (a_padding.hasValue(4)) {
            design_padding_bottom = a_padding.getDimensionPixelSize(4, 0);
        }
        design_margin = a_padding.getDimensionPixelSize(5, 0);
        design_margin_left = design_margin_top = design_margin_right = design_margin_bottom = design_margin;
        // Margins follow the same precedence. layout_margin=8px with layout_marginLeft=0px gives
        // 0, 8, 8 and 8, because a side set to zero still counts as present.
        if (a_padding.hasValue(6)) {
            design_margin_left = a_padding.getDimensionPixelSize(6, 0);
        }
        if (a_padding.hasValue(7)) {
            design_margin_top = a_padding.getDimensionPixelSize(7, 0);
        }
        if (a_padding.hasValue(8)) {
            design_margin_right = a_padding.getDimensionPixelSize(8, 0);
        }
        if (a_padding.hasValue(9)) {
            design_margin_bottom = a_padding.getDimensionPixelSize(9, 0);
        }
        // One recycle covers both padding and margin reads, since they share this TypedArray. It
        // must not be read after this call.
        a_padding.recycle();
    }

    /**
     * Only EXACTLY specs are replaced. AT_MOST and UNSPECIFIED specs, and match_parent or
     * wrap_content sizes, reach LinearLayoutCompat unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /*
         * layout_width
         */
        if (design_width > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            if (widthMode == MeasureSpec.EXACTLY) {
                // The parent's exact size is dropped in favour of the scaled design size.
                // layout_width=33px with pow 1.5 gives (int) 49.5, which is 49 pixels, because the
                // cast truncates.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (design_width * pow), MeasureSpec.EXACTLY);
            }
        }

        /*
         * layout_height
         */
        if (design_height > 0) {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            if (heightMode == MeasureSpec.EXACTLY) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (design_height * pow), MeasureSpec.EXACTLY);
            }
        }

        /*
         * layout_margin
         */
        if (pow > 0) {
            // The cast requires the parent to give this view MarginLayoutParams.
            ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
            // Every measure pass of an inflated layout overwrites margins from the stored design
            // values, so margins set elsewhere in code are lost on the next measure.
            marginLayoutParams.setMargins(
                    (int) (design_margin_left * pow),
                    (int) (design_margin_top * pow),
                    (int) (design_margin_right * pow),
                    (int) (design_margin_bottom * pow)
            );
            setLayoutParams(marginLayoutParams);

            /*
             * padding
             */
            setPadding(
                    (int) (design_padding_left * pow),
                    (int) (design_padding_top * pow),
                    (int) (design_padding_right * pow),
                    (int) (design_padding_bottom * pow));
        }

        // Runs after the specs, margins and padding are rewritten, so LinearLayoutCompat lays out
        // its children inside the scaled padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Only delegates to LinearLayoutCompat; all scaling happens in onMeasure.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


}
