package android.support.v4.g.a;

/**
 * Wraps an accessibility node provider. a() gives the wrapped object back.
 */
public class e {
    private final Object a;

    public e(Object provider) {
        a = provider;
    }

    public Object a() {
        return a;
    }
}
