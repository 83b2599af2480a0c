/*
 * Adapts the level 14 platform delegate to the compat layer, in both directions. The static
 * forwarders cast the Object they get, which is the shared default delegate, to
 * View.AccessibilityDelegate and call its method of the same name, so the outer compat class never
 * names that platform type. BridgeDelegate goes the other way: the platform calls it for a view,
 * and it passes each call on to the bridge interface, which the outer class implements with calls
 * into its own instance. A delegate argument that is not a View.AccessibilityDelegate fails the
 * cast with ClassCastException.
 */
package android.support.v4.g;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Level 14 and up. The Object parameters are View.AccessibilityDelegate instances.
 */
class AccessibilityDelegateCompatIcs {
    /**
     * Receives the platform's calls. Same names as the forwarders below.
     */
    interface AccessibilityDelegateBridge {
        void sendAccessibilityEvent(View view, int eventType);

        void onInitializeAccessibilityNodeInfo(View view, Object info);

        boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent event);

        boolean onRequestSendAccessibilityEvent(ViewGroup group, View view, AccessibilityEvent event);

        void onInitializeAccessibilityEvent(View view, AccessibilityEvent event);

        void onPopulateAccessibilityEvent(View view, AccessibilityEvent event);

        void sendAccessibilityEventUnchecked(View view, AccessibilityEvent event);
    }

    /**
     * Hands each platform call to the bridge.
     */
    static class BridgeDelegate extends View.AccessibilityDelegate {
        /**
         * Set once in the constructor. The JellyBean anonymous subclass keeps its own captured
         * reference to the same bridge for the two methods it adds.
         */
        private final AccessibilityDelegateBridge bridge;

        /**
         * Package-private rather than private, so the JellyBean class in this package can subclass
         * it anonymously.
         */
        BridgeDelegate(AccessibilityDelegateBridge bridge) {
            this.bridge = bridge;
        }

        @Override
        public void sendAccessibilityEvent(View host, int eventType) {
            bridge.sendAccessibilityEvent(host, eventType);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            // The platform's AccessibilityNodeInfo is handed on as a plain Object, so the bridge
            // interface never names the platform node type.
            bridge.onInitializeAccessibilityNodeInfo(host, info);
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            return bridge.dispatchPopulateAccessibilityEvent(host, event);
        }

        @Override
        public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
            // The platform's host parameter is the parent ViewGroup, and child is the view the
            // event comes from. Their order matches the bridge method's group and view parameters.
            return bridge.onRequestSendAccessibilityEvent(host, child, event);
        }

        @Override
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            bridge.onInitializeAccessibilityEvent(host, event);
        }

        @Override
        public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            bridge.onPopulateAccessibilityEvent(host, event);
        }

        @Override
        public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
            bridge.sendAccessibilityEventUnchecked(host, event);
        }
    }

    /**
     * Creates a new delegate with no overrides on every call. The outer class calls this once and
     * shares the result.
     */
    static Object newAccessibilityDelegateDefaultImpl() {
        return new View.AccessibilityDelegate();
    }

    static Object newAccessibilityDelegateBridge(AccessibilityDelegateBridge bridge) {
        return new BridgeDelegate(bridge);
    }

    /**
     * The outer class routes calls here only on level 14 and up, where delegate is the non-null
     * default built by newAccessibilityDelegateDefaultImpl.
     */
    static void sendAccessibilityEvent(Object delegate, View view, int eventType) {
        ((View.AccessibilityDelegate) delegate).sendAccessibilityEvent(view, eventType);
    }

    /**
     * info arrives as the unwrapped Object and is cast back to the platform node type here.
     */
    static void onInitializeAccessibilityNodeInfo(Object delegate, View view, Object info) {
        ((View.AccessibilityDelegate) delegate).onInitializeAccessibilityNodeInfo(view, (AccessibilityNodeInfo) info);
    }

    static boolean dispatchPopulateAccessibilityEvent(Object delegate, View view, AccessibilityEvent event) {
        return ((View.AccessibilityDelegate) delegate).dispatchPopulateAccessibilityEvent(view, event);
    }

    static boolean onRequestSendAccessibilityEvent(Object delegate, ViewGroup group, View view, AccessibilityEvent event) {
        return ((View.AccessibilityDelegate) delegate).onRequestSendAccessibilityEvent(group, view, event);
    }

    static void onInitializeAccessibilityEvent(Object delegate, View view, AccessibilityEvent event) {
        ((View.AccessibilityDelegate) delegate).onInitializeAccessibilityEvent(view, event);
    }

    static void onPopulateAccessibilityEvent(Object delegate, View view, AccessibilityEvent event) {
        ((View.AccessibilityDelegate) delegate).onPopulateAccessibilityEvent(view, event);
    }

    static void sendAccessibilityEventUnchecked(Object delegate, View view, AccessibilityEvent event) {
        ((View.AccessibilityDelegate) delegate).sendAccessibilityEventUnchecked(view, event);
    }
}
