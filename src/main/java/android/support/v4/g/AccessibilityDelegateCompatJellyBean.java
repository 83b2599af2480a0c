/*
 * Adds the two level 16 delegate methods on top of the ICS adapter, working in the same two
 * directions. Static forwarders cast the shared default delegate and call the platform method. The
 * bridge is an anonymous subclass of the ICS BridgeDelegate, so it inherits the seven ICS
 * callbacks and overrides only the node provider and perform action.
 */
package android.support.v4.g;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeProvider;

/**
 * Level 16 and up: AccessibilityDelegateCompatIcs with the node provider and perform action added.
 */
class AccessibilityDelegateCompatJellyBean {
    /**
     * Extends the ICS bridge interface, so a single object answers all nine callbacks.
     */
    interface AccessibilityDelegateBridgeJellyBean extends AccessibilityDelegateCompatIcs.AccessibilityDelegateBridge {
        Object getAccessibilityNodeProvider(View view);

        boolean performAccessibilityAction(View view, int action, Bundle arguments);
    }

    /**
     * The bridge is passed both to the superclass constructor, which serves the inherited
     * callbacks, and as a captured final variable, which serves the two added ones.
     */
    static Object newAccessibilityDelegateBridge(final AccessibilityDelegateBridgeJellyBean bridge) {
        return new AccessibilityDelegateCompatIcs.BridgeDelegate(bridge) {
            @Override
            public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
                // The bridge returns Object. A null passes through the cast unchanged, and the
                // platform takes that as no provider.
                return (AccessibilityNodeProvider) bridge.getAccessibilityNodeProvider(host);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                return bridge.performAccessibilityAction(host, action, args);
            }
        };
    }

    static Object getAccessibilityNodeProvider(Object delegate, View view) {
        return ((View.AccessibilityDelegate) delegate).getAccessibilityNodeProvider(view);
    }

    static boolean performAccessibilityAction(Object delegate, View view, int action, Bundle arguments) {
        return ((View.AccessibilityDelegate) delegate).performAccessibilityAction(view, action, arguments);
    }
}
