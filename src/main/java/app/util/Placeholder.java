/*
 * An empty final class with no fields, methods or explicit constructor.
 */
package app.util;

public final class Placeholder {
}
