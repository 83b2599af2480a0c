/*
 * Gives views one set of accessibility methods that behaves the same way on every platform level.
 * A static block picks one of three implementations once per process. Each public method passes
 * its arguments, along with a shared platform default delegate, to that implementation, which
 * either calls the platform's default behaviour or does nothing. In the other direction, each
 * instance builds a bridge at construction; once that bridge is set on a view, it routes the
 * platform's callbacks back into this instance, so a subclass override sees them and can reach the
 * default by calling super. The forwarding methods call the default delegate rather than the
 * bridge, so they never loop back into this instance.
 */
package android.support.v4.g;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.view.accessibility.AccessibilityNodeProviderCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * Forwards every call to the implementation chosen for the running platform level, always passing
 * the shared static DEFAULT_DELEGATE as the first argument.
 */
public class AccessibilityDelegateCompat {
    /**
     * Set once in the static block and never reassigned. Every instance and every forwarding call
     * goes through it, so the level check runs once per process rather than once per call.
     */
    private static AccessibilityDelegateImpl IMPL;
    /**
     * Built without any view: each call passes the host view as an argument, which lets one object
     * serve every instance and every view.
     */
    private static final Object DEFAULT_DELEGATE;
    /**
     * Built during construction with this instance. The static block has already set IMPL by
     * then. Under the stub it is null, so getBridge() returns null below level 14.
     */
    final Object bridge = IMPL.newAccessibilityDelegateBridge(this);

    // Pick the implementation that matches the running platform level.
    static {
        // The tests run from the highest level down, so a level 16 device takes the first branch
        // even though it also passes the level 14 test. For example, SDK_INT 15 fails the first
        // test and takes the ICS branch, and 13 falls through to the stub.
        if (Build.VERSION.SDK_INT >= 16) {
            IMPL = new AccessibilityDelegateJellyBeanImpl();
        } else if (Build.VERSION.SDK_INT >= 14) {
            IMPL = new AccessibilityDelegateIcsImpl();
        } else {
            // The stub never touches View.AccessibilityDelegate, which the platform provides only
            // from level 14.
            IMPL = new AccessibilityDelegateStubImpl();
        }
        // Created once per process and shared by every instance. Under the stub it is null.
        DEFAULT_DELEGATE = IMPL.newAccessibilityDelegateDefaultImpl();
    }

    /**
     * Below level 16 this returns null, because neither the ICS implementation nor the stub asks
     * the platform. On 16 and up, a subclass that overrides this method has its provider handed to
     * the platform through the bridge.
     */
    public AccessibilityNodeProviderCompat getAccessibilityNodeProvider(View view) {
        return IMPL.getAccessibilityNodeProvider(DEFAULT_DELEGATE, view);
    }

    /**
     * Package-private. The result is meant for View.setAccessibilityDelegate and is the same
     * object on every call, since it is built once per instance. On level 14 and up it is a
     * View.AccessibilityDelegate.
     */
    Object getBridge() {
        return bridge;
    }

    /**
     * Each forwarding method below is the default for an instance. A subclass override that calls
     * super lands here, and the call then goes to DEFAULT_DELEGATE, so it reaches the platform
     * default and not the bridge.
     */
    public void sendAccessibilityEvent(View view, int eventType) {
        IMPL.sendAccessibilityEvent(DEFAULT_DELEGATE, view, eventType);
    }

