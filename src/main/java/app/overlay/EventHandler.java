package app.overlay;

/**
 * What SAdNotifyBar holds as its event handler: the link back to the ad controller
 * (a TaskAdapter whose target is the AdSplashController).
 */
public interface EventHandler {
}
