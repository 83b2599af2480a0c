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
 * the shared static c_2 as the first argument.
 */
public class b_2 {
    private static b b;
    private static final Object c_2;
    /**
     * Built during construction with this instance. The static block has already set b by then.
     * Under d it is null, so a() returns null below level 14.
     */
    final Object a_3 = b_2.b.a(this);

    // Pick the implementation that matches the running platform level.
    static {
        if (Build.VERSION.SDK_INT >= 16) {
            b = new c();
        } else if (Build.VERSION.SDK_INT >= 14) {
            b = new a();
        } else {
            b = new d();
        }
        // Created once per process and shared by every instance. Under d it is null.
        c_2 = b.a();
    }

    public AccessibilityNodeProviderCompat a(View view) {
        return b.a(c_2, view);
    }

    Object a() {
        return a_3;
    }

    public void a(View view, int i) {
        b.a(c_2, view, i);
    }

    public void a(View view, AccessibilityNodeInfoCompat info) {
        b.a(c_2, view, info);
    }

    public void a(View view, AccessibilityEvent event) {
        b.d(c_2, view, event);
    }

    public boolean a(View view, int i, Bundle bundle) {
        return b.a(c_2, view, i, bundle);
    }

    public boolean a(ViewGroup group, View view, AccessibilityEvent event) {
        return b.a(c_2, group, view, event);
    }

    public boolean b(View view, AccessibilityEvent event) {
        return b.a(c_2, view, event);
    }

    public void c(View view, AccessibilityEvent event) {
        b.c(c_2, view, event);
    }

    public void d(View view, AccessibilityEvent event) {
        b.b(c_2, view, event);
    }

    /**
     * Level 16 and up. Adds the two methods that a leaves to d, and builds a callback with nine
     * entries instead of seven.
     */
    static class c extends a {
        @Override
        public AccessibilityNodeProviderCompat a(Object o, View view) {
            Object result = android.support.v4.g.d.a(o, view);
            // A null result stays null rather than being wrapped.
            return result != null ? new AccessibilityNodeProviderCompat(result) : null;
        }

        @Override
        public Object a(b_2 delegate) {
            // Each callback method lands on the implementation method with the same letter,
            // although the delegate method names differ. For example, callback d calls delegate.a,
            // which calls b.d. Keep this pairing if either side is renamed.
            return android.support.v4.g.d.a(new android.support.v4.g.d.a() {
                @Override
                public Object a(View view) {
                    AccessibilityNodeProviderCompat wrapper = delegate.a(view);
                    return wrapper != null ? wrapper.getProvider() : null;
                }

                @Override
                public void a(View view, int i) {
                    delegate.a(view, i);
                }

                @Override
                public void a(View view, Object o) {
                    delegate.a(view, new AccessibilityNodeInfoCompat(o));
                }

                @Override
                public boolean a(View view, int i, Bundle bundle) {
                    return delegate.a(view, i, bundle);
                }

                @Override
                public boolean a(View view, AccessibilityEvent event) {
                    return delegate.b(view, event);
                }

                @Override
                public boolean a(ViewGroup group, View view, AccessibilityEvent event) {
                    return delegate.a(group, view, event);
                }

                @Override
                public void b(View view, AccessibilityEvent event) {
                    delegate.d(view, event);
                }

                @Override
                public void c(View view, AccessibilityEvent event) {
                    delegate.c(view, event);
                }

                @Override
                public void d(View view, AccessibilityEvent event) {
                    delegate.a(view, event);
                }
            });
        }

        @Override
        public boolean a(Object o, View view, int i, Bundle bundle) {
            return android.support.v4.g.d.a(o, view, i, bundle);
        }
    }

    /**
     * Level 14 and 15. a(Object, View) and a(Object, View, int, Bundle) fall through to d and
     * return null and false.
     */
    static class a extends d {
        @Override
        public Object a() {
            return android.support.v4.g.c.a();
        }

