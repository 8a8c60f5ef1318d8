/*
 * Lists apps given as JSON strings with name and package keys. The superclass getView builds each
 * row, which is then filled with the name in white and the package in the darker color. A tap on
 * the row goes to a ClickDispatcher in mode 1 with the package.
 */
package app.ui3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.ClickDispatcher;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.dorlevex.app.R;

import base.BaseActivity;

@SuppressWarnings("unchecked")
public final class SimpleAppAdapter extends ArrayAdapter implements Filterable, View.OnClickListener {

    public final Context context;
    public ArrayList filtered;
    public ArrayList apps;

    public SimpleAppAdapter(BaseActivity context, ArrayList list) {
        // Passing R.id.text1 lets the superclass fill that view with each item's raw string, which
        // getView then replaces with the parsed name.
        super(context, R.layout.listview_simple_apps, R.id.text1, list);
        this.context = context;
        this.apps = list;
    }

    @Override
    public int getCount() {
        return this.apps.size();
    }

    @Override
    public Filter getFilter() {
        return new SuggestionFilter(this, 1);
    }

    @Override
    public Object getItem(int i) {
        // Items must be Strings, or this cast throws ClassCastException.
        return (String) this.apps.get(i);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View inflate = super.getView(i, view, viewGroup);
        try {
            LinearLayout listItem = inflate.findViewById(R.id.list_item);
            TextView listText1 = inflate.findViewById(R.id.text1);
            listText1.setTextColor(context.getColor(R.color.white));
            TextView listText2 = inflate.findViewById(R.id.text2);
            listText2.setTextColor(context.getColor(R.color.primaryDark));
            // A malformed string stops the filling here, and text1 keeps the raw string set by the
            // superclass.
            JSONObject jSONObject = new JSONObject((String) this.apps.get(i));
            String appLabel = jSONObject.getString("name");
            String finalPackage = jSONObject.getString("package");
            listText1.setText(appLabel);
            listText2.setText(finalPackage);
            listItem.setOnClickListener(new ClickDispatcher(1, this, finalPackage));
            // The package line takes this adapter's empty onClick, so taps on it are consumed
            // there and do not reach the row listener.
            listText2.setOnClickListener(this);
        } catch (IndexOutOfBoundsException | JSONException ignored) {
        }
        return inflate;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public void onClick(View v) {
    }

}
