/*
 * Package-private abstract link between SetUtils and SetBuilders, adding no members.
 */
package collections;

abstract class SetUtilsBase extends SetBuilders {
}
