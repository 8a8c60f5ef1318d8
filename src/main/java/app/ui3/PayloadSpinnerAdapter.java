/*
 * Builds spinner rows from a list of JSONObject items, rendering an item named GROUP as a colored,
 * underlined header and any other item as a payload row. A payload row gets a SIM tray tinted with
 * the network color or a service icon, an optional country flag, an SSL/HTTP/DIRECT badge, a
 * recommended tag, a special-host marker and a selected highlight. getView and getDropDownView
 * both inflate a fresh row on every call, and the row reads two SharedPreferences instances and
 * the spinner's openInitiated flag. Loading the class also loads the native library keys.
 */
package app.ui3;

import app.AppHelper;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.MySpinner;

import com.google.android.material.imageview.ShapeableImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import app.maps.CryptoUtil;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import org.json.JSONObject;

import xyz.dorlevex.app.R;

public final class PayloadSpinnerAdapter extends ArrayAdapter {

    public static int iconForService(String str) {
        if (str.contains("instagram")) {
            return R.drawable.ic_instagram;
        }
        if (str.contains("spotify")) {
            return R.drawable.ic_spotify;
        }
        if (str.contains("google")) {
            return R.drawable.ic_google;
        }
        if (str.contains("discord")) {
            return R.drawable.ic_discord;
        }
        if (str.contains("facebook")) {
            return R.drawable.ic_facebook;
        }
        if (str.contains("youtube")) {
            return R.drawable.ic_youtube;
        }
        if (str.contains("tiktok")) {
            return R.drawable.ic_tiktok;
        }
        if (str.contains("twitter")) {
            return R.drawable.ic_twitter;
        }
        if (str.contains("snapchat")) {
            return R.drawable.ic_snapchat;
        }
        if (str.contains("viber")) {
            return R.drawable.ic_viber;
        }
        if (str.contains("netflix")) {
            return R.drawable.ic_netflix;
        }
        if (str.contains("wechat")) {
            return R.drawable.ic_wechat;
        }
        if (str.contains("telegram")) {
            return R.drawable.ic_telegram;
        }
        if (str.contains("whatsapp")) {
            return R.drawable.ic_whatsapp;
        }
        if (str.equals("x.com")) {
            return R.drawable.ic_x;
        }
        return R.drawable.ic_misc;
    }

