/*
 * Scales an AppCompatTextView's text size, fixed layout size, padding and margins by the ratio of
 * the display's shorter side to UIConfig.DESIGN_SCREEN_HEIGHT, and renders its text as HTML with
 * two extra tags. init, run by the attribute constructors, sets line spacing, scales the XML text
 * size once, reparses any XML text through setHtml, and stores the design sizes that onMeasure
 * multiplies by pow on each measure. setHtml builds a Spanned with a TagHandler that turns
 * click_xxx tags into HtmlClickableSpan spans and center tags into centered AlignmentSpan spans.
 * Clicks on those spans go to whichever OnHtmlClickListener the field holds at click time.
 */
package com.brirator.core.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import com.brirator.core.ui.UIConfig;
import com.brirator.core.widget.view.LyLinkMovementMethod;

import org.xml.sax.XMLReader;

/**
 * TextView实现像素适配
 * <p>
 * 对于该TextView的属性:
 *
 * <pre>{@code
 *     textSize      自适应处理
 *
 *     layout_width  自适应处理
 *     layout_height 自适应处理
 *
 *     padding*       自适应处理
 *     layout_margin* 自适应处理
 * }</pre>
 *
 * @see PixelationLinearLayout
 */
public class PixelationTextView extends AppCompatTextView {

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
     * init is skipped here, so pow stays 0: like a size set in code, the text size is not scaled,
     * and onMeasure keeps the padding and margins set in code.
     */
    public PixelationTextView(@NonNull Context context) {
        super(context);
    }