    public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
        IMPL.onInitializeAccessibilityNodeInfo(DEFAULT_DELEGATE, view, info);
    }

    public void sendAccessibilityEventUnchecked(View view, AccessibilityEvent event) {
        IMPL.sendAccessibilityEventUnchecked(DEFAULT_DELEGATE, view, event);
    }

    /**
     * Below level 16 the stub answers false without asking the platform. On 16 and up the Bundle
     * goes to the platform default as given.
     */
    public boolean performAccessibilityAction(View view, int action, Bundle arguments) {
        return IMPL.performAccessibilityAction(DEFAULT_DELEGATE, view, action, arguments);
    }

    /**
     * Below level 14 the stub answers true. On the platform, true lets the child's event continue
     * upward.
     */
    public boolean onRequestSendAccessibilityEvent(ViewGroup group, View view, AccessibilityEvent event) {
        return IMPL.onRequestSendAccessibilityEvent(DEFAULT_DELEGATE, group, view, event);
    }

    /**
     * Returns false below level 14. Otherwise the result is whatever the platform default returns
     * for this view and event.
     */
    public boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
        return IMPL.dispatchPopulateAccessibilityEvent(DEFAULT_DELEGATE, view, event);
    }

    public void onPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
        IMPL.onPopulateAccessibilityEvent(DEFAULT_DELEGATE, view, event);
    }

    public void onInitializeAccessibilityEvent(View view, AccessibilityEvent event) {
        IMPL.onInitializeAccessibilityEvent(DEFAULT_DELEGATE, view, event);
    }

    /**
     * Level 16 and up. Adds the two methods that the ICS implementation leaves to the stub, and
     * builds a callback with nine entries instead of seven.
     */
    static class AccessibilityDelegateJellyBeanImpl extends AccessibilityDelegateIcsImpl {
        /**
         * Asks the shared default delegate for the view's provider and wraps a non-null result, so
         * callers always get the compat type.
         */
        @Override
        public AccessibilityNodeProviderCompat getAccessibilityNodeProvider(Object delegate, View view) {
            Object result = AccessibilityDelegateCompatJellyBean.getAccessibilityNodeProvider(delegate, view);
            // A null result stays null rather than being wrapped.
            return result != null ? new AccessibilityNodeProviderCompat(result) : null;
        }

        /**
         * The anonymous bridge captures the instance passed in, so the callbacks of each view's
         * bridge reach only the instance that built it.
         */
        @Override
        public Object newAccessibilityDelegateBridge(AccessibilityDelegateCompat delegate) {
            // Each callback method calls the delegate method of the same name.
            return AccessibilityDelegateCompatJellyBean.newAccessibilityDelegateBridge(new AccessibilityDelegateCompatJellyBean.AccessibilityDelegateBridgeJellyBean() {
                @Override
                public Object getAccessibilityNodeProvider(View view) {
                    // Calls the compat method, which may be overridden, then unwraps the result,
                    // because the platform wants its own provider type. A null wrapper means no
                    // provider.
                    AccessibilityNodeProviderCompat wrapper = delegate.getAccessibilityNodeProvider(view);
                    return wrapper != null ? wrapper.getProvider() : null;
                }

                @Override
                public void sendAccessibilityEvent(View view, int eventType) {
                    delegate.sendAccessibilityEvent(view, eventType);
                }

                @Override
                public void onInitializeAccessibilityNodeInfo(View view, Object info) {
                    // Wraps the raw platform node info in a new AccessibilityNodeInfoCompat on
                    // every call, so overrides always see the compat type.
                    delegate.onInitializeAccessibilityNodeInfo(view, new AccessibilityNodeInfoCompat(info));
                }

                @Override
                public boolean performAccessibilityAction(View view, int action, Bundle arguments) {
                    return delegate.performAccessibilityAction(view, action, arguments);
                }

                @Override
                public boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
                    return delegate.dispatchPopulateAccessibilityEvent(view, event);
                }

                @Override
                public boolean onRequestSendAccessibilityEvent(ViewGroup group, View view, AccessibilityEvent event) {
                    return delegate.onRequestSendAccessibilityEvent(group, view, event);
                }

                @Override
                public void onInitializeAccessibilityEvent(View view, AccessibilityEvent event) {
                    delegate.onInitializeAccessibilityEvent(view, event);
                }

                @Override
                public void onPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
                    delegate.onPopulateAccessibilityEvent(view, event);
                }

                @Override
                public void sendAccessibilityEventUnchecked(View view, AccessibilityEvent event) {
                    delegate.sendAccessibilityEventUnchecked(view, event);
                }
            });
        }

        /**
         * This is only reached when IMPL is this class, that is, on level 16 and up, where the
         * platform delegate has this method.
         */
        @Override
        public boolean performAccessibilityAction(Object delegate, View view, int action, Bundle arguments) {
            return AccessibilityDelegateCompatJellyBean.performAccessibilityAction(delegate, view, action, arguments);
        }
    }

    /**
     * Level 14 and 15. getAccessibilityNodeProvider and performAccessibilityAction fall through to
     * the stub and return null and false.
     */
    static class AccessibilityDelegateIcsImpl extends AccessibilityDelegateStubImpl {
        /**
         * Called once, from the outer static block. The result becomes DEFAULT_DELEGATE.
         */
        @Override
        public Object newAccessibilityDelegateDefaultImpl() {
            return AccessibilityDelegateCompatIcs.newAccessibilityDelegateDefaultImpl();
        }

        @Override
        public Object newAccessibilityDelegateBridge(AccessibilityDelegateCompat delegate) {
            // Only the seven methods that the ICS BridgeDelegate overrides are bridged. Overrides
            // of getAccessibilityNodeProvider or performAccessibilityAction in a compat subclass
            // therefore get no platform calls on levels 14 and 15.
            return AccessibilityDelegateCompatIcs.newAccessibilityDelegateBridge(new AccessibilityDelegateCompatIcs.AccessibilityDelegateBridge() {
                @Override
                public void sendAccessibilityEvent(View view, int eventType) {
                    delegate.sendAccessibilityEvent(view, eventType);
                }

                @Override
                public void onInitializeAccessibilityNodeInfo(View view, Object info) {
                    // Same wrapping as in the JellyBean bridge: a new compat wrapper is made for
                    // each call.
                    delegate.onInitializeAccessibilityNodeInfo(view, new AccessibilityNodeInfoCompat(info));
                }

                @Override
                public boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
                    return delegate.dispatchPopulateAccessibilityEvent(view, event);
                }

                @Override
                public boolean onRequestSendAccessibilityEvent(ViewGroup group, View view, AccessibilityEvent event) {
                    return delegate.onRequestSendAccessibilityEvent(group, view, event);
                }

                @Override
                public void onInitializeAccessibilityEvent(View view, AccessibilityEvent event) {
                    delegate.onInitializeAccessibilityEvent(view, event);
                }

                @Override
                public void onPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
                    delegate.onPopulateAccessibilityEvent(view, event);
                }

                @Override
                public void sendAccessibilityEventUnchecked(View view, AccessibilityEvent event) {
                    delegate.sendAccessibilityEventUnchecked(view, event);
                }
            });
        }

        /**
         * Each method below passes DEFAULT_DELEGATE straight to the matching static forwarder,
         * which casts it to the platform delegate type.
         */
        @Override
        public void sendAccessibilityEvent(Object delegate, View view, int eventType) {
            AccessibilityDelegateCompatIcs.sendAccessibilityEvent(delegate, view, eventType);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(Object delegate, View view, AccessibilityNodeInfoCompat info) {
            // The unwrapped info is passed on, not the wrapper.
            AccessibilityDelegateCompatIcs.onInitializeAccessibilityNodeInfo(delegate, view, info.unwrap());
        }

        /**
         * The boolean is whatever the platform default returns for the host view.
         */
        @Override
        public boolean dispatchPopulateAccessibilityEvent(Object delegate, View view, AccessibilityEvent event) {
            return AccessibilityDelegateCompatIcs.dispatchPopulateAccessibilityEvent(delegate, view, event);
        }

        @Override
        public boolean onRequestSendAccessibilityEvent(Object delegate, ViewGroup group, View view, AccessibilityEvent event) {
            return AccessibilityDelegateCompatIcs.onRequestSendAccessibilityEvent(delegate, group, view, event);
        }

        @Override
        public void onInitializeAccessibilityEvent(Object delegate, View view, AccessibilityEvent event) {
            AccessibilityDelegateCompatIcs.onInitializeAccessibilityEvent(delegate, view, event);
        }

        @Override
        public void onPopulateAccessibilityEvent(Object delegate, View view, AccessibilityEvent event) {
            AccessibilityDelegateCompatIcs.onPopulateAccessibilityEvent(delegate, view, event);
        }

        @Override
        public void sendAccessibilityEventUnchecked(Object delegate, View view, AccessibilityEvent event) {
            AccessibilityDelegateCompatIcs.sendAccessibilityEventUnchecked(delegate, view, event);
        }
    }

    /**
     * Below level 14 every call is a no-op. Queries return null or false, except the ViewGroup
     * variant.
     */
    static class AccessibilityDelegateStubImpl implements AccessibilityDelegateImpl {
        @Override
        public AccessibilityNodeProviderCompat getAccessibilityNodeProvider(Object delegate, View view) {
            return null;
        }

        /**
         * Makes DEFAULT_DELEGATE null, which is harmless here because none of the stub's methods
         * reads its delegate argument.
         */
        @Override
        public Object newAccessibilityDelegateDefaultImpl() {
            return null;
        }

        @Override
        public Object newAccessibilityDelegateBridge(AccessibilityDelegateCompat delegate) {
            return null;
        }

        @Override
        public void sendAccessibilityEvent(Object delegate, View view, int eventType) {}

        @Override
        public void onInitializeAccessibilityNodeInfo(Object delegate, View view, AccessibilityNodeInfoCompat info) {}

        /**
         * Below level 16, false here is the only answer, whatever action is asked for.
         */
        @Override
        public boolean performAccessibilityAction(Object delegate, View view, int action, Bundle arguments) {
            return false;
        }

        /**
         * False here means the event was not fully handled, so callers go on with their own
         * dispatch.
         */
        @Override
        public boolean dispatchPopulateAccessibilityEvent(Object delegate, View view, AccessibilityEvent event) {
            return false;
        }

        @Override
        public boolean onRequestSendAccessibilityEvent(Object delegate, ViewGroup group, View view, AccessibilityEvent event) {
            // Returns true, unlike the other boolean methods here.
            return true;
        }

        @Override
        public void onInitializeAccessibilityEvent(Object delegate, View view, AccessibilityEvent event) {}

        @Override
        public void onPopulateAccessibilityEvent(Object delegate, View view, AccessibilityEvent event) {}

        @Override
        public void sendAccessibilityEventUnchecked(Object delegate, View view, AccessibilityEvent event) {}
    }

    /**
     * In every call from AccessibilityDelegateCompat the Object parameter is DEFAULT_DELEGATE.
     */
    interface AccessibilityDelegateImpl {
        AccessibilityNodeProviderCompat getAccessibilityNodeProvider(Object delegate, View view);

        /**
         * Called once, from the static block. The Object it returns is passed back as the first
         * argument of every other method.
         */
        Object newAccessibilityDelegateDefaultImpl();

        /**
         * Called from the bridge field's initialiser, before any subclass constructor body has
         * run. Implementations therefore only capture the instance and call into it later.
         */
        Object newAccessibilityDelegateBridge(AccessibilityDelegateCompat delegate);

        void sendAccessibilityEvent(Object delegate, View view, int eventType);

        void onInitializeAccessibilityNodeInfo(Object delegate, View view, AccessibilityNodeInfoCompat info);

        boolean performAccessibilityAction(Object delegate, View view, int action, Bundle arguments);

        boolean dispatchPopulateAccessibilityEvent(Object delegate, View view, AccessibilityEvent event);

        /**
         * The one method with a ViewGroup parameter: group is the parent being asked, and view is
         * the child whose event is on its way up.
         */
        boolean onRequestSendAccessibilityEvent(Object delegate, ViewGroup group, View view, AccessibilityEvent event);

        void onInitializeAccessibilityEvent(Object delegate, View view, AccessibilityEvent event);

        void onPopulateAccessibilityEvent(Object delegate, View view, AccessibilityEvent event);

        void sendAccessibilityEventUnchecked(Object delegate, View view, AccessibilityEvent event);
    }
}
