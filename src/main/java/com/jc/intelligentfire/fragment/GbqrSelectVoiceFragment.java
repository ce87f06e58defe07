/*
 * Plays audio tracks that the user checks in a server-supplied list, one after another. request
 * appends the fetched MusicEntity rows to the list the adapter shows. A single action-bar item
 * switches between "播放" and "停止", and its title is the only play state. Play gathers the paths of
 * the checked rows into sourceList and calls playVoice with currentPlayIndex. Each finished or
 * failed track raises the index and plays the next one, until the list runs out and reset restores
 * the idle state. One MediaPlayer serves every track and is released when the fragment is
 * destroyed.
 */
package com.jc.intelligentfire.fragment;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.SparseBooleanArray;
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
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.entity.MusicEntity;
import com.jc.intelligentfire.utils.DialogUtil;
import com.jc.intelligentfire.utils.MyHttpUtil;
import com.jc.intelligentfire.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GbqrSelectVoiceFragment extends ActionBarFragment implements MenuItem.OnMenuItemClickListener {

    private ArrayAdapter<MusicEntity> adapter;
    private ListView listView;
    MenuItem item;

    /**
     * Takes no arguments. Every screen built here fetches its own list.
     */
    public static Fragment newInstance() {
        Fragment fragment = new GbqrSelectVoiceFragment();
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

    @Override
    public void onPrepare( boolean isBack ) {
        super.onPrepare( isBack );
        setTitle( "选择音频" );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View view = inflater.inflate( R.layout.fragment_gbqr, container, false );
        ViewUtils.inject( this, view );
        initView( view );
        initSetting( view );
        // The player is set up before the request starts, and before any menu click can reach
        // playVoice.
        initMedia();
        request();
        return view;
    }

    private void initView( View view ) {
        listView = (ListView) view.findViewById( R.id.listview );
    }

    private void initSetting( View view ) {
        adapter = new ArrayAdapter<MusicEntity>( activity, R.layout.item_gbqr, R.id.building_name_tv, musicEntities );
        listView.setAdapter( adapter );
    }

    MediaPlayer mediaPlayer;

    private void initMedia() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion( MediaPlayer mp ) {
                // Moving on from the finished track here is what chains playback through
                // sourceList. The next call stops by itself once the index passes the end.
                currentPlayIndex++;
                playVoice( currentPlayIndex );
            }
        } );
        mediaPlayer.setOnErrorListener( new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError( MediaPlayer mp, int what, int extra ) {
                DialogUtil.stopProgress( activity );
                // Returning false means the error is not handled, so MediaPlayer then calls the
                // completion listener, and a track that fails to play is skipped like a finished
                // one.
                return false;
            }
        } );
        mediaPlayer.setOnBufferingUpdateListener( new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate( MediaPlayer mp, int percent ) {

            }
        } );
        mediaPlayer.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared( MediaPlayer mp ) {
                // prepareAsync returns at once, so playback starts here when preparation is done.
                // The dialog shown by addVoice closes at the same point.
                mediaPlayer.start();
                DialogUtil.stopProgress( activity );
            }
        } );
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
        super.onCreateOptionsMenu( menu, inflater );
        addMenuButton( menu );
    }

    private void addMenuButton( Menu menu ) {
        // The title doubles as the play state: onMenuItemClick reads it to choose between starting
        // and stopping.
        MenuItem mnu = menu.add( 0, 0, 0, PLAY_FLAG );
        mnu.setShowAsAction( MenuItem.SHOW_AS_ACTION_IF_ROOM );
        mnu.setOnMenuItemClickListener( this );
    }

    private final String PLAY_FLAG = "播放";
    private final String STOP_FLAG = "停止";

    @Override
    public boolean onMenuItemClick( MenuItem item ) {
        // The item is stored so that reset can later set its title back to the play text.
        this.item = item;
        String title = item.getTitle().toString();
        if (title.equals( PLAY_FLAG )) {
            // The title changes before addVoice runs, so if nothing is checked, reset inside
            // addVoice changes it back.
            item.setTitle( STOP_FLAG );
            addVoice();
        } else if (title.equals( STOP_FLAG )) {
            reset();
        }
        return false;
    }

    private void addVoice() {
        DialogUtil.showProgress( activity );
        // A new list is built on each play, so tracks checked since the last play are picked up.
        sourceList = new ArrayList<String>();
        SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
        int checkedItemCount = listView.getCheckedItemCount();
        if (checkedItemCount != 0) {
            // The SparseBooleanArray can keep rows that were checked and later unchecked, with a
            // false value, so only true entries count. Keys come in ascending order, so rows play
            // in list order. For example, {0:true, 1:false, 2:true} gives the paths of rows 0 and
            // 2.
            for (int i = 0; i < checkedItemPositions.size(); i++) {
                int keyAt = checkedItemPositions.keyAt( i );
                boolean valueAt = checkedItemPositions.valueAt( i );
                if (valueAt) {
                    // The positions index musicEntities directly because the adapter shows that
                    // same list.
                    MusicEntity musicEntity = musicEntities.get( keyAt );
                    sourceList.add( musicEntity.getPath() );
                }
            }
        } else {
            DialogUtil.stopProgress( activity );
            ToastUtil.showShort( R.string.select_one_voice );
            reset();
            return;
        }
        // currentPlayIndex is 0 here: it starts at 0 and reset returns it to 0 after every run.
        playVoice( currentPlayIndex );
    }

    private void playVoice( int position ) {
        if (position < sourceList.size()) {
            try {
                // setDataSource only works on an idle player, and reset returns the player to that
                // state whatever the previous track left it in.
                mediaPlayer.reset();
                String source = sourceList.get( position );
                mediaPlayer.setDataSource( source );
                mediaPlayer.prepareAsync();
                // On success the method ends here. The catch blocks fall through to the skip code
                // below.
                return;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A source that cannot be set is passed over, as one that fails to play is.
            DialogUtil.stopProgress( activity );
            currentPlayIndex++;
            playVoice( currentPlayIndex );
        } else {
            // Reached once the index equals the list size, meaning every source was tried, or at
            // once when sourceList is empty.
            ToastUtil.showShort( R.string.play_end );
            reset();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment whose view, and so whose player, was never created.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Shared by the stop title, a play with nothing checked and the end of the list. It relies on
     * item having been stored by onMenuItemClick, which every path here comes through.
     */
    private void reset() {
        mediaPlayer.reset();
        // Returning to 0 lets the next play start again from the first checked track.
        currentPlayIndex = 0;
        item.setTitle( PLAY_FLAG );
    }

    private List<String> sourceList;
    private int currentPlayIndex = 0;

    /**
     * Fragment-level list that the adapter shows and that addVoice indexes by checked position.
     */
    List<MusicEntity> musicEntities = new ArrayList<MusicEntity>();
    int pageIndex = 1;
    int pagesize = 10;

    private void request() {
        String username = ShareData.getUserName();
        RequestParams params = MyHttpUtil.getUTFParams();
        // The POST body carries the action GetMusicList and the user name taken from ShareData.
        params.addBodyParameter( "action", "GetMusicList" );
        params.addBodyParameter( "username", username );
        HttpUtils httpUtils = MyHttpUtil.getInstanceUTF();
        httpUtils.send( HttpRequest.HttpMethod.POST, UrlPath.PATH, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                DialogUtil.showProgress( activity );
                super.onStart();
            }

            @Override
            public void onSuccess( ResponseInfo<String> response ) {
                try {
                    Type type = new TypeToken<JsonModel<List<MusicEntity>>>() {
                    }.getType();
                    JsonModel<List<MusicEntity>> jsonModel = new Gson().fromJson( response.result, type );
                    if (jsonModel.isSuccess()) {
                        List<MusicEntity> data = jsonModel.getData();
                        // Fetched rows are added to the rows already in the list, and the adapter
                        // is notified to redraw.
                        musicEntities.addAll( data );
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    ToastUtil.showShort( e.getMessage() );
                    // The return still runs the finally block, so the progress dialog opened in
                    // onStart closes on a parse failure.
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