    public PixelationTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public PixelationTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes textViewStyle, so the theme's default TextView style still applies before init
        // runs through the three-argument constructor.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    private void init(Context context, AttributeSet attrs) {
        /*
         * 去掉Android特有的字体上下空隙
         */
        setIncludeFontPadding(false);
        // Clears padding that came from XML or the style. This loses nothing, because init reads
        // the design padding straight from the attributes and onMeasure reapplies it scaled.
        setPadding(0, 0, 0, 0);

        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        pow = Math.min(width, height) * 1.0f / UIConfig.DESIGN_SCREEN_HEIGHT;
        // Line height becomes 1.1 times the font's line height from API 28 up and 1.2 times below
        // it, with no extra pixels added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //针对9.0以上版本
            setLineSpacing(0, 1.1f);
        } else {
            //针对9.0以下版本
            setLineSpacing(0, 1.2f);
        }
        setIncludeFontPadding(false);
        // getTextSize already holds pixels resolved from textSize, so 28px with pow 1.5 becomes
        // 42px. This happens once at construction, so sizes set later through setTextSize are not
        // scaled.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * pow);

        // XML text is parsed again as HTML, so it gains the click and center handling and the
        // custom movement method. Spans the text already had are dropped by toString.
        if (!TextUtils.isEmpty(getText())) {
            setHtml(getText().toString());
        }

        // Index 0 is layout_width and 1 is layout_height. Negative match_parent or wrap_content
        // values are left unscaled by onMeasure.
        int[] layout_styleable = new int[]{
                android.R.attr.layout_width,
                android.R.attr.layout_height,
        };
        TypedArray a_layout = context.obtainStyledAttributes(attrs, layout_styleable);
        design_width = a_layout.getLayoutDimension(0, 0);
        design_height = a_layout.getLayoutDimension(1, 0);
        a_layout.recycle();

        // Numbered reads below rely on this order: indices 0 to 4 are padding and 5 to 9 are
        // margins.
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
        // Side attributes override the shorthand. padding=10px with paddingBottom=0px gives 10,
        // 10, 10 and 0.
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
        // Same rule for margins: each side defaults to layout_margin unless its own attribute is
        // present.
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
     * Width and height are replaced only for EXACTLY specs with a positive design size. Wrapped
     * text still measures from its content and the scaled text size.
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
                // The cast truncates: design_width 33 with pow 1.5 gives 49 pixels.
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
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            // Margins of an inflated view are reassigned from the design values on every measure
            // pass, so changes made in code do not last.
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

        // Padding is written before this call, so text layout wraps inside the scaled padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only delegates to AppCompatTextView.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 设定更好的富文本
     * 这仅仅是Html工具帮助方法
     *
     * @param html           html字符
     */
    public void setHtml(String html) {
        // Any listener set earlier through setOnHtmlClickListener is kept.
        setHtml(html, mOnHtmlClickListener);
    }

    /**
     * Html中click_xxx标签的点击回调,返回flag(xxx)和被点击的原文
     *
     * @see #setHtml(String, OnHtmlClickListener)
     */
    public interface OnHtmlClickListener {
        /**
         * flagString is the part after the tag's single underscore, or empty when the tag does not
         * split into exactly two parts. text is the plain text the span covers.
         */
        void onHtmlClick(String flagString, String text);
    }

    /**
     * The click spans read this field when clicked, not when they are created, so replacing it
     * redirects clicks on text already shown. While it is null, clicks do nothing.
     */
    private OnHtmlClickListener mOnHtmlClickListener;

    public void setOnHtmlClickListener(OnHtmlClickListener onHtmlClickListener) {
        // setHtml(String, OnHtmlClickListener) overwrites this field with its argument, even null,
        // so call this after that overload to keep a listener.
        this.mOnHtmlClickListener = onHtmlClickListener;
    }

    /**
     * 设定更好的富文本
     * 这仅仅是Html工具帮助方法
     *
     * @param html           html字符
     * @param htmlClickListener html中点击事件的监听
     */
    public void setHtml(String html, OnHtmlClickListener htmlClickListener) {
        this.mOnHtmlClickListener = htmlClickListener;
        // A new handler is built on each call. startTag and endTag are shared by both tag kinds,
        // so each span runs from the most recent click or center opening tag to the closing tag
        // being handled.
        Html.TagHandler tagHandler = new Html.TagHandler() {
            /**
             * 开始结束
             */
            int startTag;
            int endTag;

            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                /**
                 * 这里可以添加自己的标签公式
                 */
                if (tag.toLowerCase().startsWith("click")) {
                    if (opening) {
                        // The output length at the opening tag marks the span start, because the
                        // tag's inner text is appended after this point.
                        startTag = output.length();
                    } else {
                        handleClickTag(tag, output);
                    }
                } else if (tag.equalsIgnoreCase("center")) {
                    if (opening) {
                        startTag = output.length();
                    } else {
                        handleCenterTag(output);
                    }
                }
            }

            /**
             * 自己定义的Html点击事件,标签为click_xxx,xxx作为flag回调
             * 点击由LyLinkMovementMethod.onTouchEvent处理
             *
             * @param tag
             */
            private void handleClickTag(String tag, Editable output) {
                endTag = output.length();
                String htmlText = output.subSequence(startTag, endTag).toString();
                String flagString = "";
                // click_pay gives the flag pay. A bare click or click_a_b splits into other than
                // two parts and gives an empty flag.
                String[] tags = tag.split("_");
                if (tags.length == 2) {
                    flagString = tags[1];
                }
                String finalFlagString = flagString;
                // The span covers exactly the text between the tags. EXCLUSIVE_EXCLUSIVE keeps
                // text inserted at its edges outside the span.
                output.setSpan(new HtmlClickableSpan(finalFlagString, htmlText) {
                    @Override
                    public void onClick(@NonNull View widget, String flagString, String text) {
                        if (mOnHtmlClickListener != null)
                            mOnHtmlClickListener.onHtmlClick(flagString, text);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Draws clickable text in the paint's link color and turns off the
                        // underline that ClickableSpan draws by default.
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                }, startTag, endTag, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            /**
             * 自己定义的中心标签
             */
            private void handleCenterTag(Editable output) {
                endTag = output.length();
                String htmlText = output.subSequence(startTag, endTag).toString();
                // AlignmentSpan acts on whole paragraphs, so every paragraph touched between the
                // tags is centered.
                output.setSpan(new AlignmentSpan() {
                    @Override
                    public Layout.Alignment getAlignment() {
                        return Layout.Alignment.ALIGN_CENTER;
                    }
                }, startTag, endTag, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        };
        // API 24 and up use FROM_HTML_MODE_COMPACT, which separates block elements with single
        // line breaks; older versions use the legacy overload. Both pass no image getter and the
        // same tag handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setText(Html.fromHtml(html,
                    Html.FROM_HTML_MODE_COMPACT,
                    null,
                    tagHandler));
        } else {
            setText(Html.fromHtml(html,
                    null,
                    tagHandler));
        }
        /*
         * 使用自定义的点击处理
         * @see LyLinkMovementMethod
         */
        setMovementMethod(LyLinkMovementMethod.getInstance());
    }

    /**
     * 实现指定的ClickableSpan,方便批量处理
     * 传输flag/点击的文本数据
     *
     * @see PixelationTextView#setHtml(String, OnHtmlClickListener)
     * @see ClickableSpan#updateDrawState(TextPaint) 实现这个就可以移除下划线了
     */
    abstract static class HtmlClickableSpan extends ClickableSpan {

        /**
         * Both are fixed when handleClickTag builds the span; later edits to the text do not
         * change them.
         */
        String flag;
        String text;

        HtmlClickableSpan(String flag, String text) {
            this.flag = flag;
            this.text = text;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Adapts the framework's single-argument onClick to the three-argument form, so
            // subclasses receive the stored flag and text.
            onClick(widget, flag, text);
        }

        /**
         * Implemented by the anonymous span in handleClickTag, which forwards to the listener
         * field when it is set.
         */
        abstract void onClick(@NonNull View widget, String flag, String text);

    }

}
