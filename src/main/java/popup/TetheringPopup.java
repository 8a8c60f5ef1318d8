/*
 * Builds a hint bubble from the popup_tethering layout each time show() runs. Callers set the
 * public fields, title and content first. show() reads them once, except listener, which is read
 * only when the window closes. The window is focusable and outside-touchable, and a click on the
 * bubble itself also dismisses it. The bubble is measured before it is shown so the above-anchor
 * offset can include its height.
 */
package popup;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import xyz.dorlevex.app.R;

/**
 * Small hint bubble of the hotspot screen shown next to an anchor view (the tether menu item, the
 * extend-access button): an optional title and a text. A touch anywhere closes it.
 */
public final class TetheringPopup {
    public final Context context;
    public final View anchor;
    // 1 shows the bubble above the anchor, any other value below it.
    public int gravity;
    // 2 fades the bubble in and out, any other value uses the dialog animation.
    public int dismissMode;
    public CharSequence title;
    public Spannable contentSpan;
    public PopupWindow.OnDismissListener listener;

    public TetheringPopup( Context context, View anchor ) {
        this.context = context;
        this.anchor = anchor;
    }

    public final void setTitle( CharSequence title ) {
        this.title = title;
    }

    public final void setContentSpan( Spannable span ) {
        this.contentSpan = span;
    }

    public final PopupWindow show() {
        View view = LayoutInflater.from( context ).inflate( R.layout.popup_tethering, null );
        TextView titleView = view.findViewById( R.id.tethering_popup_title );
        titleView.setText( title );
        // A null title hides the title line instead of leaving an empty gap.
        titleView.setVisibility( title == null ? View.GONE : View.VISIBLE );
        ( (TextView) view.findViewById( R.id.tethering_popup_content ) ).setText( contentSpan );
        PopupWindow window = new PopupWindow( view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true );
        window.setOutsideTouchable( true );
        window.setAnimationStyle( dismissMode == 2 ? android.R.style.Animation_Toast : android.R.style.Animation_Dialog );
        view.setOnClickListener( v -> window.dismiss() );
        // The listener runs after the window is gone, on a fresh main-thread handler.
        window.setOnDismissListener( () -> {
            if ( listener != null ) {
                new Handler().post( listener::onDismiss );
            }
        } );
        // The view is not laid out yet, so without this measure getMeasuredHeight() would still be
        // 0 and the above-anchor offset would leave out the bubble's own height.
        view.measure( View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED );
        // showAsDropDown places the bubble under the anchor's bottom edge. With gravity 1 the
        // offset moves it up by both heights: a 48 px anchor and a 120 px bubble give -168, so the
        // bubble ends at the anchor's top edge.
        window.showAsDropDown( anchor, 0, gravity == 1 ? -( anchor.getHeight() + view.getMeasuredHeight() ) : 0 );
        return window;
    }
}
