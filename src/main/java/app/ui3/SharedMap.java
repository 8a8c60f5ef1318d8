package app.ui3;

import java.util.HashMap;

public abstract class SharedMap
{
    /**
     * A single static map shared across the process, with untyped keys and values.
     */
    public static final HashMap entries = new HashMap<>();
}
