/*
 * Stand-in for android.spay.TACommandRequest of the Samsung payment framework (firmware only; no
 * package registry serves it): the base of a request to a trusted application. The TA command
 * classes (payfw/tzsvc) subclass it through its no-argument constructor and carry their own data.
 */
package android.spay;

public class TACommandRequest {
}
