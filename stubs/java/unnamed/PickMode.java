package unnamed;

/**
 * Stand-in for the photo-picker library's selection mode: the app only picks one photo.
 */
public enum PickMode {
    SINGLE
}
