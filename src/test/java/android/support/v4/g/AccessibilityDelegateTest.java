/*
 * Checks both directions of the compat delegate under Robolectric. A view given the bridge calls
 * an overriding subclass, and an instance that overrides nothing falls back to the platform
 * default for the view it is handed. The view field is shared by both tests, and each test sets
 * its own delegate on it before use.
 */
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

    @Test
    public void platformCallsReachTheOverrideAndPlainCallsTheDefault() {
        AccessibilityDelegateCompat delegate = new AccessibilityDelegateCompat() {
            @Override
            public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                event.getText().add("override");
            }
        };
        view.setAccessibilityDelegate((View.AccessibilityDelegate) delegate.getBridge());
        AccessibilityEvent event = new AccessibilityEvent();
        // The view calls its delegate, the bridge, and the bridge calls the override. The override
        // does not call super, so only its own text is added.
        view.onPopulateAccessibilityEvent(event);
        assertEquals("[override]", event.getText().toString());

        TextView textView = new TextView(RuntimeEnvironment.getApplication());
        textView.setText("plain");
        AccessibilityEvent plain = new AccessibilityEvent();
        // No override here: the call goes to DEFAULT_DELEGATE, and the platform's TextView default
        // adds the view's text, which gives "[plain]".
        new AccessibilityDelegateCompat().onPopulateAccessibilityEvent(textView, plain);
        assertEquals("[plain]", plain.getText().toString());
    }

    @Test
    public void eachMethodReachesItsOwnPlatformMethod() {
        final boolean[] dispatched = {false};
        AccessibilityDelegateCompat delegate = new AccessibilityDelegateCompat() {
            @Override
            public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                dispatched[0] = true;
                return true;
            }
        };
        view.setAccessibilityDelegate((View.AccessibilityDelegate) delegate.getBridge());
        // The view returns what its delegate returns, and only the override returns true. So true
        // here, together with the flag, shows the platform call reached the override.
        assertTrue(view.dispatchPopulateAccessibilityEvent(new AccessibilityEvent()));
        assertTrue(dispatched[0]);

        // Without an override, the platform default answers false for a plain View with an empty
        // event.
        assertFalse(new AccessibilityDelegateCompat().dispatchPopulateAccessibilityEvent(view, new AccessibilityEvent()));
        assertNull(new AccessibilityDelegateCompat().getAccessibilityNodeProvider(view));
    }
}
