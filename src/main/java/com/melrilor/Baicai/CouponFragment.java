/*
 * Shows one pageable list of goods and, for the "hot" title, also checks whether an app update is
 * offered. onCreateView builds the list and the pull-to-refresh view, whose refresh and load-more
 * callbacks both call loadGoodFromServer. Each network reply is posted as a Message to handler,
 * which parses it, merges the page into goodArray and stops the spinners. mLoadCount is the page
 * to request next; the request, the merge and the refresh reset all share it. Tapping a row passes
 * that row's JSON text to GoodDetailActivity.
 */
package com.melrilor.Baicai;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponFragment extends Fragment {
    /**
     * Set once in onCreate from the arguments. It picks the list type in loadGoodFromServer and
     * decides whether onCreateView fetches the config.
     */
    private String mTypeTitle;
    XRefreshView xRefreshView;
    RecyclerView recyclerView;
    SimpleAdapter adapter;
    LinearLayoutManager layoutManager;

    /**
     * The title goes in the arguments, so a fragment that the system recreates keeps it. "hot" and
     * "99" are the values this class reacts to; any other title loads the list without a type.
     */
    public static CouponFragment getInstance(String title) {
        CouponFragment couponFragment = new CouponFragment();
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        couponFragment.setArguments(arguments);
        return couponFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been built by getInstance; without arguments,
        // getArguments() returns null here.
        mTypeTitle = getArguments().getString("title");
    }

    /**
     * All rows loaded so far, in display order; null until the first page parses. It is reassigned
     * on each page and then handed to the adapter again.
     */
    JSONArray goodArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, layout_* attributes on the layout's root are not applied by this
        // inflate.
        View v = inflater.inflate(R.layout.coupon_fragment, null);

        xRefreshView = v.findViewById(R.id.refreshView);
        recyclerView = v.findViewById(R.id.recycler_view_test_rv);
        recyclerView.setHasFixedSize(true);
        // 设置adapter
        adapter = new SimpleAdapter(goodArray, getContext());
        adapter.setOnItemClickListener(new SimpleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    Intent intent = new Intent(getContext(), GoodDetailActivity.class);
                    // position indexes goodArray directly, so the adapter must show rows in the
                    // same order. An index the array lacks throws JSONException, and the tap is
                    // ignored.
                    intent.putExtra("JsonStr", goodArray.getJSONObject(position).toString());
                    startActivity(intent);
                } catch (JSONException e) {
                }
            }
        });
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        xRefreshView.setPinnedTime(300);//头部时间
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullLoadEnable(true);
        //设置时候可以自动刷新
        xRefreshView.setAutoLoadMore(true);
        adapter.setCustomLoadMoreView(new XRefreshViewFooter(getContext()));
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        xRefreshView.startRefresh();
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 0, so the next success replaces the list instead of
                // appending. Until then the shown rows stay in goodArray for taps.
                mLoadCount = 0;
                loadGoodFromServer();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Requests page mLoadCount without resetting it. For example, after two successful
                // pages mLoadCount is 2, so page=2 is requested and appended.
                loadGoodFromServer();
            }
        });
        // Only the "hot" tab asks for the app config, so the update dialog can appear once for
        // each creation of that tab's view.
        if ("hot".equals(mTypeTitle)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("v", "1.0");
            map.put("client", "android");
            MTool.getFromServer("AppConfig.php", map, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // GET_CONFIG_FAIL reaches the default branch of handler, so a failed config
                    // request shows nothing.
                    Log.e("TAG", "onFailure() e=" + e);
                    Message message = new Message();
                    message.what = GET_CONFIG_FAIL;
                    handler.sendMessage(message);

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // OkHttp calls onResponse for any HTTP status, so an error page's body is also
                    // forwarded and then fails JSON parsing in handler.
                    final String tempStr = response.body().string();
                    Log.i("Tag", tempStr);
                    try {
                        Message message = new Message();
                        message.what = GET_CONFIG_SUCCESS;
                        message.obj = tempStr;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                    }

                }
            });
        }
        return v;
    }

    /**
     * Message.what codes: 1 and 2 end a list request, and 3 and 4 end the config request.
     */
    public final static int UPDATE_UI_NEW_DATA = 1;
    public final static int UPDATE_DATA_FAIL = 2;
    public static final int GET_CONFIG_FAIL = 3;
    public static final int GET_CONFIG_SUCCESS = 4;


    /**
     * Update link from the last config reply; it is read when the dialog's upgrade button is
     * tapped.
     */
    public String apkurl;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * Network callbacks post here, so views are touched only on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that come after the view is gone are dropped; the next onCreateView loads
            // the list and the config again.
            if (getView() == null) {
                return;
            }
            switch (msg.what) {
                case UPDATE_UI_NEW_DATA:
                    JSONObject jsonObject;
                    try {
                        JSONArray jsonArray;
                        jsonObject = new JSONObject((String) msg.obj);
                        jsonArray = jsonObject.getJSONArray("good");
                        // Page 0 replaces the list. The merged result is the one list both the
                        // adapter and the click handler read.
                        goodArray = MTool.joinJSONArray(mLoadCount == 0 ? null : goodArray, jsonArray);
                        adapter.setData(goodArray);
                        xRefreshView.stopRefresh();
                        xRefreshView.stopLoadMore();
                        // A body without a "good" array throws before this increment, and the
                        // spinners stop as on a failure.
                        mLoadCount += 1;
                    } catch (JSONException e) {
                        // A body that is not JSON lands here. The list keeps its rows and
                        // mLoadCount is unchanged, so the same page is requested again next time.
                        xRefreshView.stopRefresh();
                        xRefreshView.stopLoadMore();
                    }
                    break;
                case UPDATE_DATA_FAIL:
                    xRefreshView.stopRefresh();
                    xRefreshView.stopLoadMore();
                    break;
                case GET_CONFIG_SUCCESS:
                    String needupdate;
                    try {
                        JSONObject jsonObject2 = new JSONObject((String) msg.obj);
                        // getString throws when either key is absent, so needUpdate and updateUrl
                        // must both be present before any dialog appears. Only the exact text YES
                        // shows it.
                        needupdate = jsonObject2.getString("needUpdate");
                        apkurl = jsonObject2.getString("updateUrl");
                        if (needupdate.equals("YES")) {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
                            builder1.setMessage("有新版本,烦请您升级");
                            builder1.setCancelable(true);
                            builder1.setPositiveButton(
                                    "升级",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            Uri url = Uri.parse(apkurl);
                                            intent.setData(url);
                                            // Opens the link in whichever app handles ACTION_VIEW
                                            // for it; startActivity throws if no app does.
                                            startActivity(intent);
                                            dialog.cancel();
                                        }
                                    });

                            builder1.setNegativeButton(
                                    "取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alert11 = builder1.create();
                            alert11.show();
                        }
                    } catch (JSONException e) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private boolean isBottom = false;
    /**
     * Next page number to request; 0 means the next reply replaces the list. It advances only
     * after a reply parses.
     */
    private int mLoadCount = 0;

    private void loadGoodFromServer() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page",""+mLoadCount);
        map.put("ClientUA", "BAICAI_ANDROID");
        // "hot" sends type 1 and "99" sends type 2. The two checks cannot both match, and any
        // other title sends no type.
        if ("hot".equals(mTypeTitle)) {
            map.put("type","1");
        }
        if ("99".equals(mTypeTitle)) {
            map.put("type", "2");
        }
        MTool.getFromServer("GetGoodList.php", map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", "onFailure() e=" + e);
                Message message = new Message();
                message.what = UPDATE_DATA_FAIL;
                handler.sendMessage(message);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory. Parsing waits for handler, so the
                // views are touched only on its thread.
                final String tempStr = response.body().string();
                Log.i("Tag", tempStr);
                try {
                    Message message = new Message();
                    message.what = UPDATE_UI_NEW_DATA;
                    message.obj = tempStr;
                    handler.sendMessage(message);
                } catch (Exception e) {

                }

            }
        });
    }
}
