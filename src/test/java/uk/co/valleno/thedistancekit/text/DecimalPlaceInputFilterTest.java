/*
 * Types into an EditText that has a DecimalPlaceInputFilter(3, 1) attached. It checks what the
 * filter keeps when text is appended, inserted and replaced.
 */
package uk.co.valleno.thedistancekit.text;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.text.InputFilter;

/**
 * Runs with the plain Application class, so the app's own Application is not created for this
 * test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DecimalPlaceInputFilterTest {

    @Test
    public void keepsAtMostThreeDigitsAndOneDecimal() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[] {new DecimalPlaceInputFilter(3, 1)});
        SpannableStringBuilder text = (SpannableStringBuilder) field.getText();
        // Characters are appended one at a time, so the filter sees each keystroke. For "1234.56",
        // the 4 would be a fourth whole digit and the 6 a second decimal, so both are dropped,
        // leaving 123.5.
        for (char c : "1234.56".toCharArray()) {
            text.append(c);
        }
        assertEquals("123.5", field.getText().toString());
        // A 9 at the front would make four whole digits, so the text stays the same. Replacing 123
        // with 7 below gives one whole digit and is kept.
        text.insert(0, "9");
        assertEquals("123.5", field.getText().toString());
        text.replace(0, 3, "7");
        assertEquals("7.5", field.getText().toString());
    }
}
