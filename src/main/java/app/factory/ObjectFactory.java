/*
 * Factory interface whose one method returns an object.
 */
package app.factory;

public interface ObjectFactory {
    Object make();
}
