package app.consent2;

/**
 * Optional dependencies ConsentParams takes; nothing implements them.
 */
public interface ConsentDependencies {
}
