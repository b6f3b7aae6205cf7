/*
 * Robolectric tests for FadingButton check that construction takes backgrounds, fade durations and
 * layout size from library resources or XML attributes, and that touches swap the background for a
 * TransitionDrawable fading between the normal and pressed drawables. Each test builds its own
 * button and drives it through touch(), which sends synthetic MotionEvents with
 * dispatchTouchEvent. It then inspects the result with assertFade, which checks both transition
 * layers and the fade length. Setters are checked to affect only later fades.
 */
package ralvalix.fadingbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FadingButtonTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the resource id that Robolectric's shadow recorded when the drawable was inflated,
     * so a test can tell which drawable resource a background came from.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the event comes from the MotionEvent
        // pool, so it is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Asserts that the background is a fade from one drawable to another over the given time. */
    private static Drawable assertFade(View view, Drawable from, Drawable to, int duration) {
        TransitionDrawable fade = (TransitionDrawable) view.getBackground();
        assertSame(from, fade.getDrawable(0));
        assertSame(to, fade.getDrawable(1));
        // TransitionDrawable has no public getter for its duration, so the mDuration field is read
        // by reflection.
        assertEquals(duration, (int) ReflectionHelpers.getField(fade, "mDuration"));
        return fade;
    }

    @Test
    public void createdInCodeTakesTheLibraryDefaults() {
        FadingButton button = new FadingButton(context);
        Resources res = context.getResources();

        // A fresh button shows the normal drawable itself, not a transition.
        assertSame(button.getNormalBackground(), button.getBackground());
        assertEquals(R.drawable.fading_button_bg, resId(button.getNormalBackground()));
        assertEquals(R.drawable.fading_button_bg_pressed, resId(button.getPressedBackground()));
        assertEquals(res.getInteger(R.integer.default_down_animation_duration), button.getDownAnimationDuration());
        assertEquals(res.getInteger(R.integer.default_up_animation_duration), button.getUpAnimationDuration());
        // The dimension resources are floats, so the casts truncate them to whole pixels.
        assertEquals((int) res.getDimension(R.dimen.default_fading_button_width), button.getLayoutParams().width);
        assertEquals((int) res.getDimension(R.dimen.default_fading_button_height), button.getLayoutParams().height);
    }

    @Test
    public void attributesSetReplaceTheDefaultsAndOthersKeepThem() {
        FadingButton button = new FadingButton(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pressedBackground, "@drawable/fading_button_bg")
                .addAttribute(R.attr.downAnimationDuration, "500")
                .build());

        assertEquals(R.drawable.fading_button_bg, resId(button.getPressedBackground()));
        assertEquals(500, button.getDownAnimationDuration());
        // The normal background was not given, so it keeps the library default, which here is the
        // same resource as the pressed one.
        assertEquals(R.drawable.fading_button_bg, resId(button.getNormalBackground()));
        assertSame(button.getNormalBackground(), button.getBackground());
        // The up duration was not given, so it stays at its default, expected here as 250.
        assertEquals(250, button.getUpAnimationDuration());
    }

    @Test
    public void pressFadesInAndReleaseOrCancelFadesBack() {
        FadingButton button = new FadingButton(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.downAnimationDuration, "300")
                .addAttribute(R.attr.upAnimationDuration, "700")
                .build());
        Drawable normal = button.getNormalBackground();
        Drawable pressed = button.getPressedBackground();

        // An UP with no preceding DOWN starts no fade and leaves the normal drawable shown.
        touch(button, MotionEvent.ACTION_UP, 1, 1);
        assertSame(normal, button.getBackground());

        touch(button, MotionEvent.ACTION_DOWN, 1, 1);
        assertFade(button, normal, pressed, 300);
        touch(button, MotionEvent.ACTION_UP, 1, 1);
        // Release reverses the layers, pressed to normal, and uses the up duration (700) instead
        // of the down one (300).
        assertFade(button, pressed, normal, 700);

        touch(button, MotionEvent.ACTION_DOWN, 1, 1);
        // CANCEL is treated like UP and gives the same reverse fade.
        touch(button, MotionEvent.ACTION_CANCEL, 1, 1);
        assertFade(button, pressed, normal, 700);
    }

    @Test
    public void dragOutFadesBackOnceAndEdgesCountAsInside() {
        FadingButton button = new FadingButton(context);
        // The layout gives the view real bounds of 120 by 48 for the inside-or-outside check.
        button.layout(0, 0, 120, 48);
        button.setUpAnimationDuration(600);
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        Drawable pressing = button.getBackground();

        // (120, 48) lies exactly on the right and bottom edges and still counts as inside, so the
        // press fade stays in place.
        touch(button, MotionEvent.ACTION_MOVE, 120, 48);
        assertSame(pressing, button.getBackground());

        // x = 121 is one pixel past the right edge, which starts the fade back with the 600 up
        // duration.
        touch(button, MotionEvent.ACTION_MOVE, 121, 10);
        Drawable back = assertFade(button, button.getPressedBackground(), button.getNormalBackground(), 600);
        // Having already faded back, the UP outside does not start a second fade, so the same
        // drawable instance remains.
        touch(button, MotionEvent.ACTION_UP, 121, 10);
        assertSame(back, button.getBackground());
    }

    @Test
    public void tapStillClicks() {
        // The button sits in a real activity so that it is attached to a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FadingButton button = new FadingButton(activity);
        activity.setContentView(button);
        shadowOf(Looper.getMainLooper()).idle();
        AtomicBoolean clicked = new AtomicBoolean();
        button.setOnClickListener(v -> clicked.set(true));

        touch(button, MotionEvent.ACTION_DOWN, 1, 1);
        touch(button, MotionEvent.ACTION_UP, 1, 1);
        // The click is delivered through the main looper, so its queue is drained before checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(clicked.get());
    }

    @Test
    public void settersTakeEffectAtTheNextTouch() {
        FadingButton button = new FadingButton(context);
        Drawable shown = button.getBackground();
        Drawable normal = new ColorDrawable(Color.GRAY);
        Drawable pressed = new ColorDrawable(Color.BLUE);

        button.setNormalBackground(normal);
        button.setPressedBackground(pressed);
        button.setDownAnimationDuration(400);
        button.setUpAnimationDuration(800);
        // Setters do not replace the background already shown.
        assertSame(shown, button.getBackground());
        assertSame(normal, button.getNormalBackground());
        assertSame(pressed, button.getPressedBackground());
        assertEquals(400, button.getDownAnimationDuration());
        assertEquals(800, button.getUpAnimationDuration());

        // The next press picks up the new drawables and durations.
        touch(button, MotionEvent.ACTION_DOWN, 1, 1);
        assertFade(button, normal, pressed, 400);
        touch(button, MotionEvent.ACTION_UP, 1, 1);
        assertFade(button, pressed, normal, 800);
    }
}
