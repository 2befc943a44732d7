/*
 * Integer status constants: STATUS_NONE takes the default 0, active is 2 and done is 3.
 */
package unnamed;

public class StatusCodes {
    public static int STATUS_NONE;

    public static int STATUS_ACTIVE = 2;

    public static int STATUS_DONE = 3;
}
