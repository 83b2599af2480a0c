package android.support.v4.g.a;

/**
 * Wraps an accessibility node info. a() gives the wrapped object back.
 */
public class b {
    private final Object a;

    public b(Object info) {
        a = info;
    }

    public Object a() {
        return a;
    }
}
