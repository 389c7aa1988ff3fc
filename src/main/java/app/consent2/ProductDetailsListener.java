package app.consent2;

/**
 * Optional listener ConsentInformation takes; nothing implements it.
 */
public interface ProductDetailsListener {
}
