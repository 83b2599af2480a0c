package android.support.v4.g;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Level 14 and up. The Object parameters are View.AccessibilityDelegate instances.
 */
class c {
    /**
     * Receives the platform's calls. Same letters as the forwarders below.
     */
    interface a {
        void a(View view, int i);

        void a(View view, Object o);

        boolean a(View view, AccessibilityEvent event);

        boolean a(ViewGroup group, View view, AccessibilityEvent event);

        void b(View view, AccessibilityEvent event);

        void c(View view, AccessibilityEvent event);

        void d(View view, AccessibilityEvent event);
    }

    /**
     * Hands each platform call to the bridge.
     */
    static class b extends View.AccessibilityDelegate {
        private final a a;

        b(a bridge) {
            a = bridge;
        }

        @Override
        public void sendAccessibilityEvent(View host, int eventType) {
            a.a(host, eventType);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            a.a(host, info);
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            return a.a(host, event);
        }

        @Override
        public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
            return a.a(host, child, event);
        }

        @Override
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            a.b(host, event);
        }

        @Override
        public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            a.c(host, event);
        }

        @Override
        public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
            a.d(host, event);
        }
    }

    static Object a() {
        return new View.AccessibilityDelegate();
    }

    static Object a(a bridge) {
        return new b(bridge);
    }

    static void a(Object o, View view, int i) {
        ((View.AccessibilityDelegate) o).sendAccessibilityEvent(view, i);
    }

    static void a(Object o, View view, Object info) {
        ((View.AccessibilityDelegate) o).onInitializeAccessibilityNodeInfo(view, (AccessibilityNodeInfo) info);
    }

    static boolean a(Object o, View view, AccessibilityEvent event) {
        return ((View.AccessibilityDelegate) o).dispatchPopulateAccessibilityEvent(view, event);
    }

    static boolean a(Object o, ViewGroup group, View view, AccessibilityEvent event) {
        return ((View.AccessibilityDelegate) o).onRequestSendAccessibilityEvent(group, view, event);
    }

    static void b(Object o, View view, AccessibilityEvent event) {
        ((View.AccessibilityDelegate) o).onInitializeAccessibilityEvent(view, event);
    }

    static void c(Object o, View view, AccessibilityEvent event) {
        ((View.AccessibilityDelegate) o).onPopulateAccessibilityEvent(view, event);
    }

    static void d(Object o, View view, AccessibilityEvent event) {
        ((View.AccessibilityDelegate) o).sendAccessibilityEventUnchecked(view, event);
    }
}
