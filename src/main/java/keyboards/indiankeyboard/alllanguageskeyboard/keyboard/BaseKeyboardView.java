/*
 * Draws the keys itself instead of through KeyboardView's own drawing: rounded, theme-coloured
 * rectangles with centred labels or tinted icons. It also records the size of each keyboard set.
 * applyTheme sets the colours, icon filter and font, then redraws, and onDraw reads that state on
 * every frame. Caps, close and refresh pass straight to KeyboardView, and long presses go through
 * an overridable hook.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.Size;

import keyboards.indiankeyboard.alllanguageskeyboard.model.Theme;

/**
 * KeyboardView that draws its keys itself, in the colours and font of the current theme.
 */
public class BaseKeyboardView extends KeyboardView {

    /**
     * Size in px of the keyboard set last; the panels take its height.
     */
    public static Size keyboardSize = new Size(0, 0);

    /**
     * Reused for every key in onDraw, so style, colour and size are set again before each draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density = getResources().getDisplayMetrics().density;
    private int keyBackgroundColor = Color.LTGRAY;
    private int pressedColor = Color.GRAY;
    private int textColor = Color.BLACK;
    /**
     * SRC_IN paints each icon's shape in the text colour; applyTheme rebuilds it when that colour
     * changes.
     */
    private PorterDuffColorFilter iconFilter = new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN);

    public interface KeyboardActionListener extends KeyboardView.OnKeyboardActionListener {
    }

    public BaseKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        super.setKeyboard(keyboard);
        // The static field holds whichever keyboard any instance set last, its width from
        // getMinWidth and its height in px.
        keyboardSize = new Size(keyboard.getMinWidth(), keyboard.getHeight());
    }

    /**
     * Background, keys and labels take the theme's colours; pressed keys and keys that are on
     * (shift) are filled with the top strip's colour, and keys that are on get a text-coloured rim.
     */
    public void applyTheme(Theme theme) {
        setBackgroundColor(parse(theme.getBackgroundColor()));
        keyBackgroundColor = parse(theme.getPanelColor());
        pressedColor = parse(theme.getCandidateColor());
        textColor = parse(theme.getTextColor());
        iconFilter = new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        paint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + theme.getFontName() + ".ttf"));
        invalidateAllKeys();
    }

    public int getTopBarColor(Theme theme) {
        return parse(theme.getCandidateColor());
    }

    private static int parse(String hex) {
        // Theme colours lack '#', so "fafafa" becomes "#fafafa"; text that Color.parseColor
        // rejects throws IllegalArgumentException.
        return Color.parseColor("#" + hex);
    }

    public void setCapsOn(boolean on) {
        setShifted(on);
    }

    public boolean isCapsOn() {
        return isShifted();
    }

    /**
     * Dismisses the key preview and any popup keyboard; the view stays usable.
     */
    public void closePopups() {
        closing();
    }

    public void refreshKeys() {
        invalidateAllKeys();
    }

    @Override
    protected boolean onLongPress(Keyboard.Key key) {
        return handleLongPress(key);
    }

    /**
     * Long-press hook; by default opens the key's popup keyboard, if it has one.
     */
    protected boolean handleLongPress(Keyboard.Key key) {
        return super.onLongPress(key);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Keyboard keyboard = getKeyboard();
        if (keyboard == null)
            return;
        float gap = 3 * density;
        canvas.save();
        // Key coordinates exclude padding, so the canvas is shifted by it and restored after the
        // loop.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        paint.setTextAlign(Paint.Align.CENTER);
        for (Keyboard.Key key : keyboard.getKeys()) {
            // Inset by the gap on every side: with density 2 the gap is 6 px, so a key 100 wide
            // and 120 high becomes an 88 by 108 rect.
            rect.set(key.x + gap, key.y + gap, key.x + key.width - gap, key.y + key.height - gap);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(key.pressed || key.on ? pressedColor : keyBackgroundColor);
            canvas.drawRoundRect(rect, gap, gap, paint);
            paint.setStyle(Paint.Style.STROKE);
            // The outline goes over the fill: 2 dp in the text colour for keys that are on,
            // otherwise 1 dp in the pressed colour.
            paint.setStrokeWidth(key.on ? 2 * density : density);
            paint.setColor(key.on ? textColor : pressedColor);
            canvas.drawRoundRect(rect, gap, gap, paint);

            // As in KeyboardView, a label wins over an icon, and short labels follow the shift.
            if (key.label != null) {
                String label = key.label.toString();
                // Only labels under three characters change case, so word keys keep their
                // spelling.
                if (keyboard.isShifted() && label.length() < 3)
                    label = label.toUpperCase();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(textColor);
                // A key 120 px high draws a single character at 50.4 px and longer labels at 36
                // px.
                paint.setTextSize(key.height * (label.length() > 1 ? 0.3f : 0.42f));
                // ascent is negative, so subtracting half of descent plus ascent puts the middle
                // of the text on the key's centre.
                canvas.drawText(label, rect.centerX(), rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
            } else if (key.icon != null) {
                Drawable icon = key.icon;
                // An icon with no intrinsic size is taken as half the rect. It shrinks to fit but
                // never grows, and w and h then become half-extents: a 200 by 100 icon in the 88
                // by 108 rect gets scale 0.44 and bounds of 88 by 44.
                float w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : rect.width() / 2;
                float h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : rect.height() / 2;
                float scale = Math.min(1f, Math.min(rect.width() / w, rect.height() / h));
                w *= scale / 2;
                h *= scale / 2;
                icon.setBounds((int) (rect.centerX() - w), (int) (rect.centerY() - h),
                        (int) (rect.centerX() + w), (int) (rect.centerY() + h));
                icon.setColorFilter(iconFilter);
                icon.draw(canvas);
            }
        }
        canvas.restore();
    }
}