        @Override
        public Object a(b_2 delegate) {
            return android.support.v4.g.c.a(new android.support.v4.g.c.a() {
                @Override
                public void a(View view, int i) {
                    delegate.a(view, i);
                }

                @Override
                public void a(View view, Object o) {
                    delegate.a(view, new AccessibilityNodeInfoCompat(o));
                }

                @Override
                public boolean a(View view, AccessibilityEvent event) {
                    return delegate.b(view, event);
                }

                @Override
                public boolean a(ViewGroup group, View view, AccessibilityEvent event) {
                    return delegate.a(group, view, event);
                }

                @Override
                public void b(View view, AccessibilityEvent event) {
                    delegate.d(view, event);
                }

                @Override
                public void c(View view, AccessibilityEvent event) {
                    delegate.c(view, event);
                }

                @Override
                public void d(View view, AccessibilityEvent event) {
                    delegate.a(view, event);
                }
            });
        }

        @Override
        public void a(Object o, View view, int i) {
            android.support.v4.g.c.a(o, view, i);
        }

        @Override
        public void a(Object o, View view, AccessibilityNodeInfoCompat info) {
            // The unwrapped info is passed on, not the wrapper.
            android.support.v4.g.c.a(o, view, info.unwrap());
        }

        @Override
        public boolean a(Object o, View view, AccessibilityEvent event) {
            return android.support.v4.g.c.a(o, view, event);
        }

        @Override
        public boolean a(Object o, ViewGroup group, View view, AccessibilityEvent event) {
            return android.support.v4.g.c.a(o, group, view, event);
        }

        @Override
        public void b(Object o, View view, AccessibilityEvent event) {
            android.support.v4.g.c.b(o, view, event);
        }

        @Override
        public void c(Object o, View view, AccessibilityEvent event) {
            android.support.v4.g.c.c(o, view, event);
        }

        @Override
        public void d(Object o, View view, AccessibilityEvent event) {
            android.support.v4.g.c.d(o, view, event);
        }
    }

    /**
     * Below level 14 every call is a no-op. Queries return null or false, except the ViewGroup
     * variant.
     */
    static class d implements b {
        @Override
        public AccessibilityNodeProviderCompat a(Object o, View view) {
            return null;
        }

        @Override
        public Object a() {
            return null;
        }

        @Override
        public Object a(b_2 delegate) {
            return null;
        }

        @Override
        public void a(Object o, View view, int i) {}

        @Override
        public void a(Object o, View view, AccessibilityNodeInfoCompat info) {}

        @Override
        public boolean a(Object o, View view, int i, Bundle bundle) {
            return false;
        }

        @Override
        public boolean a(Object o, View view, AccessibilityEvent event) {
            return false;
        }

        @Override
        public boolean a(Object o, ViewGroup group, View view, AccessibilityEvent event) {
            // Returns true, unlike the other boolean methods here.
            return true;
        }

        @Override
        public void b(Object o, View view, AccessibilityEvent event) {}

        @Override
        public void c(Object o, View view, AccessibilityEvent event) {}

        @Override
        public void d(Object o, View view, AccessibilityEvent event) {}
    }

    /**
     * In every call from b_2 the Object parameter is c_2.
     */
    interface b {
        AccessibilityNodeProviderCompat a(Object o, View view);

        Object a();

        Object a(b_2 delegate);

        void a(Object o, View view, int i);

        void a(Object o, View view, AccessibilityNodeInfoCompat info);

        boolean a(Object o, View view, int i, Bundle bundle);

        boolean a(Object o, View view, AccessibilityEvent event);

        boolean a(Object o, ViewGroup group, View view, AccessibilityEvent event);

        void b(Object o, View view, AccessibilityEvent event);

        void c(Object o, View view, AccessibilityEvent event);

        void d(Object o, View view, AccessibilityEvent event);
    }
}
