package com.jc.intelligentfire.interfac.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jc.intelligentfire.app.MyApplication;
import com.jc.intelligentfire.constant.ShareData;
import com.jc.intelligentfire.entity.Building;
import com.jc.intelligentfire.entity.BuildingInfo;
import com.jc.intelligentfire.entity.DataModel;
import com.jc.intelligentfire.entity.JsonModel;
import com.jc.intelligentfire.entity.News;
import com.jc.intelligentfire.entity.NewsCache;
import com.jc.intelligentfire.entity.NewsImg;
import com.jc.intelligentfire.entity.PageModel;
import com.jc.intelligentfire.entity.UserEntity;
import com.jc.intelligentfire.interfac.DbServiceI;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds at most one user and one building info row, keeps a capped building history that is read
 * newest first, and stores news as raw JSON per code. Errors from the database come back as false
 * or null instead of being thrown.
 */
public class DbServiceImpl implements DbServiceI {
    private DbUtils dbUtils;

    public DbServiceImpl() {
        Context mCt = MyApplication.getInstance();
        // The database is created from the application instance, so this can be built without an
        // Activity.
        dbUtils = DbUtils.create(mCt);
    }

    public boolean saveCurrentUser(UserEntity user) {
        boolean flag = true;
        try {
            // Clearing the table before saving leaves at most one user row, which getCurrentUser
            // reads back with findFirst. A DbException in either step returns false.
            dbUtils.deleteAll(UserEntity.class);
            dbUtils.save(user);
        } catch (DbException e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    public UserEntity getCurrentUser() {
        UserEntity user = null;
        try {
            // Returns null when no user is stored or the query fails.
            user = dbUtils.findFirst(UserEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user;
    }

    public boolean saveBuildingInfo(BuildingInfo buildInfo) {
        boolean flag = true;
        try {
            dbUtils.deleteAll(BuildingInfo.class);
            dbUtils.save(buildInfo);
            // The building id goes to ShareData only after the save succeeds; YwxxlFragment reads
            // it back for its request.
            ShareData.saveBuildingId(buildInfo.getBuildingid());
        } catch (DbException e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    public BuildingInfo getBuildingInfo() {
        BuildingInfo user = null;
        try {
            user = dbUtils.findFirst(BuildingInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user;
    }

    public boolean addBuildHis(Building building) {
        boolean bk = false;
        try {
            // A building already stored under the same id is removed and saved again, so it becomes
            // the newest entry instead of keeping its old place.
            dbUtils.delete(building);
            dbUtils.save(building);
            // keep at most 10 history entries, dropping the oldest
            long count=dbUtils.count(Building.class);
            // Example: after the 11th save, count is 11 and the first-found row is deleted,
            // leaving 10.
            if(count>10){
                dbUtils.delete(dbUtils.findFirst(Building.class));
            }
            bk = true;
        } catch (Exception e) {
        }
        return bk;
    }

    public List<Building> getBuildingsHis() {
        List<Building> list = null;
        try {
            list = dbUtils.findAll(Building.class);
            if(list!=null){
                // Rows come back in storage order, so reversing puts the most recently added
                // building first.
                Collections.reverse(list);
            }
        } catch (DbException e) {
        }
        return list;
    }

    @Override
    public Building getSelectBuilding() {
        Building building=null;
        try {
            // This is the newest history entry. If the history is null or empty, the exception
            // from get is caught and null is returned.
            building = getBuildingsHis().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return building;
    }

    @Override
    public boolean saveNewsCache(NewsCache news) {
        boolean flag = true;
        try {
            // Any older cache with the same code is deleted first, so each code keeps a single
            // row.
            dbUtils.delete(NewsCache.class, WhereBuilder.b("code", "=", news.getCode()));
            dbUtils.save(news);
        } catch (DbException e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public List<News> getNewsList(String mCode) {
        List<News> list = null;
        try {
            // Returns null when nothing is cached for mCode; the cached JSON is read as a
            // JsonModel wrapping a DataModel of News.
            NewsCache cache = dbUtils.findFirst(Selector.from(NewsCache.class).where("code", "=", mCode));
            if (cache != null) {
                list = new ArrayList<News>();
                Type type = new TypeToken<JsonModel<DataModel<News>>>() {
                }.getType();
                JsonModel<DataModel<News>> jModel = new Gson().fromJson(cache.getJsonString(), type);
                DataModel<News> mModel = jModel.getData();
                // The empty ArrayList made above is replaced by the parsed list. Only DbException
                // is caught, so a Gson parse error reaches the caller.
                list = mModel.getData();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public List<NewsImg> getNewsImageList(String mCode) {
        List<NewsImg> list = null;
        try {
            NewsCache cache = dbUtils.findFirst(Selector.from(NewsCache.class).where("code", "=", mCode));
            if (cache != null) {
                list = new ArrayList<NewsImg>();
                // Reads the same NewsCache rows as getNewsList but parses the JSON as a JsonModel
                // of PageModel and returns its data list.
                Type type = new TypeToken<JsonModel<PageModel>>() {
                }.getType();
                JsonModel<PageModel> jModel = new Gson().fromJson(cache.getJsonString(), type);
                PageModel mModel = jModel.getData();
                list = mModel.getData();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }
}
