// Stand-in for the promo library's AppAdsActivity (not served here): a plain screen listing the
// promo server's apps (category AppConstants.CATEGORY_ID) in a grid; views built in code.
package com.dwi.lib.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.dwi.lib.models.ApplicationList;
import com.dwi.lib.utils.ApiInterface;
import com.dwi.lib.utils.AppConstants;
import com.dwi.lib.utils.RetrofitClient;

import apps.promo.ui.adapter.MoreAppsAdapter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppAdsActivity extends Activity {
    private GridView gridView;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        gridView = new GridView(this);
        gridView.setNumColumns(3);
        root.addView(gridView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyText = new TextView(this);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTextColor(Color.DKGRAY);
        emptyText.setText("Loading...");
        root.addView(emptyText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gridView.setEmptyView(emptyText);
        setContentView(root);
        loadApps();
    }

    private void loadApps() {
        Call<ApplicationList> call = RetrofitClient.getClient().create(ApiInterface.class).getAppListByCatId(AppConstants.CATEGORY_ID, AppConstants.API_KEY);
        call.enqueue(new Callback<ApplicationList>() {
            @Override
            public void onResponse(Call<ApplicationList> call, Response<ApplicationList> response) {
                ApplicationList body = response.body();
                if (response.isSuccessful() && body != null && AppConstants.STATUS_SUCCESS.equals(body.getStatus()) && body.getResult() != null) {
                    gridView.setAdapter(new MoreAppsAdapter(AppAdsActivity.this, body.getResult()));
                }
                emptyText.setText("No apps to show");
            }

            @Override
            public void onFailure(Call<ApplicationList> call, Throwable t) {
                Log.e("AppAdsActivity", t.toString());
                emptyText.setText("No apps to show");
            }
        });
    }
}
