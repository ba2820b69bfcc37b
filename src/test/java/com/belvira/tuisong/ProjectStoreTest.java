/*
 * Exercises XiangmuManager and FangjianManager, which keep projects and their areas in tuisong.db,
 * reset before each test by freshStores. Each test writes rows through the managers and reads them
 * back. The default project's fangjianid must lead to its area, and select_xiangmu must skip an
 * area saved without a path. delete_Byxiangmuid must remove only one project's areas. The last
 * test first writes a version 1 file with bare tables, so the managers must bring it up to their
 * schema before saving.
 */
package com.belvira.tuisong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.belvira.TestSupport;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.xiangmu;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.sql.XiangmuManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Projects and their control areas (houses) kept on the phone (tuisong/sql on OpenHelperDB): what the login,
 * project choice, switch-area and backup screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectStoreTest {

    @Before
    public void freshDatabase() throws Exception {
        TestSupport.freshStores();
    }

    @Test
    public void theDefaultProjectLeadsToItsSavedArea() {
        XiangmuManager projects = new XiangmuManager();
        FangjianManager areas = new FangjianManager();
        // add_entity returns the new area's id, which becomes Villa's fangjianid below and is
        // parsed back with Integer.parseInt.
        int villaRoom = areas.add_entity(area("Villa ground floor", "H-100", "7", "/sdcard/belvira/h100.xml"));
        projects.add_entity(project("Office", "3", "0", 0));
        // Only Villa has isDefault 1, so select_ByDefault must choose it over Office.
        projects.add_entity(project("Villa", "7", String.valueOf(villaRoom), 1));

        xiangmu current = projects.select_ByDefault();

        assertEquals("Villa", current.getName());
        assertEquals("7", current.getProjectId());
        fangjian room = areas.select_entity(Integer.parseInt(current.getFangjianid()));
        assertEquals("H-100", room.getHouseid());
        assertEquals("Villa ground floor", room.getName());
        assertEquals(2, projects.select_all().size());
        // Two projects in an empty table get ids 1 and 2, and Villa is the second in select_all
        // order.
        assertEquals(2, projects.select_all().get(1).getId()); // ids continue from the largest one
    }

    @Test
    public void downloadedAreasAreListedPerProjectOnlyOnceSaved() {
        FangjianManager areas = new FangjianManager();
        areas.add_entity(area("Old", "H-1", "9", "/sdcard/belvira/h1.xml"));
        // Ids run on from Old's 1: Lobby 2, Roof 3, Shop 4, which the id assertions below rely on.
        areas.addall(Arrays.asList(
                area("Lobby", "H-2", "7", "/sdcard/belvira/h2.xml"),
                area("Roof", "H-3", "7", null),
                area("Shop", "H-4", "8", "/sdcard/belvira/h4.xml")));

        List<fangjian> villa = areas.select_xiangmu("7");

        // Two areas belong to project 7, but Roof has a null path, so only Lobby is listed.
        assertEquals(1, villa.size());
        assertEquals("Lobby", villa.get(0).getName());
        assertEquals(2, villa.get(0).getId());
        // Shop, last in the list, has id 4, so addall assigned ids in list order.
        assertEquals("H-4", areas.select_entity(4).getHouseid());
    }

    @Test
    public void removingAProjectsAreasLeavesTheOthers() {
        FangjianManager areas = new FangjianManager();
        areas.add_entity(area("Lobby", "H-2", "7", "/sdcard/belvira/h2.xml"));
        areas.add_entity(area("Shop", "H-4", "8", "/sdcard/belvira/h4.xml"));

        areas.delete_Byxiangmuid("7");

        assertTrue(areas.select_xiangmu("7").isEmpty());
        assertEquals(1, areas.select_xiangmu("8").size());
    }

    @Test
    public void aPhoneWithTheFirstVersionsStoreSavesProjectsAfterTheUpdate() {
        // The same file name the managers open, so they meet this older file instead of creating a
        // fresh one.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("tuisong.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase first = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Tables with only an id and one column; setVersion(1) below marks the file as the first
        // version, so opening it at a newer version takes the upgrade path.
        first.execSQL("create table t_xiangmu (id integer primary key autoincrement,name varchar(20))");
        first.execSQL("create table t_fangjian (id integer primary key autoincrement,name varchar(20))");
        first.execSQL("create table t_se (id integer primary key autoincrement,name varchar(20))");
        first.execSQL("create table t_hongwai (id integer primary key autoincrement,address varchar(20))");
        first.setVersion(1);
        first.close();

        XiangmuManager projects = new XiangmuManager();
        projects.add_entity(project("Villa", "7", "1", 1));

        assertEquals("Villa", projects.select_ByDefault().getName());
    }

    /**
     * City and city id are the same for every project; only name, project id, area id and default
     * flag vary between tests.
     */
    private static xiangmu project(String name, String projectId, String areaId, int isDefault) {
        xiangmu p = new xiangmu();
        p.setName(name);
        p.setCity("Hangzhou");
        p.setCityID("330100");
        p.setFangjianid(areaId);
        p.setIsDefault(isDefault);
        p.setProjectId(projectId);
        return p;
    }

    /**
     * Version is always "1"; a null path marks an area not yet saved, as the listing test uses it.
     */
    private static fangjian area(String name, String houseId, String projectId, String path) {
        fangjian f = new fangjian();
        f.setName(name);
        f.setHouseid(houseId);
        f.setXiangmuid(projectId);
        f.setVersion("1");
        f.setPath(path);
        return f;
    }
}