    public final View createItemView(ViewGroup viewGroup, int i) {
        String methodLabel;
        String groupCode;
        String groupLabel;
        String methodType;
        String badgeType;
        // The convertView is never reused, so each row starts from the layout's default
        // visibilities. The code below only ever sets views VISIBLE, and that works because
        // nothing carries over from an earlier row.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.spinner_payload_item, viewGroup, false);
        TextView textView = (TextView) inflate.findViewById(R.id.payload_item_name);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.payload_sim);
        ImageView specialHostIcon = (ImageView) inflate.findViewById(R.id.special_host);
        ShapeableImageView countryFlagView = (ShapeableImageView) inflate.findViewById(R.id.country_flag);
        TextView textView2 = (TextView) inflate.findViewById(R.id.recommended);
        TextView methodTypeView = (TextView) inflate.findViewById(R.id.method_type);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.method_type_wrapper);
        TextView detailsView = (TextView) inflate.findViewById(R.id.payload_details);
        LinearLayout groupLayout = (LinearLayout) inflate.findViewById(R.id.spinner_group);
        TextView groupTitleView = (TextView) inflate.findViewById(R.id.spinner_group_item);
        LinearLayout itemLayout = (LinearLayout) inflate.findViewById(R.id.spinner_item);
        LinearLayout wrapperLayout = (LinearLayout) inflate.findViewById(R.id.spinner_item_wrapper);
        View selectedMarker = inflate.findViewById(R.id.spinner_item_selected);
        // A missing JSON key or a bad color string throws here. The catch returns the row as far
        // as it was filled, so a broken item shows a partial row instead of crashing the spinner.
        try {
            JSONObject item = (JSONObject) super.getItem(i);
            String name = item.getString("name");
            // Codes are uppercased so the MISC and DIRECT comparisons below ignore case. A header
            // row needs only name, network_code and network_color.
            String networkCode = item.getString("network_code").toUpperCase();
            String networkColor = item.getString("network_color").toUpperCase();
            if (!name.equals("GROUP")) {
                String countryCode = item.getString("network_country_code").toUpperCase();
                String host = CryptoUtil.decode(item.getString("host"));
                String specialHost = CryptoUtil.decode(item.getString("special_host"));
                String method = item.getString("method").replace("_", " ");
                String details = item.getString("details");
                if (!networkCode.equals("MISC")) {
                    imageView.setImageDrawable(inflate.getContext().getDrawable(R.drawable.telcom_sim_chip));
                    Drawable drawable = inflate.getContext().getDrawable(R.drawable.telcom_sim_tray);
                    Objects.requireNonNull(drawable);
                    // Color.parseColor throws IllegalArgumentException on an unparseable color,
                    // and that leaves the SIM image set but the row otherwise unfilled.
                    drawable.setTint(Color.parseColor(networkColor));
                    imageView.setBackground(drawable);
                } else {
                    imageView.setImageDrawable(inflate.getContext().getDrawable(iconForService(host.toLowerCase())));
                }
                // The flag appears only for a non-empty country code while PKEY_39 is 0. A missing
                // asset falls back to the sharehub image.
                if (!countryCode.isEmpty() && this.settings.getInt("PKEY_39", 0) == 0) {
                    try {
                        countryFlagView.setImageDrawable(AppHelper.assetDrawable(inflate.getContext(), "flags/flag_" + countryCode.toLowerCase() + ".png"));
                    } catch (IOException e) {
                        countryFlagView.setImageResource(R.drawable.sharehub);
                    }
                    countryFlagView.setVisibility(View.VISIBLE);
                }
                if (name.contains("(Recommended)")) {
                    textView2.setVisibility(View.VISIBLE);
                }
                // This uses contains, so any code holding DIRECT gets the DIRECT badge. A method
                // equal to the SSL string gets SSL, and anything else gets HTTP.
                if (networkCode.contains("DIRECT")) {
                    methodType = "DIRECT";
                } else {
                    if (method.equals(getContext().getResources().getString(R.string.ssl))) {
                        methodLabel = "SSL";
                    } else {
                        methodLabel = "HTTP";
                    }
                    methodType = methodLabel.toUpperCase();
                }
                methodTypeView.setText(methodType);
                badgeType = methodType.toUpperCase();
                int i2 = R.drawable.method_badge_http;
                // c starts at a value no case sets, so a string that matches none of the three
                // badges reaches the default drawable.
                char c = '\uffff';
                // Each hash case is confirmed by equals, so only an exact SSL, HTTP or DIRECT
                // string picks its badge.
                switch (badgeType.hashCode()) {
                    case 82412:
                        if (badgeType.equals("SSL")) {
                            c = 0;
                            break;
                        }
                        break;
                    case 2228360:
                        if (badgeType.equals("HTTP")) {
                            c = 1;
                            break;
                        }
                        break;
                    case 2016710633:
                        if (badgeType.equals("DIRECT")) {
                            c = 2;
                            break;
                        }
                        break;
                }
                switch (c) {
                    case 0:
                        i2 = R.drawable.method_badge_ssl;
                        break;
                    case 1:
                        break;
                    case 2:
                        i2 = R.drawable.method_badge_direct;
                        break;
                    default:
                        i2 = R.drawable.method_badge_default;
                        break;
                }
                linearLayout.setBackground(inflate.getContext().getDrawable(i2));
                // The badge text is green for SSL, white for DIRECT and warning-colored for HTTP.
                int i3 = R.color.white;
                if (badgeType.equals("SSL")) {
                    i3 = R.color.success;
                } else if (!badgeType.equals("DIRECT")) {
                    i3 = R.color.warning;
                }
                methodTypeView.setTextColor(inflate.getContext().getColor(i3));
                // The marker needs a non-empty decoded special host and the
                // no_proxy_special_payload preference, which defaults to false.
                if (!specialHost.isEmpty() && this.prefs.getBoolean(getContext().getString(R.string.no_proxy_special_payload), false)) {
                    specialHostIcon.setVisibility(View.VISIBLE);
                }
                textView.setText(name.replace(" (Recommended)", ""));
                detailsView.setText(details);
                // The row is highlighted only while the spinner has openInitiated set and the stored
                // index PKEY_5.1 (default 1) equals this position.
                if (this.spinner.openInitiated && this.settings.getInt("PKEY_5.1", 1) == i) {
                    textView.setTextColor(inflate.getContext().getColor(R.color.success));
                    detailsView.setTextColor(inflate.getContext().getColor(R.color.secondary));
                    wrapperLayout.setBackgroundColor(inflate.getContext().getColor(R.color.dark_bg));
                    selectedMarker.setVisibility(View.VISIBLE);
                }
            } else {
                if (networkCode.equals("DIRECT")) {
                    groupCode = "PROXYLESS";
                } else {
                    groupCode = networkCode.toUpperCase();
                }
                if (groupCode.equals("MISC")) {
                    groupLabel = "MISCELLANEOUS";
                } else {
                    groupLabel = groupCode;
                }
                groupTitleView.setText(groupLabel);
                // The OR adds underline while keeping the existing paint flags.
                groupTitleView.setPaintFlags(groupTitleView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                groupTitleView.setTextColor(Color.parseColor(networkColor));
                // The header swaps the item layout for the group layout. Making the wrapper
                // focusable and clickable lets it take touches on the header row.
                groupLayout.setVisibility(View.VISIBLE);
                itemLayout.setVisibility(View.GONE);
                wrapperLayout.setFocusable(true);
                wrapperLayout.setClickable(true);
            }
            return inflate;
        } catch (Exception e) {
            return inflate;
        }
    }

    @Override
    public final View getDropDownView(int i, View view, ViewGroup viewGroup) {
        return createItemView(viewGroup, i);
    }

    @Override
    public final Object getItem(int i) {
        // The cast throws ClassCastException if the list holds anything other than a JSONObject.
        return (JSONObject) super.getItem(i);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        return createItemView(viewGroup, i);
    }

    /**
     * Only the openInitiated flag is read, and it gates the selected-row highlight.
     */
    public final MySpinner spinner;
    /**
     * Read only for the no_proxy_special_payload boolean.
     */
    public final SharedPreferences prefs;
    /**
     * Read for PKEY_39, the flag switch, and PKEY_5.1, the highlighted index.
     */
    public final SharedPreferences settings;

    /**
     * The list goes straight to ArrayAdapter, which supplies the items and the count.
     */
    public PayloadSpinnerAdapter(OpenVPNExpertClientActivity appCompatActivity, ArrayList arrayList, MySpinner mySpinner, SharedPreferences sharedPreferences, SharedPreferences sharedPreferences2) {
        super(appCompatActivity, R.layout.spinner_payload_item, arrayList);
        this.spinner = mySpinner;
        this.prefs = sharedPreferences;
        this.settings = sharedPreferences2;
    }

    static {
        // Runs once, when the class is first initialized, and throws UnsatisfiedLinkError if the
        // library cannot be loaded.
        System.loadLibrary("keys");
    }
}
