/*
 * Feeds log lines into a list view: ArrayAdapter keeps the list and its count, while getView
 * inflates the given layout, or reuses a recycled row, and sets the line directly as the row's
 * text.
 */
package compat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter of the connection log (CallbackDispatcher kind 21): one styled line (timestamp and
 * HTML text) per row of the given layout, whose root is a TextView.
 */
public final class LogAdapter extends ArrayAdapter<CharSequence> {
    public final int layout;

    public LogAdapter( int layout, Context context, List<CharSequence> lines ) {
        super( context, layout, lines );
        this.layout = layout;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        // A recycled row is reused as it is; the cast needs both the layout root and any
        // convertView to be a TextView.
        TextView view = (TextView) ( convertView != null ? convertView : LayoutInflater.from( getContext() ).inflate( layout, parent, false ) );
        // The line keeps its spans (colours, inline icons), which ArrayAdapter's toString would drop.
        view.setText( getItem( position ) );
        return view;
    }
}
