package android.support.v4.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityDelegateTest {
    private final View view = new View(RuntimeEnvironment.getApplication());

    // J7
    @Test
    public void platformCallsReachTheOverrideAndPlainCallsTheDefault() {
        b_2 delegate = new b_2() {
            @Override
            public void c(View host, AccessibilityEvent event) {
                event.getText().add("override");
            }
        };
        view.setAccessibilityDelegate((View.AccessibilityDelegate) delegate.a());
        AccessibilityEvent event = new AccessibilityEvent();
        view.onPopulateAccessibilityEvent(event);
        assertEquals("[override]", event.getText().toString());

        TextView textView = new TextView(RuntimeEnvironment.getApplication());
        textView.setText("plain");
        AccessibilityEvent plain = new AccessibilityEvent();
        new b_2().c(textView, plain);
        assertEquals("[plain]", plain.getText().toString());
    }

    @Test
    public void eachLetterReachesItsOwnPlatformMethod() {
        final boolean[] dispatched = {false};
        b_2 delegate = new b_2() {
            @Override
            public boolean b(View host, AccessibilityEvent event) {
                dispatched[0] = true;
                return true;
            }
        };
        view.setAccessibilityDelegate((View.AccessibilityDelegate) delegate.a());
        assertTrue(view.dispatchPopulateAccessibilityEvent(new AccessibilityEvent()));
        assertTrue(dispatched[0]);

        assertFalse(new b_2().b(view, new AccessibilityEvent()));
        assertNull(new b_2().a(view));
    }
}
