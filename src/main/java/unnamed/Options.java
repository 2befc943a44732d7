package unnamed;

/**
 * The options a decode, transformation or model load is asked with. The decoders and loaders of
 * this tree take it as a parameter and read no option from it, so it holds none.
 */
public class Options {
}
