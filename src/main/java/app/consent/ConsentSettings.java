/*
 * Lazily created singleton with no other state; getInstance builds it on first call and returns
 * that instance afterwards.
 */
package app.consent;

public class ConsentSettings {
    private ConsentSettings() {
    }

    public static ConsentSettings instance;

    public static ConsentSettings getInstance() {
        if (instance == null)
            instance = new ConsentSettings();
        return instance;
    }
}
