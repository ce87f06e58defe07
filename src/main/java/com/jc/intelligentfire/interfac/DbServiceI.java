/*
 * Declares the local storage operations: one current user and one building info record, a history
 * of buildings with the latest selection, and JSON news caches stored and read back by a code
 * string.
 */
package com.jc.intelligentfire.interfac;

import com.jc.intelligentfire.entity.Building;
import com.jc.intelligentfire.entity.BuildingInfo;
import com.jc.intelligentfire.entity.News;
import com.jc.intelligentfire.entity.NewsCache;
import com.jc.intelligentfire.entity.NewsImg;
import com.jc.intelligentfire.entity.UserEntity;

import java.util.List;

public interface DbServiceI {
    public boolean saveCurrentUser(UserEntity user);
    public UserEntity getCurrentUser();
    public boolean saveBuildingInfo(BuildingInfo buildInfo);
    public BuildingInfo getBuildingInfo();
    public boolean addBuildHis(Building building);
    public List<Building> getBuildingsHis();
    public Building getSelectBuilding();
    public boolean saveNewsCache(NewsCache news);
    public List<News> getNewsList(String mCode);

    public List<NewsImg> getNewsImageList(String mCode);
}
