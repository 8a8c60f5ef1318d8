/*
 * Plain holder of two strings and an integer code, with no behavior.
 */
package app.ui3;

public final class Item
{
    public String text;

    public String label;

    public int code;
}
