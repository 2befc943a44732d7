package unnamed;

/**
 * The {@link Options} a data decoder is asked with, under the name the data decoders use; it can
 * be handed on to any resource decoder.
 */
public class DecodeOptions extends Options {
}
