/*
 * Declares no methods, so implementing it adds no behavior.
 */
package app.ui3;

public interface MarkerInterface {
}
