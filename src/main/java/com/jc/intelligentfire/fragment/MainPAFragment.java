/*
 * Home screen for one building: it shows the building's name and address, a grid of menu entries
 * that open other screens, and a pager of news images that advances by itself. The Building
 * arrives through newInstance's arguments, onPrepare reads it, and onCreateView builds the views,
 * fills the grid and starts the news request. The response refills the shared news list, which the
 * pager adapter reads directly, then adds one dot per item. Between onStart and onStop a
 * background task advances currentItem every three seconds and hands the page change to the main
 * thread through handler2, while the pager's monitor guards the list during the refill.
 */
package com.jc.intelligentfire.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.adapter.MenuAdapter;
import com.jc.intelligentfire.constant.UrlPath;
import com.jc.intelligentfire.entity.Building;
import com.jc.intelligentfire.entity.DataModel;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.entity.MenuCode;
import com.jc.intelligentfire.entity.Menus;
import com.jc.intelligentfire.entity.News;
import com.jc.intelligentfire.utils.DialogUtil;
import com.jc.intelligentfire.utils.FragmentUtil;
import com.jc.intelligentfire.utils.MyHttpUtil;
import com.jc.intelligentfire.utils.ToastUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 
 * @Description:首页
 * 
 */
public class MainPAFragment extends ActionBarFragment implements MenuItem.OnMenuItemClickListener,
        AdapterView.OnItemClickListener {

    public static String PALCE_KEY = "place";
    @ViewInject(R.id.place_tv)
    private TextView placeTv;
    @ViewInject(R.id.place_name_tv)
    private TextView placeNameTv;
    @ViewInject(R.id.news_title_tv)
    private TextView newsTitleTextView;
    @ViewInject(R.id.menu_gv)
    private GridView menuGv;
    /**
     * Shared list: the pager adapter holds this same instance and the scroll task reads its size,
     * so it is only changed in place, under the pager's lock.
     */
    private List<News> news = new ArrayList<News>();
    private MenuAdapter adapter;
    @ViewInject(R.id.palce_ll)
    private LinearLayout placeLayout;
    private Building building;
    private String buildingname;

    @ViewInject(R.id.dots_rg)
    RadioGroup dotRadioGroup;

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    private ViewPagerPagerAdapter newsAdapter;

    /**
     * Created anew in each onStart because onStop shuts it down, and a shut-down executor accepts
     * no further tasks.
     */
    private ScheduledExecutorService scheduledExecutorService;

    Handler handler = new Handler();
    /**
     * Index of the page shown or about to be shown; written both by the scroll thread and by the
     * page listener on the main thread.
     */
    public int currentItem = 0;

    @Override
    public void onPrepare(boolean isBack) {
        super.onPrepare(isBack);
        // Arguments come from newInstance; the building read here is what the title, the address
        // and the news request all rely on.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("serializable_key")) {
                building = (Building) bundle.getSerializable("serializable_key");
            }
        }
        buildingname = building.getBuildingname();
        setTitle(buildingname);
    }

    /**
     * Stores the building as a Serializable under the same key that onPrepare reads back.
     */
    public static Fragment newInstance(Building b) {
        Fragment fragment = new MainPAFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("serializable_key", b);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pa_main, container, false);
        ViewUtils.inject(this, view);
        // initView reads building and buildingname, so onPrepare must have run before the view is
        // created.
        initView();
        initData();
        return view;
    }

    private void initView() {
        placeNameTv.setText(buildingname);
        placeTv.setText(building.getBuildingaddress());

        initMene();

    }

    private void initMene() {
        // Names and codes are paired by index, so the string array may hold at most five entries;
        // a sixth would run past the end of codes.
        String[] menuNames = getResources().getStringArray(R.array.personal_assistance_array);
        MenuCode[] codes = { MenuCode.tstd, MenuCode.zwbh, MenuCode.grps, MenuCode.fjjzsb, MenuCode.xfylgm };
        List<Menus> menusList = new ArrayList<Menus>();
        for (int i = 0; i < menuNames.length; i++) {

            MenuCode code = codes[i];
            Menus menus = new Menus(menuNames[i], code);
            menusList.add(menus);
        }
        adapter = new MenuAdapter(activity, menusList, R.layout.item_menu);
        menuGv.setAdapter(adapter);
        menuGv.setOnItemClickListener(this);
    }

    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        addMenuButton(menu);
    };

    private void addMenuButton(android.view.Menu menu) {
        // Item id 0 is the value onMenuItemClick switches on.
        MenuItem mnu = menu.add(0, 0, 0, "职责说明");
        mnu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        mnu.setOnMenuItemClickListener(this);
    }

    @OnClick(R.id.palce_ll)
    public void onPlaceLlClick(View v) {
        // Opens the location screen with a Menus that carries only the building's name and a null
        // code.
        FragmentUtil.addFrament(JzwzFragment.newInstance(new Menus(building.getBuildingname(), null)), false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case 0:// 职责说明
                FragmentUtil.changeFrament(JobDescriptionFragment.newInstance(), false);
                break;

            default:
                break;
        }
        // Returning false leaves the click unconsumed, so normal menu handling still runs after
        // the screen change.
        return false;
    }

    private void initData() {
        // The adapter is given the news list itself, so refilling that list and calling
        // notifyDataSetChanged is enough to update the pager.
        newsAdapter = new ViewPagerPagerAdapter(activity, news);
        viewPager.setAdapter(newsAdapter);
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        requestTopAD();
    }

    private void requestTopAD() {
        String path = UrlPath.getPath();
        RequestParams params = MyHttpUtil.getUTFParams();
        // Asks for the first page of up to ten entries of category ggxx for this building.
        params.addBodyParameter("action", "getnewslist");
        params.addBodyParameter("buildingid", building.getId());
        params.addBodyParameter("code", "ggxx");
        params.addBodyParameter("pagesize", "10");
        params.addBodyParameter("pageindex", "1");// 只提取第一页
        MyHttpUtil.getInstanceUTF().send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // The dialog opened here is closed on each outcome: in finally after a response,
                // or in onFailure.
                DialogUtil.showProgress(activity);
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                try {
                    Type type = new TypeToken<JsonModel<DataModel<News>>>() {
                    }.getType();
                    // A malformed body or a missing field throws here or below and is shown as a
                    // toast rather than ending the app.
                    JsonModel<DataModel<News>> jsonModel = new Gson().fromJson(response.result, type);
                    if (jsonModel.isSuccess()) {
                        DataModel<News> data = jsonModel.getData();
                        // The list is cleared and refilled rather than replaced, so the adapter's
                        // reference stays current; the pager's lock keeps the scroll task from
                        // seeing it empty between its check and its division.
                        synchronized (viewPager) {
                            news.clear();
                            news.addAll(data.getData());
                        }
                        newsAdapter.notifyDataSetChanged();
                        // Dots are built only after the data is in place, so addDot can select the
                        // current page and show its title.
                        addDot(news.size());
                    }
                } catch (Exception e) {
                    ToastUtil.showShort(e.getMessage());
                } finally {
                    DialogUtil.stopProgress(activity);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                ToastUtil.showShort(msg);
                DialogUtil.stopProgress(activity);
            }
        });
    }

    private void addDot(int count) {
        for (int i = 0; i < count; i++) {
            ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(10, 10);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 0, 5, 0);
            RadioButton rb = new RadioButton(activity);
            // The radio circle is hidden; the dot drawable placed to the right of the empty label
            // is what shows, and the group keeps one dot checked at a time.
            rb.setButtonDrawable(android.R.color.transparent);
            Drawable drawable = activity.getResources().getDrawable(R.drawable.dot);
            // setCompoundDrawables draws with the bounds as given, so they must be set to the
            // intrinsic size or the dot would not appear.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            rb.setCompoundDrawables(null, null, drawable, null);
            dotRadioGroup.addView(rb, lp);
        }
        // 选中当前页的小点并显示其标题
        if (count > 0) {
            // Runs the listener's selection logic once so the dot and title match the page already
            // displayed, which is 0 on a fresh pager.
            new MyPageChangeListener().onPageSelected(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onStart() {
        // 实现AutoViewPager
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // First advance after one second, then every three seconds; with an empty list each run
        // returns without changing anything.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);

        super.onStart();
    }

    @Override
    public void onStop() {
        // Stops further runs; a run already under way may still post one last page change.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                // 没有数据时不轮播
                if (news.isEmpty()) {
                    return;
                }
                // Pre-increment then modulo wraps the index: with three items, 2 becomes 3 and 3 %
                // 3 gives 0, back to the first page. Holding the lock means the size cannot drop
                // to zero between the empty check and this division.
                currentItem = ++currentItem % news.size();
                // The pager is only changed on the main thread: this Handler was created with the
                // fragment, so handleMessage runs there with the new currentItem.
                handler2.obtainMessage().sendToTarget();
            }
        }
    }

    private Handler handler2 = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // setCurrentItem fires onPageSelected, which updates the dot and title and writes the
            // same value back to currentItem.
            viewPager.setCurrentItem(currentItem);
        };
    };

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        // 当滑动状态改变时调用
        @Override
        public void onPageScrollStateChanged(int position) {
        }

        // 当前页面被滑动时调用
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // 当新的页面被选中时调用
        @Override
        public void onPageSelected(int position) {
            // 选中对应的小点
            try {
                // Keeps the auto-scroll position in step with manual swipes, so the next tick
                // continues from the page the user chose.
                currentItem = position;
                // If the position has no dot or no news entry, getChildAt returns null or get
                // throws; the exception is printed and the rest of this update is skipped.
                dotRadioGroup.check(dotRadioGroup.getChildAt(position).getId());
                newsTitleTextView.setText(news.get(position).getTitle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private class ViewPagerPagerAdapter extends PagerAdapter {
        /**
         * The same list object as the fragment's news field, so it reflects every refill.
         */
        private List<News> list;
        private Context context;
        private BitmapUtils bitmapUtils;

        public ViewPagerPagerAdapter(Context context, List<News> list) {
            super();
            this.context = context;
            this.list = list;
            bitmapUtils = new BitmapUtils(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView returned by instantiateItem, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView iv = new ImageView(context);
            iv.setLayoutParams(mParams);
            // FIT_XY stretches the thumbnail to fill the page whatever its aspect ratio.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(iv);

            BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
            bitmapDisplayConfig.setLoadingDrawable(activity.getResources().getDrawable(R.drawable.img_loading));
            String link = list.get(position).getThumbnail480();
            // BitmapUtils loads the 480 thumbnail in the background, showing the loading drawable
            // until it arrives.
            bitmapUtils.display(iv, link, bitmapDisplayConfig);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    News news = list.get(position);
                }
            });
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this position.
            container.removeView((View) object);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Menus menus = (Menus) adapter.getItem(position);
        MenuCode code = menus.getCode();
        // Only codes whose target is a Fragment navigate; with any other target the click does
        // nothing.
        Object targetInstance = code.getTargetInstance();
        if (targetInstance instanceof Fragment) {
            Fragment newFragment = (Fragment) targetInstance;
            Bundle bundle = new Bundle();
            // The chosen Menus travels to the new screen under menu_key.
            bundle.putSerializable("menu_key", menus);
            newFragment.setArguments(bundle);
            FragmentUtil.changeFrament(newFragment, false);
        }
    }
}
