/*
 * Creates instances of a given class by reflection. With no bitmap config it uses the no-argument
 * constructor; with a config it uses a public constructor that takes a single Bitmap.Config.
 */
package app.factory;

import android.graphics.Bitmap;

public class ReflectiveObjectFactory implements ObjectFactory {
    private Bitmap.Config bitmapConfig;
    private Class genericType;

    public ReflectiveObjectFactory(Class cls) {
        this(cls, null);
    }

    public ReflectiveObjectFactory(Class cls, Bitmap.Config config) {
        this.genericType = cls;
        this.bitmapConfig = config;
    }

    @Override
    public Object make() {
        try {
            if (this.bitmapConfig == null) {
                // Class.newInstance needs an accessible no-argument constructor.
                return this.genericType.newInstance();
            }
            return this.genericType.getConstructor(new Class[]{Bitmap.Config.class}).newInstance(new Object[]{this.bitmapConfig});
        } catch (Throwable undeclared) {
            // Any reflection failure, checked or unchecked, is rethrown unchanged instead of being
            // wrapped.
            throw sneakyThrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
