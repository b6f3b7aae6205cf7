package ralvalix.fadingbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FadingButtonTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void createdInCodeTakesTheLibraryDefaults() {
        FadingButton button = new FadingButton(context);
        Resources res = context.getResources();

        assertSame(button.getNormalBackground(), button.getBackground());
        assertEquals(R.drawable.fading_button_bg, resId(button.getNormalBackground()));
        assertEquals(R.drawable.fading_button_bg_pressed, resId(button.getPressedBackground()));
        assertEquals(res.getInteger(R.integer.default_down_animation_duration), button.getDownAnimationDuration());
        assertEquals(res.getInteger(R.integer.default_up_animation_duration), button.getUpAnimationDuration());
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
        assertEquals(R.drawable.fading_button_bg, resId(button.getNormalBackground()));
        assertSame(button.getNormalBackground(), button.getBackground());
        assertEquals(250, button.getUpAnimationDuration());
    }
}
