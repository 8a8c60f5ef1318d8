package app.ui3;

import android.view.View;

import app.WebscreenActivity;

public final class WebLongClickListener implements View.OnLongClickListener
{
    @Override
    public final boolean onLongClick( View v )
    {
        int defaultCode = WebscreenActivity.DEFAULT_CODE;
        return true;
    }
}
