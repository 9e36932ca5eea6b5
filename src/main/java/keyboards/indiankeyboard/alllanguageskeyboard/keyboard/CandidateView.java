/*
 * Draws a horizontal strip of suggestion words with separators between them, and turns touches
 * into picks through the keyboard service. setCandidates copies the list, then runs onDraw with a
 * null canvas, which only computes each word's offset, width and the total content width. A touch
 * stores touchX, and the next draw pass marks the word under it as pressed; lifting the finger, or
 * dragging above the strip, hands that index to the service. When offline or loading, the strip
 * shows a message or a dot animation instead, and the view itself is the Runnable that advances
 * the dots. setService must run before any draw, because onDraw calls the service.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import keyboards.indiankeyboard.alllanguageskeyboard.R;
import keyboards.indiankeyboard.alllanguageskeyboard.model.Theme;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.ThemeManager;

public class CandidateView extends View implements Runnable {
	
	/**
	 * The shared empty list used to reset candidates; setCandidates copies a non-null list instead
	 * of storing it.
	 */
	private static final List<String> emptyList = new ArrayList<String>();
	
	private KeypadSoftKeyboard service;
	private List<String> candidates;
	/**
	 * Set during a draw pass to the index of the touched word; -1 means no word is pressed.
	 */
	private int pressedIndex;

	/**
	 * View-relative x of the current touch; -1 means no touch.
	 */
	private int touchX = -1;
	private boolean scrolling;

	/**
	 * Scroll x that animateScroll moves toward.
	 */
	private int scrollTarget;

	private Paint paint;
	private Drawable selectorDrawable;
	private final Typeface typeface;
	private float horizontalPadding;
	private int verticalPadding;
	private int normalColor;
	private int boldColor;
	private int textColor;
	private int backgroundColor;
	/**
	 * Sum of all word widths from the last layout pass; it bounds the scrolling.
	 */
	private int contentWidth;
	/**
	 * Background padding, read once on the first pass that has candidates and then reused.
	 */
	private Rect padding;
	private int lastIndex;
	/**
	 * true when the typed word is valid: the first candidate is then drawn bold, otherwise the
	 * second one is.
	 */
	private boolean boldFirst;
	private GestureDetector gestureDetector;
	private boolean showShortcutIcons = true;
	private boolean internetConnected = true;
	private boolean loading = false;
	/**
	 * Grows by ". " on each tick until it equals loadingPattern, then starts empty again.
	 */
	private String loadingText = "";
	private String loadingPattern = ". . . . . . . . ";
	Handler handler = new Handler();
	/**
	 * Offset and width of each candidate by index, sized for up to 32 candidates.
	 */
	private int[] candidateWidths = new int[32];
	private int[] candidateOffsets = new int[32];
	private final float displayDensity = getResources().getDisplayMetrics().density;

	private ThemeManager themeManager;
	
	/**
	 * Construct a CandidateView for showing suggested words for completion.
	 * @param context
	 */
	public CandidateView(Context context) {
		super(context);

		selectorDrawable = context.getResources().getDrawable(
				android.R.drawable.list_selector_background);
		// The selector is held in the pressed state so that, when drawn behind a word, it
		// highlights the touched word.
		selectorDrawable.setState(new int[] {
				android.R.attr.state_enabled,
				android.R.attr.state_focused,
				android.R.attr.state_window_focused,
				android.R.attr.state_pressed
		});
		Resources resources = context.getResources();
		
        themeManager = ThemeManager.getInstance(context);

		horizontalPadding = resources.getDimensionPixelSize(R.dimen.candidate_horizontal_padding);
		normalColor = resources.getColor(R.color.candidate_normal);
		Theme theme = themeManager.getCurrentTheme();
		// Theme colours are stored without a leading '#', so one is added before parsing.
		textColor = Color.parseColor("#" + theme.getTextColor());
		backgroundColor = Color.parseColor("#" + theme.getBackgroundColor());
		boldColor = Color.parseColor("#" + theme.getBoldColor());
		typeface = Typeface.createFromAsset(context.getAssets(),"fonts/" + theme.getFontName() + ".ttf");
		setBackgroundColor(backgroundColor);
		verticalPadding = resources.getDimensionPixelSize(R.dimen.candidate_vertical_padding);

		paint = new Paint();
		paint.setColor(normalColor);
		paint.setAntiAlias(true);
		paint.setTextSize(resources.getDimensionPixelSize(R.dimen.candidate_font_height));
		paint.setStrokeWidth(0);

		// onTouchEvent gives every event to this detector first, so drags scroll the strip.
		gestureDetector = new GestureDetector(new ScrollListener());

		setHorizontalFadingEdgeEnabled(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
	}

	/**
	 * Centres horizontally by the measured text bounds. The baseline is half the height minus half
	 * of (descent + ascent); ascent is negative, so with height 100, ascent -30 and descent 10 the
	 * baseline is 50 - (-20 / 2) = 60.
	 */
	private void drawCenteredText(Canvas canvas, Paint paint, String textToWrite){
		Rect rect=new Rect();
		paint.getTextBounds(textToWrite, 0,textToWrite.length(), rect);
		canvas.drawText(textToWrite, (canvas.getWidth()/2)-(rect.width()/2), (int) ((canvas.getHeight() / 2) - ((paint.descent()+paint.ascent()) / 2)), paint);
	}

	/**
	 * Moves 20 px per call toward scrollTarget and stops exactly on it. onDraw calls this again
	 * while the target is not reached, so the scroll plays frame by frame; for example, from 0 to
	 * 50 it goes 20, 40, 50.
	 */
	private void animateScroll() {
		int current = getScrollX();
		if (scrollTarget > current) {
			current += 20;
			if (current >= scrollTarget) {
				current = scrollTarget;
				requestLayout();
			}
		} else {
			current -= 20;
			if (current <= scrollTarget) {
				current = scrollTarget;
				requestLayout();
			}
		}
		scrollTo(current, getScrollY());
		invalidate();
	}

	/**
	 * A connection with the IME
	 * @param service
	 */
	public void setService(KeypadSoftKeyboard service) {
		this.service = service;
	}

	@Override
	public int computeHorizontalScrollRange() {
		return contentWidth;
	}

	@Override
	@SuppressLint("WrongCall")
	protected void onDraw(Canvas canvas) {
		// A null canvas comes from redraw(null).
		if (canvas != null) {
			super.onDraw(canvas);
		}
		// a null canvas only recomputes the candidate layout
		if ((internetConnected && !loading) || canvas == null) {
			contentWidth = 0;
			if (candidates != null) {
				if (padding == null) {
					padding = new Rect(0, 0, 0, 0);
					if (getBackground() != null) {
						getBackground().getPadding(padding);
					}
				}

				final int count = candidates.size();
				final int height = getHeight();
				final Rect pad = padding;
				final Paint paint = this.paint;
				final int touchX = this.touchX;
				final int scrollX = getScrollX();
				final boolean scrolled = scrolling;
				final boolean typedWordValid = boldFirst;

				final int y = (int) (height / 2 -  ((paint.descent() + paint.ascent()) / 2));
				// Hidden on every pass, then shown again only by the two checks below.
				service.setMenuVisible(false);

				// Here the menu is shown on a real draw with no candidates and shortcut icons
				// enabled; with suggestions disabled it is also shown after the loop.
				if(count == 0 && this.showShortcutIcons && canvas != null){
					service.setMenuVisible(true);
				}

				paint.setTypeface(typeface);

				int x = 0;
				for (int i = 0; i < count; i++) {
					final String suggestion = candidates.get(i);

					float textWidth = paint.measureText(suggestion);
					// The cell width is the text width plus padding on both sides; for example,
					// text 40 with padding 8 gives 56.
					final int wordWidth = (int) (textWidth + horizontalPadding * 2);

					candidateOffsets[i] = x;
					candidateWidths[i] = wordWidth;

					paint.setColor(normalColor);
					// The hit test works in content coordinates, touchX + scrollX. For example, a
					// touch at 30 with scroll 100 lands at 130, inside a cell at 112 with width
					// 56. It is skipped while scrolling so that a drag selects nothing.
					if (touchX + scrollX >= x && touchX + scrollX < x + wordWidth && !scrolled) {
						if (canvas != null) {
							canvas.translate(x, 0);
							selectorDrawable.setBounds(0, pad.top, wordWidth, height);
							selectorDrawable.draw(canvas);
							canvas.translate(-x, 0);
						}
						pressedIndex = i;
					}

					if (canvas != null) {
						// Makes the first word bold when the typed word is valid, and the second
						// word otherwise.
						if ((i == 1 && !typedWordValid) || (i == 0 && typedWordValid)) {
							paint.setFakeBoldText(true);
							paint.setColor(boldColor);

						} else if (i != 0) {
							paint.setColor(textColor);
						}
						canvas.drawText(suggestion, x + horizontalPadding, y, paint);
						paint.setFakeBoldText(false);
						// Draws a separator after each word but the last, over the middle half of
						// the height.
						if (i < count - 1) {
							paint.setColor(normalColor);
							paint.setStrokeWidth(1);
							canvas.drawLine(x + wordWidth, (float)(height*0.25), x + wordWidth, (float)(height*0.75), paint);
						}
					}
					x += wordWidth;
				}
				contentWidth = x;

				if (scrollTarget != getScrollX()) {
					animateScroll();
				}

				// With suggestions turned off, the menu is shown after every layout pass.
				if (!KeypadSoftKeyboard.suggestionsEnabled) service.setMenuVisible(true);
			}
		} else {
			// This branch runs only with a real canvas, when offline or loading: it fills the
			// background, then draws the dots or the offline message.
			Paint paint = new Paint();
			paint.setColor(backgroundColor);
			canvas.drawPaint(paint);
			paint.setColor(getResources().getColor(R.color.candidate_other));
			paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.candidate_font_height));
			if (internetConnected) {
				drawLoading(canvas);
			} else {
				drawCenteredText(canvas, paint, "Internet required");
			}
		}
	}

	/**
	 * Centres using the width of the full pattern, not of the current text, so the dots grow to
	 * the right from a fixed left edge instead of shifting on each tick.
	 */
	private void drawLoading(Canvas canvas) {
		final Paint paint = new Paint();
		paint.setColor(backgroundColor);
		canvas.drawPaint(paint);
		paint.setColor(getResources().getColor(R.color.candidate_other));
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.loading_font_size));

		Rect rect=new Rect();
		paint.getTextBounds(loadingPattern, 0,loadingPattern.length(), rect);

		canvas.drawText(loadingText, (canvas.getWidth()/2)-(rect.width()/2), (int) ((canvas.getHeight() / 2) - ((paint.descent()+paint.ascent()) / 2)), paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes whatever width is offered, with 50 as the preferred size. The height is the text
		// size plus the vertical padding plus the selector's own top and bottom padding.
		int measuredWidth = resolveSize(50, widthMeasureSpec);
		Rect padding = new Rect();
		selectorDrawable.getPadding(padding);
		int desiredHeight = (int)paint.getTextSize() + verticalPadding + padding.top + padding.bottom;
		setMeasuredDimension(measuredWidth, resolveSize(desiredHeight, heightMeasureSpec));
	}

	/**
	 * Drags set scrolling, clamp the scroll at 0, and undo the step if it would show space past
	 * contentWidth. scrollTarget is set to the new position so that animateScroll does not pull
	 * the strip back.
	 */
	class ScrollListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (candidates == null || candidates.size() == 0) {
				return true;
			}
			scrolling = true;
			int currentScroll = (int) (getScrollX() + distanceX);
			if (currentScroll < 0) {
				currentScroll = 0;
			}
			if (getWidth() + currentScroll > contentWidth) {
				currentScroll -= distanceX;
			}
			scrollTarget = currentScroll;
			scrollTo(currentScroll, getScrollY());
			invalidate();
			return true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// The detector consumes events it treats as scrolls; a plain down falls through to the
		// switch below.
		if (gestureDetector.onTouchEvent(me)) {
			return true;
		}
		int action = me.getAction();
		int y = (int) me.getY();
		touchX = (int) me.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			scrolling = false;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging above the top edge of the strip picks the pressed word at once, and only
			// once, because pressedIndex is then reset.
			if (y <= 0) {
				 if (pressedIndex >= 0) {
					service.pickSuggestion(pressedIndex);
					pressedIndex = -1;
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (candidates.size() == 0) {
				boolean show = showShortcutIcons;
			}

			// A tap without a scroll picks the index that the last draw pass found under the
			// finger.
			if (!scrolling) {
				if (pressedIndex >= 0) {
					service.pickSuggestion(pressedIndex);
				}
			}
			lastIndex = 0;
			pressedIndex = -1;
			lastIndex = -1;
			clearTouch();
			requestLayout();
			break;
		}
		return true;
	}

	private void clearTouch() {
		touchX = -1;
		invalidate();
	}

	/*
	 * Removes all candidates from the view
	 */
	public void clearCandidates() {
		// Resets to the shared empty list with neither flag set.
		setCandidates(emptyList, false, false);
	}

	@SuppressLint("WrongCall")
	public void redraw(Canvas canvas) {
		onDraw(canvas);
	}

	/**
	 * Copies the list, resets touch and scroll state, and runs a layout-only pass, so offsets are
	 * ready before the next real draw.
	 */
	public void setCandidates(List<String> suggestions, boolean completions, boolean typedWordValid) {
		this.candidates = emptyList;
		touchX = -1;
		pressedIndex = -1;
		lastIndex = -1;
		if (suggestions != null) {
			candidates = new ArrayList<String>(suggestions);
		}
		boldFirst = typedWordValid;
		scrollTo(0, 0);
		scrollTarget = 0;
		redraw(null);
		invalidate();
		requestLayout();
	}

	/**
	 * Runs a layout pass and then a redraw, so the strip switches between words and the offline
	 * message.
	 */
	public void setInternetConnected(boolean connected) {
		internetConnected = connected;
		redraw(null);
		invalidate();
		requestLayout();
	}

	/**
	 * Removes any pending tick first, so only one chain of ticks runs at a time; stopping also
	 * clears the dots.
	 */
	public void setIsLoading(boolean isLoading) {
		loading = isLoading;
		handler.removeCallbacks(this);
		if (isLoading) {
			handler.post(this);
		} else {
			loadingText = "";
		}
		invalidate();
	}

	/**
	 * Adds ". " until the text matches the eight-dot pattern, then starts empty again. It
	 * reschedules itself every 200 ms until setIsLoading(false) removes it.
	 */
	public void run() {
		loadingText = loadingText.equals(loadingPattern) ? "" : loadingText + ". ";
		invalidate();
		handler.postDelayed(this, 200);
	}

	/**
	 * Read on the next draw pass, when there are no candidates.
	 */
	public void setShowShortcutIcons(boolean show) {
		showShortcutIcons = show;
	}
}
