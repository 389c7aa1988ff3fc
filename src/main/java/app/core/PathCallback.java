/*
 * Receives a chosen image path. TransportHandler passes null here to report that no path was
 * chosen.
 */
package app.core;

public interface PathCallback {
    void	onPathSelected(String p);
}
