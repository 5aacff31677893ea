/*
 * Holds one shared photo list and one map of PhotoInfo by string key in a single instance reached
 * through getInstance. Setters store the given reference and getters return it, so callers share
 * the same objects.
 */
package cn.finalteam.galleryfinal.utils;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用于文件的暂时存储
 */
public class DataHolder {
    /**
     * Stays null until setPhotoInfoList is called. Changes made through one caller's reference are
     * seen by every other caller.
     */
    private ArrayList<PhotoInfo> photoInfoList;
    private HashMap<String,PhotoInfo> mSelectPhotoMap;

    public ArrayList<PhotoInfo> getPhotoInfoList() {
        return photoInfoList;
    }

    public void setPhotoInfoList(ArrayList<PhotoInfo> photoInfoList) {
        this.photoInfoList = photoInfoList;
    }

    public HashMap<String, PhotoInfo> getmSelectPhotoMap() {
        return mSelectPhotoMap;
    }

    public void setmSelectPhotoMap(HashMap<String, PhotoInfo> mSelectPhotoMap) {
        this.mSelectPhotoMap = mSelectPhotoMap;
    }

    /**
     * Created when the class is initialized, so getInstance never returns null.
     */
    private static final DataHolder holder = new DataHolder();

    public static DataHolder getInstance() {
        return holder;
    }
}
