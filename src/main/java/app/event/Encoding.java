/*
 * Immutable named encoding value, compared and hashed by its name alone.
 */
package app.event;

import app.text.IntegerText;

public final class Encoding {
    private final String name;

    /**
     * Private, so instances come only from of(); a null name is rejected here with a
     * NullPointerException.
     */
    private Encoding(String name) {
        if (name != null) {
            this.name = name;
            return;
        }
        throw new NullPointerException("name is null");
    }

    public static Encoding of(String name) {
        return new Encoding(name);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Encoding)) {
            return false;
        }
        return this.name.equals(((Encoding) obj).name);
    }

    @Override
    public final int hashCode() {
        return this.name.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        // Text assembly is delegated to IntegerText.concat, given the opening builder, the name
        // and the closing quote and brace.
        return IntegerText.concat(new StringBuilder("Encoding{name=\""), this.name, "\"}");
    }
}
