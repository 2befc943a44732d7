package unnamed;

/**
 * The deep link names and intent extras of {@link DeepLinkConstants}, under the name the main
 * screen and the link parsers use.
 */
public class IntentKeys extends DeepLinkConstants {
}
