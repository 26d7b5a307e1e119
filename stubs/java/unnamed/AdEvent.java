package unnamed;

/**
 * Stand-in for the ad SDK's event holder: only the banner orientation that the screens pass.
 */
public final class AdEvent {
    private AdEvent() {
    }

    public enum AdOrientation {
        HORIZONTAL,
        VERTICAL
    }
}
