/*
 * Holds a mode fixed at construction and switches on it in dispatch, where every branch, including
 * the default, returns without doing anything.
 */
package app.ui3;

public final class ActionDispatcher
{
    public final int mode;

    public ActionDispatcher( int mode )
    {
        this.mode = mode;
    }

    public final void dispatch()
    {
        // Called once the ads SDK has started; no mode waits for anything more
        switch( mode )
        {
            case 0:
            break;

            case 1:
            break;

            default:
        }
    }
}
