/*
 * Applies the same screen-ratio scaling to a ProgressBar. init stores pow and the pixel values of
 * layout_width, layout_height, padding and the margins read from the attributes. onMeasure
 * rewrites exact size specs, the layout params' margins and the padding from those values before
 * ProgressBar measures. All three constructors chain to the three-argument one, so init always
 * runs before the first measure.
 */
package com.brirator.core.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.brirator.core.ui.R;
import com.brirator.core.ui.UIConfig;

/**
 * ProgressBar实现像素适配
 * <p>
 * 对于该ProgressBar的属性:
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
 * @see android.widget.ProgressBar
 */
public class PixelationProgressBar extends ProgressBar {

    /**
     * Ratio of the display's shorter side to UIConfig.DESIGN_SCREEN_HEIGHT. onMeasure multiplies
     * every stored design value by it.
     */
    private float pow = 0;
    /**
     * Pixel layout sizes from XML. match_parent and wrap_content read as negative values and an
     * absent attribute reads as 0; only positive values are scaled.
     */
    private int design_width = 0;
    private int design_height = 0;

    /**
     * Shorthand padding, used as the default for each side that has no attribute of its own.
     */
    private int design_padding = 0;
    private int design_padding_left = 0;
    private int design_padding_top = 0;
    private int design_padding_right = 0;
    private int design_padding_bottom = 0;

    /**
     * Shorthand layout_margin, used as the default for each side that has no margin attribute of
     * its own.
     */
    private int design_margin = 0;
    private int design_margin_left = 0;
    private int design_margin_top = 0;
    private int design_margin_right = 0;
    private int design_margin_bottom = 0;

    public PixelationProgressBar(Context context) {
        // With null attributes, init reads values only from the theme. Unless the theme sets
        // padding or margins, they are stored as 0 and onMeasure writes those zeros on each pass.
        this(context, null);
    }

    public PixelationProgressBar(Context context, AttributeSet attrs) {
        // Supplies the progressBarStyle attribute from this module's R as the default style
        // lookup.
        this(context, attrs, R.attr.progressBarStyle);
    }

    public PixelationProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        // With the shorter side 1.5 times the design constant, pow is 1.5. The float factor keeps
        // the fraction that integer division would drop.
        pow = Math.min(width, height) * 1.0f / UIConfig.DESIGN_SCREEN_HEIGHT;

        int[] layout_styleable = new int[]{
                android.R.attr.layout_width,
                android.R.attr.layout_height,
        };
        TypedArray a_layout = context.obtainStyledAttributes(attrs, layout_styleable);
        design_width = a_layout.getLayoutDimension(0, 0);
        design_height = a_layout.getLayoutDimension(1, 0);
        a_layout.recycle();

        // Index order matters: 0 to 4 are padding and 5 to 9 are margins, matching the numbered
        // reads below.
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
        // A present side attribute beats the shorthand. For padding=6px with paddingLeft=2px, the
        // sides become 2, 6, 6 and 6.
        design_padding_left = design_padding_top = design_padding_right = design_padding_bottom = design_padding;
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
        // Margins use the same precedence, so an explicit zero on one side overrides layout_margin
        // for that side.
        design_margin_left = design_margin_top = design_margin_right = design_margin_bottom = design_margin;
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
        a_padding.recycle();
    }

    /**
     * Only EXACTLY specs with a positive design size are replaced; every other spec passes through
     * unchanged.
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
                // The cast truncates: a 33px design width with pow 1.5 yields 49 pixels, not 50.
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
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // This widget has no pow check, but init always runs. On every measure the cast therefore
        // needs MarginLayoutParams from the parent, and any margin set in code is replaced.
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

        // Padding and margins are written before this call, so ProgressBar measures with the
        // scaled padding already in place.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
