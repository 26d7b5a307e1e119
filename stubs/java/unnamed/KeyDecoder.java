package unnamed;

/**
 * Stand-in for the app's string hider. Every hidden string in this tree is "", and it stays
 * hidden: decode hands its argument back unchanged, so a writer and a reader that both call it
 * agree.
 */
public final class KeyDecoder {
    private KeyDecoder() {
    }

    public static String decode(String key) {
        return key;
    }
}
