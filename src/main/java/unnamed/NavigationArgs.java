package unnamed;

/**
 * Argument names of the open-loop transit navigation graph. TransitActivity hands the starting
 * intent's extras to the start destination, so the "goTo" extra that TransitHelper puts in the
 * intent arrives under this name.
 */
public final class NavigationArgs {
    /** Which screen to open after the guide: guide, config or detail. */
    public static final String goToArg = "goTo";

    private NavigationArgs() {
    }
}
