/*
 * Scene list page: loads scenes through SceneManager, sorts them with SceneComparator and shows
 * each as a changyong_entity row. A title bar sits above the list, and its left icon opens the
 * system status screen. The constructor stores itself in the static view field, inflates the
 * layout, binds the title bar and list, then calls initData. initData is public and can be called
 * again to reload; each call builds a new list and adapter.
 */
package com.belvira.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.adapter.shouye_changjing_adapter;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.component.SceneComparator;
import com.belvira.icontrol.entities.Scene;
import com.belvira.listener.TitleBarListener;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiActivity;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class changjing_view extends FrameLayout {


    /**
     * Holds the most recently constructed instance for other code to reach. Each construction
     * replaces it.
     */
    public static changjing_view view;
    private ListView changjing_lv;

    private SceneManager scencManager;//场景管理器

    private List<Scene> scenes = null;

    private TitleBarUI titleBarUI;
    private Context context;

    private ArrayList<changyong_entity> list;

    public changjing_view(Context context) {
        super(context);
        this.context = context;
        view = this;

        LayoutInflater.from(context).inflate(R.layout.view_changjing, this);
        init();
        initData();
    }

    private void init() {
        titleBarUI = (TitleBarUI) findViewById(R.id.changjing_TitleBarUI);
        changjing_lv = (ListView) findViewById(R.id.changjing_lv);



    }


    public void settitleYT() {

        titleBarUI.setZhongjianText(context.getString(R.string.act_main_scene));
    }

    public void initData() {
        list = new ArrayList<changyong_entity>();

        scencManager = new SceneManager();
        // The returned list is sorted in place on the next line, so GetScenes must return a
        // mutable list.
        scenes = scencManager.GetScenes(1);
        Collections.sort(scenes, new SceneComparator());
        for (int i = 0; i < scenes.size(); i++) {

            Map<String, Object> map = new HashMap<String, Object>();
            Scene s = scenes.get(i);
            map.put("id", s.getId());
            // Scenes with id 1 and 2 get the localized all-on and all-off names. These are written
            // onto the Scene objects themselves before the rows are built.
            if (s.getId() == 1) {
                s.setName(context.getString(R.string.all_on));
            }
            if (s.getId() == 2) {
                s.setName(context.getString(R.string.all_off));
            }
            changyong_entity cyn = new changyong_entity(s.getName());
            cyn.setId(s.getId());
            // Each row gets address flag 4 and carries the scene's id and public data.
            cyn.setAddressFlag(4);
            cyn.setPublicData(s.getPublicData());
            list.add(cyn);


        }


        shouye_changjing_adapter adapter = new shouye_changjing_adapter(getContext(), list);
        changjing_lv.setAdapter(adapter);

        titleBarUI.setZhongjianText(context.getString(R.string.act_main_scene));
        titleBarUI.setYT_str();
        titleBarUI.setYuancheng_Listener(new TitleBarUI.yuancheng_Listener() {
            @Override
            public void YT_str() {

                // The title callback refreshes the home activity's title only when its static
                // instance exists.
                if (shouyeActivity.activity != null) {
                    shouyeActivity.activity.update_Title();
                }

            }
        });

        titleBarUI.setLeftImageResources(R.drawable.xitongzhuangtai);
        // The back arrow is hidden and the left slot shows the status icon instead. Tapping it
        // starts XitongZhuangtaiActivity from this view's context.
        titleBarUI.setfanhuivisibility(false);
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                Intent intent = new Intent(context, XitongZhuangtaiActivity.class);
                context.startActivity(intent);

            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {

            }
        });
    }
}
