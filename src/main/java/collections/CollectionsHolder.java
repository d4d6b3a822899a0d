/*
 * Package-private abstract class with no members, declaring nothing callable.
 */
package collections;

abstract class CollectionsHolder {
}
