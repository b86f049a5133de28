// Stand-in for the promo library's MoreAppsAdapter (not served here): a grid cell per promoted app,
// its icon (loaded by Glide) over its name, built in code; a tap opens the app's store page.
package apps.promo.ui.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dwi.lib.models.Application;

import java.util.List;

public class MoreAppsAdapter extends BaseAdapter {
    private final Context context;
    private final List<Application> apps;

    public MoreAppsAdapter(Context context, List<Application> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = newCell();
        }
        ImageView icon = (ImageView) cell.getChildAt(0);
        TextView name = (TextView) cell.getChildAt(1);
        final Application app = apps.get(position);
        Glide.with(context).load(app.getIcon()).into(icon);
        name.setText(app.getName());
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(app.getPackageName());
            }
        });
        return cell;
    }

    // Icon of a fixed size over one line of name, so the cell measures the same with any spec
    private LinearLayout newCell() {
        int padding = dp(4);
        int iconSize = dp(56);
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setPadding(padding, padding, padding, padding);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cell.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView name = new TextView(context);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setGravity(Gravity.CENTER_HORIZONTAL);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setTextColor(Color.DKGRAY);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = padding;
        cell.addView(name, nameParams);
        return cell;
    }

    // The store app's page, else the store's web page
    private void openStorePage(String packageName) {
        try {
            context.startActivity(newViewIntent("market://details?id=" + packageName));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(newViewIntent("https://play.google.com/store/apps/details?id=" + packageName));
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }

    private Intent newViewIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
