package unnamed;

/**
 * The status members every TA response starts with: the return code and the error message.
 */
public class TaFields {

    public static class ReturnCode extends TATypes.Int {
    }

    public static class ErrorMessage extends TATypes.Str {
        public ErrorMessage(int length) {
            super(length);
        }
    }
}
