/*
 * Binds the self type of TranscodeOptions to this class, leaving only the transcode type open.
 */
package unnamed;

public final class GenericTranscodeOptions<TranscodeType> extends TranscodeOptions<GenericTranscodeOptions<TranscodeType>, TranscodeType> {
}
