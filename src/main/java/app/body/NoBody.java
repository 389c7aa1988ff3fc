/*
 * Marker type with no members; NoBodyFactory.INSTANCE holds a shared instance.
 */
package app.body;

public final class NoBody implements NoBodyFactory {
}
