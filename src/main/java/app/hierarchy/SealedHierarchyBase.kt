/*
 * Declares a memberless sealed base whose subclasses must share its package and module.
 */
package app.hierarchy

sealed class SealedHierarchyBase()
