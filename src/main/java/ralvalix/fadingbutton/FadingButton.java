/*
 * A pressed-state image button that cross-fades its background between two drawables instead of
 * switching instantly. Defaults for both drawables, both fade durations and the size come from
 * library resources in init, and layout attributes may override all but the size. The touch
 * listener keeps a pressed flag so the fade back to normal runs at most once per press, whether
 * release, cancel or sliding outside the view ends it. Screen location and far-corner coordinates
 * are recomputed on attach and on size change.
 */
package ralvalix.fadingbutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class FadingButton extends ImageButton {
    /**
     * Drawable shown when button state is normal
     */
    private Drawable normalBackground;

    /**
     * Drawable shown when button is pressed
     */
    private Drawable pressedBackground;

    /**
     * Duration of animation when button is pressed
     */
    private int downAnimationDuration;

    /**
     * Duration of animation when button is released
     */
    private int upAnimationDuration;

    /**
     * Width of button
     */
    private int width;

    /**
     * Height of button
     */
    private int height;

    /**
     * Button state (is pressed or not)
     */
    private boolean pressed;

    /**
     * Button location on screen
     */
    private int[] viewLocation;

    /**
     * Button bounds
     */
    private int[] viewBounds;

    public FadingButton(Context context) {
        super(context);
        init(null);
    }

    public FadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Both constructors call this. When the button is built from code, attrs is null, so only the
     * resource defaults apply. The defaults load first so that any attribute missing from the
     * layout keeps its default value.
     */
    private void init(AttributeSet attrs) {
        setOnTouchListener(onTouch);

        normalBackground = getResources().getDrawable(R.drawable.fading_button_bg);
        pressedBackground = getResources().getDrawable(R.drawable.fading_button_bg_pressed);
        downAnimationDuration = getResources().getInteger(R.integer.default_down_animation_duration);
        upAnimationDuration = getResources().getInteger(R.integer.default_up_animation_duration);
        width = (int) getResources().getDimension(R.dimen.default_fading_button_width);
        height = (int) getResources().getDimension(R.dimen.default_fading_button_height);

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FadingButton, 0, 0);
            // getIndexCount counts only the attributes actually present, so the loop visits just
            // those. The integer reads fall back to the value already loaded.
            final int N = ta.getIndexCount();

            for (int i = 0; i < N; i++) {
                int attr = ta.getIndex(i);

                if (attr == R.styleable.FadingButton_normalBackground) {
                    normalBackground = ta.getDrawable(attr);
                } else if (attr == R.styleable.FadingButton_pressedBackground) {
                    pressedBackground = ta.getDrawable(attr);
                } else if (attr == R.styleable.FadingButton_downAnimationDuration) {
                    downAnimationDuration = ta.getInteger(attr, downAnimationDuration);
                } else if (attr == R.styleable.FadingButton_upAnimationDuration) {
                    upAnimationDuration = ta.getInteger(attr, upAnimationDuration);
                }
            }

            // Returns the TypedArray to the framework, so it must come after the last read.
            ta.recycle();
        }

        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // The button starts with the normal look, matching pressed being false.
        setBackgroundDrawable(normalBackground);
        viewLocation = new int[2];
        viewBounds = new int[2];
    }

    @SuppressLint("NewApi")
    private void showAnimation(Drawable fromBackground, Drawable toBackground, int duration) {
        Drawable[] layers = {
                fromBackground,
                toBackground
        };

        TransitionDrawable trans = new TransitionDrawable(layers);
        trans.startTransition(duration);

        setBackgroundDrawable(trans);
    }

    protected void onAttachedToWindow () {
        super.onAttachedToWindow();

        // Gets the screen position of the top-left corner. viewBounds holds the bottom-right
        // corner as location plus size; for example, location (40, 200) and size 100x50 give (140,
        // 250).
        getLocationOnScreen(viewLocation);
        viewBounds[0] = viewLocation[0] + getWidth();
        viewBounds[1] = viewLocation[1] + getHeight();
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A size change can also move the view, so both arrays are refreshed here as well.
        getLocationOnScreen(viewLocation);
        viewBounds[0] = viewLocation[0] + getWidth();
        viewBounds[1] = viewLocation[1] + getHeight();

        Log.d("error", "" + viewLocation[0] + "/" + viewLocation[1] + "==" + viewBounds[0] + "/" + viewBounds[1]);
    }

    /**
     * Returning false lets each event continue to the ImageButton's own touch handling, so click
     * listeners still fire. This listener only drives the background.
     */
    final OnTouchListener onTouch = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showAnimation(normalBackground, pressedBackground, downAnimationDuration);
                    pressed = true;
                break;

                // Cancel is handled the same as release. The pressed check skips the fade back if
                // a move has already left the bounds and faded out.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (pressed) {
                        showAnimation(pressedBackground, normalBackground, upAnimationDuration);
                    }
                    pressed = false;
                break;

                case MotionEvent.ACTION_MOVE:
                    // These coordinates are relative to the view's top-left corner, so anything
                    // below zero or past the width or height is outside. With width 100, x = 120
                    // fades back to normal once and clears pressed, so a later release does not
                    // fade again.
                    int x = (int)event.getX();
                    int y = (int)event.getY();
                    Log.d("error", "x=" + x + ", y=" + y);

                    if (pressed) {
                        if (x < 0 || x > getWidth() || y < 0 || y > getHeight()) {
                            showAnimation(pressedBackground, normalBackground, upAnimationDuration);
                            pressed = false;
                        }
                    }
                break;
            }

            return false;
        }
    };

    /**
     * New drawables and durations take effect from the next touch animation. The background
     * already shown is not changed.
     */
    public void setNormalBackground(Drawable normalBackground) {
        this.normalBackground = normalBackground;
    }

    public Drawable getNormalBackground() {
        return normalBackground;
    }

    public void setPressedBackground(Drawable pressedBackground) {
        this.pressedBackground = pressedBackground;
    }

    public Drawable getPressedBackground() {
        return pressedBackground;
    }

    public void setDownAnimationDuration(int duration) {
        this.downAnimationDuration = duration;
    }

    public int getDownAnimationDuration() {
        return downAnimationDuration;
    }

    public void setUpAnimationDuration(int duration) {
        this.upAnimationDuration = duration;
    }

    public int getUpAnimationDuration() {
        return upAnimationDuration;
    }
}
