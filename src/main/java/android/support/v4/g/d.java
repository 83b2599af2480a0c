package android.support.v4.g;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeProvider;

/**
 * Level 16 and up: c with the node provider and perform action added.
 */
class d {
    interface a extends c.a {
        Object a(View view);

        boolean a(View view, int i, Bundle bundle);
    }

    static Object a(final a bridge) {
        return new c.b(bridge) {
            @Override
            public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
                return (AccessibilityNodeProvider) bridge.a(host);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                return bridge.a(host, action, args);
            }
        };
    }

    static Object a(Object o, View view) {
        return ((View.AccessibilityDelegate) o).getAccessibilityNodeProvider(view);
    }

    static boolean a(Object o, View view, int i, Bundle bundle) {
        return ((View.AccessibilityDelegate) o).performAccessibilityAction(view, i, bundle);
    }
}
