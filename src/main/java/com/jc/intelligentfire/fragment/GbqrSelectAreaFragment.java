/*
 * Lets the user pick one or more areas from a list the server returns for the stored user name,
 * then moves on to voice selection. onCreateView builds the list and starts the request. The
 * fetched entities go into gbqrEntities, the list the ArrayAdapter wraps, and a
 * notifyDataSetChanged call redraws the rows. The action-bar item "确认" checks that at least one
 * row is checked before opening GbqrSelectVoiceFragment.
 */
package com.jc.intelligentfire.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.GbqrEntity;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.utils.DialogUtil;
import com.jc.intelligentfire.utils.FragmentUtil;
import com.jc.intelligentfire.utils.MyHttpUtil;
import com.jc.intelligentfire.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GbqrSelectAreaFragment extends BaseMenuFragment implements MenuItem.OnMenuItemClickListener {

    private ArrayAdapter<GbqrEntity> adapter;
    private ListView listView;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

    @Override
    public void onPrepare( boolean isBack ) {
        super.onPrepare( isBack );
        setTitle( "选择区域" );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View view = inflater.inflate( R.layout.fragment_gbqr, container, false );
        ViewUtils.inject( this, view );
        initView( view );
        initSetting( view );
        // The request is started only after initSetting has built the adapter, because the success
        // callback calls adapter.notifyDataSetChanged and would fail on a null adapter.
        request();
        return view;
    }

    private void initView( View view ) {
        listView = (ListView) view.findViewById( R.id.listview );
    }

    private void initSetting( View view ) {
        // The adapter holds gbqrEntities itself rather than a copy made here, so filling that list
        // and notifying is enough to refresh the rows. Each row shows the entity's toString in
        // building_name_tv.
        adapter = new ArrayAdapter<GbqrEntity>( activity, R.layout.item_gbqr, R.id.building_name_tv, gbqrEntities );
        listView.setAdapter( adapter );
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
        super.onCreateOptionsMenu( menu, inflater );
        addMenuButton( menu );
    }

    private void addMenuButton( Menu menu ) {
        // Item id 0 is the value onMenuItemClick matches in its case 0. SHOW_AS_ACTION_IF_ROOM
        // puts the button in the action bar when there is space for it.
        MenuItem mnu = menu.add( 0, 0, 0, "确认" );
        mnu.setShowAsAction( MenuItem.SHOW_AS_ACTION_IF_ROOM );
        mnu.setOnMenuItemClickListener( this );
    }

    @Override
    public boolean onMenuItemClick( MenuItem item ) {
        switch (item.getItemId()) {
            case 0:
                confirm();
                break;
            default:
                break;
        }
        // Returning false does not consume the click, so the menu's normal dispatch still sees it
        // after confirm has run.
        return false;
    }

    private void confirm() {
        listView.getCheckedItemPositions();
        // Zero checked rows only shows a toast. Any higher count replaces this screen with a new
        // GbqrSelectVoiceFragment.
        int checkedItemCount = listView.getCheckedItemCount();
        if (checkedItemCount == 0) {
            ToastUtil.showShort( "请选择一个选项！" );
        } else {
            FragmentUtil.changeFrament( GbqrSelectVoiceFragment.newInstance(), false );
        }

    }

    /**
     * Fragment-level list that the adapter displays. It is filled only by the request callback.
     */
    List<GbqrEntity> gbqrEntities = new ArrayList<GbqrEntity>();
    int pageIndex = 1;
    int pagesize = 10;

    private void request() {
        String username = ShareData.getUserName();
        RequestParams params = MyHttpUtil.getUTFParams();
        // The POST body carries the action GetYinxiangList and the user name taken from ShareData.
        params.addBodyParameter( "action", "GetYinxiangList" );
        params.addBodyParameter( "username", username );
        HttpUtils httpUtils = MyHttpUtil.getInstanceUTF();
        httpUtils.send( HttpRequest.HttpMethod.POST, UrlPath.PATH, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // The progress dialog opened here is closed in both onSuccess and onFailure.
                DialogUtil.showProgress( activity );
                super.onStart();
            }

            @Override
            public void onSuccess( ResponseInfo<String> response ) {
                try {
                    Type type = new TypeToken<JsonModel<List<GbqrEntity>>>() {
                    }.getType();
                    JsonModel<List<GbqrEntity>> jsonModel = new Gson().fromJson( response.result, type );
                    // Only a successful reply with non-null data changes the rows. Any other reply
                    // leaves the list as it was, with no message.
                    if (jsonModel.isSuccess() && jsonModel.getData() != null) {
                        List<GbqrEntity> data = jsonModel.getData();
                        // Fetched rows replace the list's rows, which the field keeps when the view
                        // is created again.
                        gbqrEntities.clear();
                        gbqrEntities.addAll( data );
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // A parse failure shows the exception message. The return still runs the
                    // finally block, so the dialog closes.
                    ToastUtil.showShort( e.getMessage() );
                    return;
                } finally {
                    DialogUtil.stopProgress( activity );
                }
            }

            @Override
            public void onFailure( HttpException e, String msg ) {
                ToastUtil.showShort( msg );
                DialogUtil.stopProgress( activity );
            }
        } );

    }

}
