/*
 * Exercises the static and companion helpers of TrackingHelpers under Robolectric: splitting on
 * one character, tolerant %s formatting, JSON-to-UserInfo parsing, cursor column lookup and a
 * bounded retry loop. Each test calls a helper directly with small literal inputs and checks exact
 * outputs, so the expected strings here pin down the helpers' output formats.
 */
package app.alarms;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.MatrixCursor;

import app.user.UserInfo;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackingHelpersUtilTest {
    /**
     * Alias for the companion object, so its helpers can be called from Java as H.name(...).
     */
    private static final TrackingHelpers.Companion H = TrackingHelpers.Companion;

    @Test
    public void splitStringKeepsEmptyPieces() {
        // Doubled and trailing separators each yield an empty piece: "a,,b," has three commas and
        // so gives four pieces, the last one empty.
        assertArrayEquals(new String[]{"a", "", "b", ""}, TrackingHelpers.splitString("a,,b,", ','));
        assertArrayEquals(new String[]{"08", "30"}, TrackingHelpers.splitString("08.30", '.'));
        assertArrayEquals(new String[]{"abc"}, TrackingHelpers.splitString("abc", ','));
        // An empty input still gives one empty piece rather than an empty array.
        assertArrayEquals(new String[]{""}, TrackingHelpers.splitString("", ','));
    }

    @Test
    public void lenientFormatToleratesTooFewAndTooManyArguments() {
        // The two placeholders take 1 and 2, and the leftover 3 is appended after a space in
        // square brackets.
        assertEquals("a 1 b 2 [3]", H.lenientFormat("a %s b %s", 1, 2, 3));
        // When there are fewer arguments than placeholders, each unfilled %s stays in the text as
        // written.
        assertEquals("x and %s", H.lenientFormat("%s and %s", "x"));
        assertEquals("null", H.lenientFormat("%s", (Object) null));
    }

    @Test
    public void jsonObjectParsesIntoUserInfoWithItsExtraProperties() {
        JsonObject json = JsonParser.parseString(
                "{\"id\":\"u7\",\"name\":\"Ana\",\"email\":\"ana@example.com\",\"empresa\":\"ACME\",\"nivel\":3}").getAsJsonObject();
        UserInfo user = H.parseUserInfo(json);
        assertEquals("u7", user.getId());
        assertEquals("Ana", user.getName());
        assertEquals("ana@example.com", user.getEmail());
        assertNull(user.getAnonymousId());
        // Only id, name and email map to named fields, and anonymousId stays null; the two
        // unrecognised keys are kept as their JSON elements in the additional-properties map.
        assertEquals(2, user.getAdditionalProperties().size());
        assertEquals(new JsonPrimitive("ACME"), user.getAdditionalProperties().get("empresa"));
        assertEquals(new JsonPrimitive(3), user.getAdditionalProperties().get("nivel"));

        // An empty reader yields JsonNull rather than an error, whereas a truncated object raises
        // JsonSyntaxException.
        assertEquals(JsonNull.INSTANCE, H.parseJsonElement(new JsonReader(new StringReader(""))));
        assertEquals(json, H.parseJsonElement(new JsonReader(new StringReader(json.toString()))));
        assertThrows(JsonSyntaxException.class, () -> H.parseJsonElement(new JsonReader(new StringReader("{\"id\":"))));
    }

    @Test
    public void columnIndexFallsBackToBacktickedName() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"name", "`id`"});
        assertEquals(0, H.getColumnIndexOrThrow(cursor, "name"));
        // No column is literally named id, so index 1 can only come from retrying with the name
        // wrapped in backticks.
        assertEquals(1, H.getColumnIndexOrThrow(cursor, "id"));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> H.getColumnIndexOrThrow(cursor, "fecha"));
        // The message lists every cursor column in order, separated by a comma and a space.
        assertEquals("column 'fecha' does not exist. Available columns: name, `id`", e.getMessage());
    }

    @Test
    public void retryRunsAtMostThreeAttemptsUntilOneSucceeds() {
        List<Throwable> logged = new ArrayList<>();
        int[] calls = {0};
        // The first attempt throws and is logged once, the second returns false and the third
        // returns true, for three calls in all; a delay of 0 keeps the test fast.
        H.retryWithDelay(0, (level, targets, message, error) -> logged.add(error), () -> {
            calls[0]++;
            if (calls[0] == 1) throw new IllegalStateException("falla");
            return calls[0] == 3;
        });
        assertEquals(3, calls[0]);
        assertEquals(1, logged.size());
        calls[0] = 0;
        // Every attempt here returns false, yet the loop still stops after three calls.
        H.retryWithDelay(0, (level, targets, message, error) -> logged.add(error), () -> ++calls[0] > 9);
        assertEquals(3, calls[0]);
    }
}
