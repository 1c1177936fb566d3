package unnamed;

/**
 * Starts a StringBuilder, for messages built in one expression.
 */
public class TextBuilder {

    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }
}
