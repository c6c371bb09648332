/*
 * Wraps a single static xUtils DbManager that init creates; every other method runs against it, so
 * init has to run first. Each operation catches Throwable, so any failure, including a call made
 * before init, becomes false or null instead of an exception. The Context parameters are not used.
 */
package com.zenvonex.teld.libs.util;

import android.content.Context;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.x;

/**
 * 数据库操作类
 */
public class DbHelper {


    /**
     * Null until init runs; calls made before that fail and are reported as false or null.
     */
    private static DbManager db;

    /**
     * 初始化数据库
     */
    public static void init() {
        // Database version 1001 with transactions allowed; the create and upgrade listeners are
        // empty, so a version change does nothing to existing tables.
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbVersion(1001)
                .setAllowTransaction(true)
                //表创建监听
                .setTableCreateListener(new DbManager.TableCreateListener() {
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> table) {
                    }
                })
                //设置数据库更新的监听
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                });
        // Calling init again replaces the static reference with a manager for the same config.
        db = x.getDb(daoConfig);
    }

    /**
     * 删除整个数据库
     *
     * @return 成功返回true,失败false
     */
    public static boolean dropDatabase() {
        try {
            db.dropDb();
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    /**
     * 删除给定实例对应的数据
     *
     * @param context
     * @param object  实体
     * @return 成功返回true, 失败 false;
     */
    public static boolean delete(Context context, Object object) {
        try {
            // Any failure, including NullPointerException from a missing init, is printed and
            // turned into false.
            db.delete(object);
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }

    }

    /**
     * 删除与实例类对应的表
     *
     * @param context
     * @param cls     实例
     * @param <T>     泛型
     * @return 成功返回true, 失败 false;
     */
    public static <T> boolean dropTable(Context context, Class<T> cls) {
        try {
            db.dropTable(cls);
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }


    /**
     * 保存或更新实例
     *
     * @param context
     * @param object  实体
     * @return 成功返回true,失败false
     */
    public static boolean saveOrUpdate(Context context, Object object) {
        try {
            db.saveOrUpdate(object);
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    /**
     * 批量保存或更新实例
     *
     * @param context
     * @param objectList
     * @param <T>
     * @return 成功返回true,失败false
     */
    public static <T> boolean saveOrUpdateAll(Context context, List<T> objectList) {
        try {
            // The whole list is handed to the same saveOrUpdate call used for a single object.
            db.saveOrUpdate(objectList);
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }


    /**
     * 查询实例所有数据
     *
     * @param context
     * @param mCls
     * @param <T>
     * @return 失败时返回null
     */
    public static <T> List<T> findAll2(Context context, Class<T> mCls) {
        try {
            // null means the query threw, so callers must check for it before iterating.
            return db.selector(mCls).findAll();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }


    /**
     * 查找首个实例对应数据
     *
     * @param context
     * @param mCls
     * @param <T>
     * @return 失败时返回null
     */
    public static <T> T findFirst2(Context context, Class<T> mCls) {
        // Stays null when the query throws, so null comes back both on failure and whenever
        // findFirst itself returns null.
        T result = null;
        try {
            result = db.selector(mCls).findFirst();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }


}
