/*
 * Shows liquid-level readings for the current building in a list. After the activity is created,
 * it posts action GetLiquid with the saved building id and parses the JSON reply into YwxxEntity
 * rows, then refreshes the adapter. The callback fills two lists that the adapter reads by
 * position: the rows and a parallel list of header flags. A flag marks the first row of each type,
 * and that row shows a header with the container's size. Rows whose value is below their danger
 * value are drawn in red with a low-level warning.
 */
package com.jc.intelligentfire.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.entity.YwxxEntity;
import com.jc.intelligentfire.utils.DialogUtil;
import com.jc.intelligentfire.utils.MyHttpUtil;
import com.jc.intelligentfire.utils.ToastUtil;
import com.jc.intelligentfire.widget.XListView.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class YwxxlFragment extends BaseMenuFragment {
    YwxxAdapter adapter;
    private List<YwxxEntity> list = new ArrayList<YwxxEntity>();
    /**
     * Parallel to list, with one entry per row at the same index; getView uses it to decide
     * whether a row shows the type header.
     */
    private List<String> flags = new ArrayList<String>();
    @ViewInject(R.id.xListView)
    private XListView listView;

    /**
     * Sets the page title to the menu name from the inherited menus field.
     */
    @Override
    public void onPrepare(boolean bk) {
        super.onPrepare(bk);
        setTitle(menus.getMenuname());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xlistview_page_whitebg, container, false);
        // Fills the @ViewInject fields from the inflated view; this must run before initSet, or
        // listView would still be null there.
        ViewUtils.inject(this, view);
        initSet();
        return view;
    }

    private void initSet() {
        adapter = new YwxxAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle bd) {
        super.onActivityCreated(bd);
        // Runs after onCreateView, so the adapter is already attached when the reply arrives.
        request();
    }

    private void request() {
        RequestParams params = MyHttpUtil.getUTFParams();
        params.addBodyParameter("action", "GetLiquid");
        params.addBodyParameter("buildingid", ShareData.getBuildingId());
        MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, UrlPath.PATH, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                DialogUtil.showProgress(activity);
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                try {
                    Type type = new TypeToken<JsonModel<List<YwxxEntity>>>() {
                    }.getType();
                    JsonModel<List<YwxxEntity>> jm = new Gson().fromJson(info.result, type);
                    if (jm.isSuccess() && jm.getData() != null) {
                        List<YwxxEntity> list = jm.getData();
                        // The local list shadows the field, hence the qualified name. The field
                        // and flags are cleared and rebuilt together so that both stay the same
                        // length, which getView relies on.
                        YwxxlFragment.this.list.clear();
                        flags.clear();
                        YwxxlFragment.this.list.addAll(list);
                        // the first row of each type carries the type as its flag, the others an empty one
                        for (YwxxEntity e : list) {
                            if (!flags.contains(e.getType())) {
                                flags.add(e.getType());
                            } else {
                                flags.add("");
                            }
                        }
                        // If the reply is not a success or has no data, the old rows stay on
                        // screen unchanged.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // A parse or other error becomes a short toast with its message; finally still
                    // closes the progress dialog.
                    ToastUtil.showShort(e.getMessage());
                } finally {
                    DialogUtil.stopProgress(activity);
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtil.showShort(arg1);
                DialogUtil.stopProgress(activity);
            }

        });
    }

    private class YwxxAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public YwxxAdapter() {
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public YwxxEntity getItem(int index) {
            return list.get(index);
        }

        @Override
        public long getItemId(int index) {
            // Row ids come from the entity's own id, not its position.
            return list.get(index).getId();
        }

        class Holder {
            LinearLayout titleLl;
            TextView titleTv;
            TextView column1;
            TextView column2;
        }

        @Override
        public View getView(int index, View view, ViewGroup arg) {
            Holder holder;
            // Recycled rows reuse the Holder stored in the view's tag, so findViewById runs only
            // once per inflated row.
            if (view == null) {
                holder = new Holder();
                view = inflater.inflate(R.layout.item_ywxx, null);
                holder.titleLl = (LinearLayout) view
                        .findViewById(R.id.title_ll);
                holder.titleTv = (TextView) view
                        .findViewById(R.id.name_tv);
                holder.column1 = (TextView) view
                        .findViewById(R.id.column1);
                holder.column2 = (TextView) view
                        .findViewById(R.id.column2);
                view.setTag(holder);
            }else{
                holder= (Holder) view.getTag();
            }
            YwxxEntity item = getItem(index);
            String dawei=item.getDanwei();
            // True only for the first row of each type, where the flag equals the type; other rows
            // carry "" and hide the header.
            if (flags.get(index).equals(item.getType())) {
                holder.titleLl.setVisibility(View.VISIBLE);
                String areaTitle=item.getType();
                String length=item.getLength();
                String width=item.getWidth();
                String height=item.getHeight();
                // The header joins the type with length, width and height, each followed by the
                // unit from getDanwei.
                areaTitle+="(长:"+length+dawei+" 宽:"+width+dawei+" 高： "+height+dawei+")";
                holder.titleTv.setText(areaTitle);
            } else {
                // Visibility is set in both branches because a recycled row may still show the
                // header from its last use.
                holder.titleLl.setVisibility(View.GONE);
            }
            holder.column1.setText(item.getParam());
            String ywText=item.getValue()+dawei;
            // Example: value 2 with danger value 3 adds the warning and uses opaque red (ARGB
            // 0xffff0000). Otherwise the text is reset to opaque black, so a recycled row does not
            // stay red.
            if(item.getValue()<item.getDangervalue()){
                ywText+="(液位过低!)";
                holder.column2.setTextColor(0xffff0000);
            }else{
                holder.column2.setTextColor(0xff000000);
            }
            holder.column2.setText(ywText);
            return view;
        }

    }
}
