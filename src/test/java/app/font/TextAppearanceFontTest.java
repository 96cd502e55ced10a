/*
 * Checks TextAppearance as it reads a platform text style and applies it to a TextPaint, then
 * follows font results into a chip's TextDrawableHelper through ChipFontCallback, observed via its
 * textWidthDirty flag. Direct application and retrieval run on the test thread, while the failure
 * path posts to the main looper.
 */
package app.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.TextPaint;
import android.util.TypedValue;

import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.internal.TextDrawableHelper;
import ui.chip.ChipFontCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextAppearanceFontTest {
    @Test
    public void styleIsAppliedToThePaintAndFontResultsReachTheDrawable() {
        Context context = RuntimeEnvironment.getApplication();
        TextAppearance appearance = new TextAppearance(context, android.R.style.TextAppearance_Large);
        // The expected size is 22sp converted with this display's metrics.
        float large = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, context.getResources().getDisplayMetrics());
        assertEquals(large, appearance.textSize, 0.01f);

        TextDrawableHelper holder = new TextDrawableHelper(new ChipDrawable());
        // The flag is cleared first, so any later true shows that a callback marked the text width
        // for remeasuring.
        holder.textWidthDirty = false;
        TextPaint paint = new TextPaint();
        appearance.updateDrawState(context, paint, new ChipFontCallback(1, holder));
        // No font resource: the fallback typeface is final and is not reported as a change.
        assertTrue(appearance.fontLoaded);
        assertSame(appearance.typeface, paint.getTypeface());
        assertEquals(large, paint.getTextSize(), 0.01f);
        assertFalse(holder.textWidthDirty);

        FontRetrievalCallback retrieval = new FontRetrievalCallback(appearance, new ChipFontCallback(1, holder));
        // A retrieved font replaces the typeface, combined with the appearance's own style, and
        // this time does mark the width dirty.
        retrieval.onFontRetrieved(Typeface.SERIF);
        assertEquals(Typeface.create(Typeface.SERIF, appearance.textStyle), appearance.typeface);
        assertTrue(holder.textWidthDirty);

        holder.textWidthDirty = false;
        retrieval.callbackFailAsync(-4, null);
        // The failure is delivered through the main looper, so the looper must run before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(holder.textWidthDirty);
    }
}
